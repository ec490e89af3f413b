/*
 * Runs one of four CommunityChatActivity actions chosen by $kind: reconnecting the socket, saving
 * recent messages, jumping to the newest message while clearing unread state, or fetching the
 * channel's messages and handing the result to the UI thread.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.List;

import net.garmerio.userapp.CommunityChatActivity;

public final class CommunityChatTask implements Runnable {
    public final int $kind;
    public final CommunityChatActivity activity;

    public CommunityChatTask(CommunityChatActivity communityChatActivity, int kind) {
        this.$kind = kind;
        this.activity = communityChatActivity;
    }

    public final void run() {
        int kind = this.$kind;
        CommunityChatActivity communityChatActivity = this.activity;
        switch (kind) {
            case 0:
                List list = CommunityChatActivity.emojiReactionList;
                KotlinIntrinsics.checkNotNullParameter(communityChatActivity, "this$0");
                // Clears the pending-reconnect flag before connecting, so the flag no longer
                // reports an attempt once this one has started.
                communityChatActivity.reconnectScheduled = false;
                communityChatActivity.connectWebSocket();
                return;
            case 1:
                List list2 = CommunityChatActivity.emojiReactionList;
                KotlinIntrinsics.checkNotNullParameter(communityChatActivity, "this$0");
                // Resets the pending flag, then saves the recent messages.
                communityChatActivity.scrollCheckPending = false;
                communityChatActivity.persistRecentMessages();
                return;
            case 2:
                List list3 = CommunityChatActivity.emojiReactionList;
                ScrollView scrollView = communityChatActivity.scrollView;
                if (scrollView == null) {
                    KotlinIntrinsics.throwUninitializedProperty("scrollView");
                    throw null;
                }
                // 130 is View.FOCUS_DOWN, which scrolls to the bottom of the list.
                scrollView.fullScroll(130);
                communityChatActivity.unreadCount = 0;
                View view = communityChatActivity.newMessagesButton;
                if (view == null) {
                    KotlinIntrinsics.throwUninitializedProperty("newMessagesButton");
                    throw null;
                }
                // 8 is View.GONE, which hides the new-messages button now that the unread count is
                // zero.
                view.setVisibility(8);
                // The divider view is removed only when one exists; afterwards it is set to null
                // either way and the read marker moves to lastMessageId.
                if (communityChatActivity.unreadDivider != null) {
                    ViewGroup viewGroup = communityChatActivity.messagesContainer;
                    if (viewGroup != null) {
                        viewGroup.removeView(communityChatActivity.unreadDivider);
                    } else {
                        KotlinIntrinsics.throwUninitializedProperty("messagesContainer");
                        throw null;
                    }
                }
                communityChatActivity.unreadDivider = null;
                communityChatActivity.saveReadMarker(communityChatActivity.lastMessageId);
                return;
            default:
                List list4 = CommunityChatActivity.emojiReactionList;
                // fetchJson runs on whichever thread runs this task; the path is built by
                // JsonUtils.concat from the city id and channel, and the result is posted to the
                // UI thread as a CommunityChatCallback of kind 0.
                JsonResult result = CloseUtils.fetchJson(communityChatActivity, JsonUtils.concat("/api/realtime/community/", communityChatActivity.getCityId(), "/", communityChatActivity.getChannel(), "/messages"));
                communityChatActivity.runOnUiThread(new CommunityChatCallback(communityChatActivity, result, 0));
                return;
        }
    }
}
