/*
 * Click listener that calls invoke on one handler for every click, whatever view is passed. The
 * type chosen at construction only decides which static field of an activity class is read and
 * discarded before the call. Every branch, default included, ends in the same invoke, and its
 * result is dropped.
 */
package app.ui;

import android.view.View;

import java.util.List;

import net.garmerio.userapp.CityChannelContentActivity;
import net.garmerio.userapp.CityChannelsActivity;
import net.garmerio.userapp.CommunityChatActivity;
import net.garmerio.userapp.CommunityChatInfoActivity;
import net.garmerio.userapp.CommunityChatUserProfileActivity;
import net.garmerio.userapp.QuotaGenerationActivity;
import net.garmerio.userapp.SmartNavigationActivity;

public final class ChipClickListener implements View.OnClickListener {
    public final int type;
    public final LambdaBase target;

    /**
     * target must also extend LambdaBase, or the cast throws ClassCastException here;
     * CommunityInfoTask meets both requirements.
     */
    public ChipClickListener(ChipClickHandler target, int type) {
        this.type = type;
        this.target = (LambdaBase) target;
    }

    @Override
    public final void onClick(View view) {
        // Branches differ only in the field they read, so a new type needs its own case or it
        // falls into default.
        switch (type) {
            case 0: {
                int i0 = CityChannelContentActivity.defaultIndex;
                ((ChipClickHandler) target).invoke();
                return;
            }
            case 1: {
                int i1 = CityChannelsActivity.NO_FLAG;
                ((ChipClickHandler) target).invoke();
                return;
            }
            case 2: {
                List l0 = CommunityChatActivity.emojiReactionList;
                ((ChipClickHandler) target).invoke();
                return;
            }
            case 3: {
                int i2 = CommunityChatInfoActivity.defaultCode;
                ((ChipClickHandler) target).invoke();
                return;
            }
            case 4: {
                int i3 = CommunityChatInfoActivity.defaultCode;
                ((ChipClickHandler) target).invoke();
                return;
            }
            case 5: {
                int i4 = CommunityChatUserProfileActivity.DEFAULT_CODE;
                ((ChipClickHandler) target).invoke();
                return;
            }
            case 6: {
                int i5 = QuotaGenerationActivity.DEFAULT_VALUE;
                ((ChipClickHandler) target).invoke();
                return;
            }
            case 7: {
                int i6 = QuotaGenerationActivity.DEFAULT_VALUE;
                ((ChipClickHandler) target).invoke();
                return;
            }
            // Reached by any type other than 0 to 7, negative values included.
            default: {
                int i7 = SmartNavigationActivity.DEFAULT_VALUE;
                ((ChipClickHandler) target).invoke();
                return;
            }
        }
    }
}
