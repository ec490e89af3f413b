package app.ui;

import android.text.Editable;
import android.view.View;

import net.garmerio.userapp.AccountActionActivity;
import net.garmerio.userapp.MainActivity;
import net.garmerio.userapp.R;

/**
 * The account screen's clicks, by kind: 0 goes back, 1 submits the contact, 2 selects email and
 * 3 selects phone.
 */
public final class ClickHandler2 implements View.OnClickListener {
    public final AccountActionActivity activity;
    public final int kind;

    public ClickHandler2(AccountActionActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        AccountActionActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.finish();
                return;
            case 1: {
                // The mode selects bind or switch wording for every message in this branch.
                boolean bind = activity.getMode() == AccountMode.BIND;
                // A bound contact is locked in bind mode; the submit button is disabled then, so
                // this only guards a tap that arrives before the state was applied.
                ContactBinding state = activity.pendingState;
                if (bind && state != null && state.bound) {
                    activity.showMessage(activity.getString(R.string.me_bind_already), false);
                    return;
                }
                Editable text = activity.contactInput.getText();
                // Null text counts as empty. Trimming keeps surrounding spaces from failing
                // validation.
                String contact = KotlinStrings.trim(text != null ? text.toString() : "").toString();
                // Any contact type other than "phone" gets the email messages.
                boolean phone = activity.contactType.equals("phone");
                if (!MainActivity.isValidContact(contact, activity.contactType)) {
                    int invalid = bind ? (phone ? R.string.me_bind_invalid_phone : R.string.me_bind_invalid_email)
                            : (phone ? R.string.me_switch_invalid_phone : R.string.me_switch_invalid_email);
                    activity.showMessage(activity.getString(invalid), true);
                    return;
                }
                // Disabled until the reply arrives (ActionRunnable3 kind 2), so one tap sends one
                // request.
                activity.submitButton.setEnabled(false);
                activity.showMessage(activity.getString(bind ? R.string.me_bind_loading : R.string.me_switch_loading), false);
                // The trimmed contact is the one sent, not the raw field text.
                activity.backgroundExecutor.execute(new ActionRunnable3(activity, 0, contact));
                return;
            }
            case 2:
                activity.switchContactType("email");
                return;
            // Any kind other than 0, 1 and 2 selects phone.
            default:
                activity.switchContactType("phone");
                return;
        }
    }
}
