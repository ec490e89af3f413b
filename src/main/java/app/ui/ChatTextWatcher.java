package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import net.garmerio.userapp.CommunityChatActivity;
import net.garmerio.userapp.CommunityChatMemberSearchActivity;

/**
 * Text watcher of the chat screens. Kind 0 is the chat composer: it keeps the mentions in step
 * with the text and refreshes the suggestions and the send button. Any other kind is the member
 * search field, which filters the loaded members as the user types.
 */
public final class ChatTextWatcher implements TextWatcher {
    public final int kind;
    /**
     * For kind 0 this must be a CommunityChatActivity, otherwise a
     * CommunityChatMemberSearchActivity. Any other pairing fails the cast.
     */
    public final Object target;

    public ChatTextWatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (this.kind == 0) {
            CommunityChatActivity activity = (CommunityChatActivity) this.target;
            // A mention being inserted changes the text itself; MentionClickListener prunes and
            // closes the panel when it is done.
            if (activity.pendingScrollAdjust) {
                return;
            }
            // Pruning runs first so that the suggestions and the send button see only the mentions
            // still in the text.
            activity.pruneMentionCandidates();
            activity.updateMentionSuggestions();
            activity.updateSendButton();
            return;
        }
        CommunityChatMemberSearchActivity activity = (CommunityChatMemberSearchActivity) this.target;
        // A null editable searches with "". Spaces around the query are ignored.
        activity.renderResults(s == null ? "" : KotlinStrings.trim(s.toString()).toString());
    }
}
