/*
 * Looks up one of the main activity's views whose ids start with "me", chosen by a fixed index,
 * and returns it as an Object. Each invoke calls findViewById again and keeps nothing, so the
 * result reflects the current layout. findViewById returns null if the id is not in that layout.
 * Some cases cast to TextView or EditText, and such a cast throws ClassCastException if the view
 * with that id has another type.
 */
package app.ui;

import android.widget.EditText;
import android.widget.TextView;

import net.garmerio.userapp.MainActivity;
import net.garmerio.userapp.R;

public final class MeViewLookup extends LambdaBase implements ChipClickHandler {
    public final MainActivity activity;
    /**
     * Selects the view: 0 to 28 map to distinct ids, and every other value, negative ones
     * included, falls to the default.
     */
    public final int index;

    public MeViewLookup(MainActivity mainActivity, int i) {
        super(0);
        this.index = i;
        this.activity = mainActivity;
    }

    @Override // app.ui.ChipClickHandler
    public final Object invoke() {
        // The table follows the alphabetical order of the id names, so inserting a new id in order
        // shifts every later index.
        switch (this.index) {
            case 0:
                // The only case typed as EditText.
                return (EditText) this.activity.findViewById(R.id.meBindContactInput);
            case 1:
                return (TextView) this.activity.findViewById(R.id.meBindEmailBtn);
            case 2:
                // The untyped cases (2, 6, 12 to 15 and 23 to 27) return a plain View.
                return this.activity.findViewById(R.id.meBindEntryRow);
            case 3:
                return (TextView) this.activity.findViewById(R.id.meBindMessage);
            case 4:
                return (TextView) this.activity.findViewById(R.id.meBindPhoneBtn);
            case 5:
                return (TextView) this.activity.findViewById(R.id.meBindRewardNote);
            case 6:
                return this.activity.findViewById(R.id.meBindSection);
            case 7:
                return (TextView) this.activity.findViewById(R.id.meBindStatusValue);
            case 8:
                return (TextView) this.activity.findViewById(R.id.meBindSubmitBtn);
            case 9:
                // Indices 0 to 8 cover the bind views; 9 onward cover the remaining ids.
                return (TextView) this.activity.findViewById(R.id.meCheckUpdateBtn);
            case 10:
                return (TextView) this.activity.findViewById(R.id.meContactValue);
            case 11:
                return (TextView) this.activity.findViewById(R.id.meContactViewCountValue);
            case 12:
                return this.activity.findViewById(R.id.meCopyInviteBtn);
            case 13:
                return this.activity.findViewById(R.id.meEditNicknameBtn);
            case 14:
                return this.activity.findViewById(R.id.meFavoritesRow);
            case 15:
                return this.activity.findViewById(R.id.meHelpRow);
            case 16:
                return (TextView) this.activity.findViewById(R.id.meInviteCodeValue);
            case 17:
                return (TextView) this.activity.findViewById(R.id.meInviteCountValue);
            case 18:
                return (TextView) this.activity.findViewById(R.id.meInviteLinkValue);
            case 19:
                return (TextView) this.activity.findViewById(R.id.meInviteRewardNote);
            case 20:
                return (TextView) this.activity.findViewById(R.id.meInviteRewardValue);
            case 21:
                return (TextView) this.activity.findViewById(R.id.meNicknameValue);
            case 22:
                return (TextView) this.activity.findViewById(R.id.mePostsReplyBadge);
            case 23:
                return this.activity.findViewById(R.id.mePostsRow);
            case 24:
                return this.activity.findViewById(R.id.meQuotaDetailBtn);
            case 25:
                return this.activity.findViewById(R.id.meQuotaGenerationRow);
            case 26:
                return this.activity.findViewById(R.id.meQuotaRechargeRow);
            case 27:
                return this.activity.findViewById(R.id.meRecoverEntryRow);
            case 28:
                return (TextView) this.activity.findViewById(R.id.meRemainingQuotaValue);
            // Index 29 and any out-of-range value return meSearchCountValue rather than failing.
            default:
                return (TextView) this.activity.findViewById(R.id.meSearchCountValue);
        }
    }
}
