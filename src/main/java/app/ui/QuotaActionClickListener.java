package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import net.garmerio.userapp.QuotaGenerationActivity;
import net.garmerio.userapp.R;

/**
 * The two buttons of the quota generation screen: kind 0 is "生成兑换码", any other kind copies the
 * invite link.
 */
public final class QuotaActionClickListener implements View.OnClickListener {
    public final QuotaGenerationActivity activity;
    public final int kind;

    public QuotaActionClickListener(QuotaGenerationActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        QuotaGenerationActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // Kind 0 hands the whole action to the activity.
                activity.onGenerateClick();
                return;
            default: {
                String link = activity.inviteLink;
                // A blank link leaves the clipboard untouched; only the toast says why.
                if (StringUtils.isBlank(link)) {
                    ToastHelper.showToast(activity, activity.getString(R.string.me_invite_link_unavailable), 0);
                    return;
                }
                // "clipboard" is Context.CLIPBOARD_SERVICE.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
                // "invite_link" only labels the clip; the pasted text is the link itself.
                clipboard.setPrimaryClip(ClipData.newPlainText("invite_link", link));
                ToastHelper.showToast(activity, activity.getString(R.string.me_invite_link_copied), 0);
                return;
            }
        }
    }
}
