package app.ui;

import android.view.View;
import android.widget.ScrollView;

import net.garmerio.userapp.CommunityChatActivity;

/**
 * The chat room's history page load and the work around it; kind picks the branch and value is
 * its number. Kind 1 counts a mute down by one second, kind 3 fetches the page before message
 * value (the "load earlier" button), and any other kind keeps the visible messages in place after
 * older ones were inserted above them, value being the list's height before the insert.
 */
public final class ChatLoadTask implements Runnable {
    public final int kind;
    public final CommunityChatActivity activity;
    public final int value;

    public ChatLoadTask(CommunityChatActivity activity, int value, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        CommunityChatActivity activity = this.activity;
        switch (this.kind) {
            case 1: {
                // Posted once a second while a mute lasts; the composer shows the time left and
                // unlocks when it reaches 0.
                if (activity.destroyed || activity.muteRemainingSeconds <= 0) {
                    return;
                }
                activity.muteRemainingSeconds--;
                activity.updateInputState();
                if (activity.muteRemainingSeconds > 0 && activity.scrollView != null) {
                    // Reposts itself, so one instance keeps ticking until time runs out, the
                    // screen is destroyed or there is no scroll view.
                    activity.scrollView.postDelayed(this, 1000L);
                }
                return;
            }
            case 3: {
                // Fetched on the calling thread and handed to CommunityChatCallback kind 1 on the
                // UI thread; e.g. value 120 asks for the messages before id 120.
                JsonResult result = CloseUtils.fetchJson(activity, JsonUtils.concat("/api/realtime/community/", activity.getCityId(), "/", activity.getChannel(), "/messages?before_id=" + this.value));
                activity.runOnUiThread(new CommunityChatCallback(activity, result, 1));
                return;
            }
            default: {
                // The list grew by the inserted messages; scrolling down by the growth keeps the
                // message that was on screen where it was.
                View container = activity.messagesContainer;
                ScrollView scrollView = activity.scrollView;
                // Without either view there is nothing to keep in place.
                if (container == null || scrollView == null) {
                    return;
                }
                // e.g. a height of 800px before the insert and 1250px after gives a 450px scroll.
                int grown = container.getHeight() - this.value;
                if (grown > 0) {
                    scrollView.scrollBy(0, grown);
                }
                return;
            }
        }
    }
}
