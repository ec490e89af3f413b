/*
 * Routes focus changes to one of three targets chosen by kind: a ClearTextEndIconDelegate, a
 * CommunityChatActivity or a DropdownIconDelegate. The target's type must match the kind, or the
 * cast fails.
 */
package app.ui;

import android.view.View;

import java.util.List;

import net.garmerio.userapp.CommunityChatActivity;

public final class FocusChangeHandler implements View.OnFocusChangeListener {

    public final int kind;
    public final Object target;

    public FocusChangeHandler(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                ClearTextEndIconDelegate delegate = (ClearTextEndIconDelegate) obj;
                // Re-checks whether the clear icon should be shown each time focus changes.
                delegate.animateIconVisibility(delegate.shouldShowEndIcon());
                return;
            case 1:
                CommunityChatActivity communityChatActivity = (CommunityChatActivity) obj;
                List list = CommunityChatActivity.emojiReactionList;
                KotlinIntrinsics.checkNotNullParameter(communityChatActivity, "this$0");
                // Gaining focus swaps the emoji panel for mention suggestions; losing focus hides
                // only the mention panel.
                if (hasFocus) {
                    communityChatActivity.hideEmojiPanel();
                    communityChatActivity.updateMentionSuggestions();
                    return;
                }
                communityChatActivity.hideMentionPanel();
                return;
            default:
                DropdownIconDelegate focusState = (DropdownIconDelegate) obj;
                focusState.hasFocus = hasFocus;
                focusState.updateState();
                // On losing focus the end icon is unchecked and popupShowing is reset.
                if (!hasFocus) {
                    focusState.setEndIconChecked(false);
                    focusState.popupShowing = false;
                    return;
                }
                return;
        }
    }
}
