/*
 * Applies the result of a bind or switch account request to MainActivity's views. The mode given
 * at construction picks the flow: 0 runs the bind flow and any other value runs the switch flow.
 * Both flows hide the status text and re-enable that flow's submit button. On failure they show an
 * error message. On success they cache and display the returned MePayload, show a confirmation and
 * repeat it as a toast.
 */
package app.ui;

import android.text.Editable;
import android.widget.TextView;

import net.garmerio.userapp.MainActivity;
import net.garmerio.userapp.R;

public final class AccountResultUpdater implements Runnable {
    /**
     * Selects the flow in run(): 0 means bind and every other value means switch.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * Carries the success flag and the server message. A blank message is replaced by a string
     * resource suited to the outcome.
     */
    public final ActionResult result;
    /**
     * Account data to cache and show. A null value is handled as a failure even when the result
     * reports success.
     */
    public final MePayload account;

    public AccountResultUpdater(MainActivity mainActivity, ActionResult actionResult, MePayload mePayload, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.result = actionResult;
        this.account = mePayload;
    }

    @Override
    public final void run() {
        String s;
        int i = this.mode;
        MePayload mePayload = this.account;
        MainActivity mainActivity = this.activity;
        ActionResult actionResult = this.result;
        switch (i) {
            case 0:
                int i2 = MainActivity.REQUEST_NONE;
                String str = actionResult.message;
                MainBinding mainBinding = mainActivity.binding;
                // With a binding present, the status line is hidden (8 is View.GONE). The submit
                // button is re-enabled on both outcomes, so the user can retry after an error.
                if (mainBinding != null) {
                    ((TextView) mainBinding.statusText).setVisibility(8);
                    mainActivity.getBindSubmitButton().setEnabled(true);
                    // Failure path: a blank server message falls back to the bind-failed resource,
                    // and the text is shown flagged as an error.
                    if (!actionResult.success || mePayload == null) {
                        if (StringUtils.isNullOrBlank(str)) {
                            str = mainActivity.getString(R.string.me_bind_failed);
                            KotlinIntrinsics.checkNotNullExpressionValue(str, "getString(...)");
                        }
                        mainActivity.showBindMessage(str, true);
                        return;
                    }
                    // The cache is written before the views are bound, so the stored account and
                    // the displayed account match.
                    mainActivity.saveMeCache(mePayload);
                    mainActivity.bindMeInfo(mePayload);
                    if (StringUtils.isNullOrBlank(str)) {
                        s = mainActivity.getString(R.string.me_bind_saved);
                        KotlinIntrinsics.checkNotNullExpressionValue(s, "getString(...)");
                    } else {
                        s = str;
                    }
                    mainActivity.showBindMessage(s, false);
                    // str still holds the raw server message here, so the toast applies the same
                    // saved-message fallback again and shows the text that was just displayed.
                    if (StringUtils.isNullOrBlank(str)) {
                        str = mainActivity.getString(R.string.me_bind_saved);
                        KotlinIntrinsics.checkNotNullExpressionValue(str, "getString(...)");
                    }
                    ToastHelper.showToast(mainActivity, str, 0);
                    return;
                }
                // Reached only when binding is null; no view is updated on this path.
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            default:
                int i3 = MainActivity.REQUEST_NONE;
                String str2 = actionResult.message;
                MainBinding mainBinding2 = mainActivity.binding;
                if (mainBinding2 != null) {
                    ((TextView) mainBinding2.statusText).setVisibility(8);
                    // The switch flow reads its submit button through a lazily held delegate
                    // rather than a getter.
                    Object button = mainActivity.meSwitchSubmitButton$delegate.getValue();
                    KotlinIntrinsics.checkNotNullExpressionValue(button, "getValue(...)");
                    ((TextView) button).setEnabled(true);
                    if (!actionResult.success || mePayload == null) {
                        if (StringUtils.isNullOrBlank(str2)) {
                            str2 = mainActivity.getString(R.string.me_switch_failed);
                            KotlinIntrinsics.checkNotNullExpressionValue(str2, "getString(...)");
                        }
                        mainActivity.showSwitchMessage(str2, true);
                        return;
                    }
                    mainActivity.saveMeCache(mePayload);
                    mainActivity.bindMeInfo(mePayload);
                    // The typed contact is cleared only on success, so after a failed switch the
                    // input stays available for correction.
                    Editable text = mainActivity.getSwitchContactInput().getText();
                    if (text != null) {
                        text.clear();
                    }
                    if (StringUtils.isNullOrBlank(str2)) {
                        str2 = mainActivity.getString(R.string.me_switch_saved);
                        KotlinIntrinsics.checkNotNullExpressionValue(str2, "getString(...)");
                    }
                    mainActivity.showSwitchMessage(str2, false);
                    if (StringUtils.isNullOrBlank(str2)) {
                        str2 = mainActivity.getString(R.string.me_switch_saved);
                        KotlinIntrinsics.checkNotNullExpressionValue(str2, "getString(...)");
                    }
                    ToastHelper.showToast(mainActivity, str2, 0);
                    return;
                }
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
        }
    }
}
