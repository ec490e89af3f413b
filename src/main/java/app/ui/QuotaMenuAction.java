package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import java.util.ArrayList;

import org.json.JSONObject;

import kotlin.Unit;
import net.garmerio.userapp.QuotaGenerationActivity;
import net.garmerio.userapp.UserLevelActivity;

/**
 * Actions of the quota generation screen: mode 0 closes it (back), mode 1 opens the user level
 * screen, any other mode copies every active code, one per line.
 */
public final class QuotaMenuAction extends LambdaBase implements ChipClickHandler {
    public final QuotaGenerationActivity activity;
    public final int mode;

    public QuotaMenuAction(QuotaGenerationActivity activity, int mode) {
        super(0);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        QuotaGenerationActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.finish();
                return Unit.INSTANCE;
            case 1:
                activity.startActivity(new Intent(activity, UserLevelActivity.class));
                return Unit.INSTANCE;
            default: {
                // Works on every cached code, not only the ones the current filter shows; a blank
                // status counts as active, as in renderQuotaList. The button is enabled only when
                // some code is active.
                ArrayList<String> codes = new ArrayList<>();
                for (Object item : activity.quotaItems) {
                    JSONObject code = (JSONObject) item;
                    // Trimmed so that " active " still counts and a code of only spaces is
                    // skipped.
                    String status = KotlinStrings.trim(code.optString("status")).toString();
                    String value = KotlinStrings.trim(code.optString("code")).toString();
                    if ((StringUtils.isBlank(status) || status.equals("active")) && !StringUtils.isBlank(value)) {
                        codes.add(value);
                    }
                }
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
                // Codes are joined one per line. For example, AB and CD copy as two lines.
                clipboard.setPrimaryClip(ClipData.newPlainText("redeem_codes", String.join("\n", codes)));
                // Counts only the codes actually copied, after blank and inactive ones are
                // dropped.
                ToastHelper.showToast(activity, "已复制 " + codes.size() + " 个兑换码", 0);
                return Unit.INSTANCE;
            }
        }
    }
}
