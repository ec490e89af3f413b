/*
 * Sends one community-chat request off the UI thread, chosen by mode. Mode 0 mutes a user for
 * value minutes, 1 reports message value with reason input, and any other mode posts the emoji in
 * input as a reaction on message value. Each response goes back to the activity's UI thread
 * through a callback object, and any exception is rethrown unwrapped.
 */
package app.ui;

import java.util.List;

import net.garmerio.userapp.CommunityChatActivity;

import org.json.JSONObject;

public final class ChatRunnable implements Runnable {
    public final int mode;
    public final CommunityChatActivity activity;
    public final String input;
    public final int value;

    /**
     * This form fixes mode at 0, so it always issues the mute request.
     */
    public ChatRunnable(int value, String input, CommunityChatActivity activity) {
        this.mode = 0;

        this.activity = activity;
        this.input = input;
        this.value = value;
    }

    public ChatRunnable(CommunityChatActivity activity, int value, String input, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.value = value;
        this.input = input;
    }

    @Override
    public final void run() {
        try {
            switch (mode) {
                case 0: {
                    List max_retries = CommunityChatActivity.emojiReactionList;
                    // The path ends with the user id from input followed by /mute, and value is
                    // sent as duration_minutes.
                    JsonResult result = CloseUtils.postJson(activity, JsonUtils.closeString(JsonUtils.builderOf("/api/realtime/community/", activity.getCityId(), "/", this.activity.getChannel(), "/users/"), input, "/mute"), new JSONObject().put("duration_minutes", value).put("reason", "\u804a\u5929\u5ba4\u7ba1\u7406\u7981\u8a00"));
                    activity.runOnUiThread(new CommunityChatTask2(activity, result, value, 0));
                    return;
                }
                case 1: {
                    List max_retries = CommunityChatActivity.emojiReactionList;
                    JsonResult result = CloseUtils.postJson(activity, JsonUtils.appendValue(JsonUtils.builderOf("/api/realtime/community/", activity.getCityId(), "/", activity.getChannel(), "/messages/"), value, "/report"), new JSONObject().put("reason", input));
                    activity.runOnUiThread(new CommunityChatCallback(activity, result, 2));
                    return;
                }
                default: {
                    List max_retries = CommunityChatActivity.emojiReactionList;
                    JsonResult result = CloseUtils.postJson(activity, JsonUtils.appendValue(JsonUtils.builderOf("/api/realtime/community/", activity.getCityId(), "/", activity.getChannel(), "/messages/"), value, "/reactions"), new JSONObject().put("emoji", input));
                    activity.runOnUiThread(new CommunityChatTask2(activity, result, value, 4));
                    return;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword is only there for the compiler's flow
            // analysis.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so checked exceptions pass through without a throws clause
        // on run.
        throw (T) thrown;
    }
}
