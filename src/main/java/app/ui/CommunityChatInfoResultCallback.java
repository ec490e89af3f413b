/*
 * Handles a result returned to CommunityChatInfoActivity, with action choosing which extras to
 * expect. Action 0 and the default branch read a result_message_json string, and action 1 reads a
 * mention user id plus nickname. A non-blank value is passed on with RESULT_OK and the screen
 * finishes, so it travels back to whichever activity started this one. The default branch also
 * queues a CommunityChatInfoRefresher on the background executor when result_pins_updated is true,
 * even if it then returns without finishing.
 */
package app.ui;

import android.content.Intent;

import net.garmerio.userapp.CommunityChatInfoActivity;

public final class CommunityChatInfoResultCallback implements ResultCallback {
    public final int action;
    public final CommunityChatInfoActivity activity;

    public CommunityChatInfoResultCallback(CommunityChatInfoActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        int action = this.action;
        String str = "";
        String extra;
        CommunityChatInfoActivity activity = this.activity;
        // The cast expects an ActivityResultData for every action; its data intent may be null,
        // and each branch then treats the extras as missing.
        ActivityResultData resultData = (ActivityResultData) result;
        switch (action) {
            case 0:
                int code = CommunityChatInfoActivity.defaultCode;
                Checks.checkNotNull(resultData, "result");
                Intent data = resultData.data;
                if (data != null && (extra = data.getStringExtra("result_message_json")) != null) {
                    str = extra;
                }
                if (StringUtils.isBlank(str)) {
                    return;
                }
                // -1 is Activity.RESULT_OK; only the message string is forwarded, in a new intent
                // rather than the incoming one.
                activity.setResult(-1, new Intent().putExtra("result_message_json", str));
                activity.finish();
                return;
            case 1:
                int mentionCode = CommunityChatInfoActivity.defaultCode;
                Checks.checkNotNull(resultData, "result");
                Intent mentionData = resultData.data;
                String mentionUserId = "";
                if (mentionData != null && (extra = mentionData.getStringExtra("result_mention_user_id")) != null) {
                    mentionUserId = extra;
                }
                // Without a user id nothing is returned; a missing nickname is forwarded as an
                // empty string.
                if (StringUtils.isBlank(mentionUserId)) {
                    return;
                }
                Intent intent = new Intent().putExtra("result_mention_user_id", mentionUserId);
                if (mentionData != null && (extra = mentionData.getStringExtra("result_mention_nickname")) != null) {
                    str = extra;
                }
                activity.setResult(-1, intent.putExtra("result_mention_nickname", str));
                activity.finish();
                return;
            default:
                int pinsCode = CommunityChatInfoActivity.defaultCode;
                Checks.checkNotNull(resultData, "result");
                Intent pinsData = resultData.data;
                if (pinsData != null && (extra = pinsData.getStringExtra("result_message_json")) != null) {
                    str = extra;
                }
                // The refresh is queued before the blank check, so pin changes are reloaded even
                // when no message is passed back.
                if (pinsData != null && pinsData.getBooleanExtra("result_pins_updated", false)) {
                    activity.backgroundExecutor.execute(new CommunityChatInfoRefresher(activity, 5));
                }
                if (StringUtils.isBlank(str)) {
                    return;
                }
                activity.setResult(-1, new Intent().putExtra("result_message_json", str));
                activity.finish();
                return;
        }
    }
}
