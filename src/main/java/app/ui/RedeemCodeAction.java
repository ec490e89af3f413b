package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;

import org.json.JSONArray;

import kotlin.Unit;
import net.garmerio.userapp.QuotaGenerationActivity;
import net.garmerio.userapp.R;

/**
 * Mode 0 copies one code (value is the code); any other mode is a filter chip (value is "all",
 * "active" or "redeemed") and re-renders the cached codes under that filter.
 */
public final class RedeemCodeAction extends LambdaBase implements ChipClickHandler {
    public final QuotaGenerationActivity activity;
    public final String value;
    public final int mode;

    public RedeemCodeAction(QuotaGenerationActivity activity, String value, int mode) {
        super(0);
        this.activity = activity;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        QuotaGenerationActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                // Whitespace around the code is trimmed first, so a value of only spaces copies
                // nothing and shows no toast.
                String code = KotlinStrings.trim(this.value).toString();
                if (StringUtils.isBlank(code)) {
                    return Unit.INSTANCE;
                }
                // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
                clipboard.setPrimaryClip(ClipData.newPlainText("redeem_code", code));
                ToastHelper.showToast(activity, activity.getString(R.string.chat_copy_done), 0);
                return Unit.INSTANCE;
            }
            default:
                // The filter is stored before the re-render so the list is drawn under the newly
                // chosen chip.
                activity.filter = this.value;
                // renderQuotaList clears the cache before refilling it, so it gets a copy.
                activity.renderQuotaList(new JSONArray(activity.quotaItems));
                return Unit.INSTANCE;
        }
    }
}
