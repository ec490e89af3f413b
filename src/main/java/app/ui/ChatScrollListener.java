package app.ui;

import android.view.View;

import net.garmerio.userapp.CommunityChatActivity;

/**
 * Scroll listener of the chat room's message list: reaching the bottom clears the new-messages
 * button, and at most one CommunityChatTask kind 1 is pending at a time to save the read marker
 * and the recent messages once the scrolling settles.
 */
public final class ChatScrollListener implements View.OnScrollChangeListener {
    public final CommunityChatActivity activity;

    public ChatScrollListener(CommunityChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        CommunityChatActivity activity = this.activity;
        // 8 is View.GONE. The button is hidden once the bottom is reached with unread messages.
        if (activity.unreadCount > 0 && activity.isNearBottom()) {
            activity.unreadCount = 0;
            activity.newMessagesButton.setVisibility(8);
        }
        // While the flag is set, further scroll events add no task. This keeps one check per 800
        // ms burst.
        if (!activity.scrollCheckPending) {
            activity.scrollCheckPending = true;
            view.postDelayed(new CommunityChatTask(activity, 1), 800L);
        }
    }
}
