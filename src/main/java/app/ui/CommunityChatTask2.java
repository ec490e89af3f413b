/*
 * Applies the result of one chat request to CommunityChatActivity, with kind choosing the effect:
 * 0 toasts a duration, 1 marks a message unpinned, 2 marks it pinned, 3 removes it, and any other
 * value replaces its reactions. Every branch first returns silently if the activity is destroyed
 * or finishing. On a failed result it then shows a toast built by messageOrDefault with a fixed
 * fallback text and stops. On success the branches update the pinned fields and message list
 * through updatePinnedSummary, replaceMessage and removeMessage, passing partial message objects
 * keyed by id.
 */
package app.ui;

import android.os.Handler;

import java.util.List;

import net.garmerio.userapp.CommunityChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommunityChatTask2 implements Runnable {
    public final int kind;
    public final CommunityChatActivity activity;
    public final JsonResult result;
    /**
     * Holds a duration for kind 0 and the message id for every other kind.
     */
    public final int value;

    public CommunityChatTask2(CommunityChatActivity communityChatActivity, JsonResult jsonResult, int value, int kind) {
        this.kind = kind;
        this.activity = communityChatActivity;
        this.result = jsonResult;
        this.value = value;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    CommunityChatActivity activity = this.activity;
                    List items = CommunityChatActivity.emojiReactionList;
                    // The activity's own destroyed flag is checked together with isFinishing and
                    // isDestroyed, so no toast or list change reaches a screen that is closing or
                    // gone.
                    if (!activity.destroyed && !activity.isFinishing() && !activity.isDestroyed()) {
                        if (!this.result.isSuccess()) {
                            Handler handler = ToastHelper.mainHandler;
                            ToastHelper.show(activity, this.result.messageOrDefault("禁言失败"), 0);
                            return;
                        }
                        int duration = this.value;
                        Handler handler = ToastHelper.mainHandler;
                        // The thresholds are 7×24×60 and 24×60, which fits a duration in minutes.
                        // A value of 10080 or more picks the 7-day label and 1440 to 10079 the
                        // 24-hour label. Anything lower, such as 60 or even 0, gets the 1-hour
                        // label.
                        ToastHelper.show(activity, "已禁言 " + (duration >= 10080 ? "7 天" : duration >= 1440 ? "24 小时" : "1 小时"), 0);
                        return;
                    }
                    return;
                }
                case 1: {
                    CommunityChatActivity activity = this.activity;
                    JsonResult res = this.result;
                    int id = this.value;
                    List items = CommunityChatActivity.emojiReactionList;
                    if (!activity.destroyed && !activity.isFinishing() && !activity.isDestroyed()) {
                        if (!res.isSuccess()) {
                            Handler handler = ToastHelper.mainHandler;
                            ToastHelper.show(activity, res.messageOrDefault("取消置顶失败"), 0);
                            return;
                        }
                        JSONObject jSONObject = res.json;
                        JSONObject pinsSummary;
                        // A result without a JSON body is treated the same as one without
                        // pins_summary.
                        if (jSONObject == null) {
                            pinsSummary = null;
                        } else {
                            pinsSummary = jSONObject.optJSONObject("pins_summary");
                        }
                        // Unpinning falls back to a count of 0 when pins_summary or its count is
                        // absent, unlike the pin branch, which keeps the current count.
                        activity.pinnedCount = pinsSummary != null ? pinsSummary.optInt("count", 0) : 0;
                        String preview;
                        if (pinsSummary != null) {
                            preview = pinsSummary.optString("latest_preview");
                        } else {
                            preview = null;
                        }
                        // optString gives an empty string for a missing preview, and a missing
                        // summary is replaced by an empty string, so trim never receives null.
                        activity.pinnedSummary = KotlinStrings.trim(preview != null ? preview : "").toString();
                        // Called only after both pinnedCount and pinnedSummary are assigned, so it
                        // reads the new values.
                        activity.updatePinnedSummary();
                        JSONObject put = new JSONObject().put("id", id);
                        // Only id and is_pinned are sent, so replaceMessage receives a partial
                        // object for the message with this id.
                        activity.replaceMessage(put.put("is_pinned", false));
                        Handler handler = ToastHelper.mainHandler;
                        ToastHelper.show(activity, res.messageOrDefault("已取消置顶"), 0);
                        return;
                    }
                    return;
                }
                case 2: {
                    CommunityChatActivity activity = this.activity;
                    JsonResult res = this.result;
                    int id = this.value;
                    List items = CommunityChatActivity.emojiReactionList;
                    if (!activity.destroyed && !activity.isFinishing() && !activity.isDestroyed()) {
                        if (!res.isSuccess()) {
                            Handler handler = ToastHelper.mainHandler;
                            ToastHelper.show(activity, res.messageOrDefault("置顶消息失败"), 0);
                            return;
                        }
                        JSONObject jSONObject = res.json;
                        JSONObject pinsSummary;
                        if (jSONObject == null) {
                            pinsSummary = null;
                        } else {
                            pinsSummary = jSONObject.optJSONObject("pins_summary");
                        }
                        // Pinning keeps the current pinnedCount when the response carries no
                        // count; for example, with 2 pins and an empty body the count stays 2.
                        activity.pinnedCount = pinsSummary != null ? pinsSummary.optInt("count", activity.pinnedCount) : activity.pinnedCount;
                        String preview;
                        if (pinsSummary != null) {
                            preview = pinsSummary.optString("latest_preview");
                        } else {
                            preview = null;
                        }
                        activity.pinnedSummary = KotlinStrings.trim(preview != null ? preview : "").toString();
                        activity.updatePinnedSummary();
                        JSONObject put = new JSONObject().put("id", id);
                        // Same partial update as unpinning, with is_pinned set to true.
                        activity.replaceMessage(put.put("is_pinned", true));
                        Handler handler = ToastHelper.mainHandler;
                        ToastHelper.show(activity, res.messageOrDefault("已设为置顶"), 0);
                        return;
                    }
                    return;
                }
                case 3: {
                    CommunityChatActivity activity = this.activity;
                    List items = CommunityChatActivity.emojiReactionList;
                    if (!activity.destroyed && !activity.isFinishing() && !activity.isDestroyed()) {
                        if (!this.result.isSuccess()) {
                            Handler handler = ToastHelper.mainHandler;
                            ToastHelper.show(activity, this.result.messageOrDefault("删除消息失败"), 0);
                            return;
                        }
                        JSONObject obj = new JSONObject().put("id", this.value);
                        // Deletion passes only the id to removeMessage and, unlike the pin
                        // branches, shows no toast on success.
                        activity.removeMessage(obj);
                        return;
                    }
                    return;
                }
                default: {
                    CommunityChatActivity activity = this.activity;
                    JsonResult res = this.result;
                    int id = this.value;
                    List items = CommunityChatActivity.emojiReactionList;
                    // The body is read before the liveness check and may be null, in which case
                    // both arrays below default to empty.
                    JSONObject user = res.json;
                    if (!activity.destroyed && !activity.isFinishing() && !activity.isDestroyed()) {
                        if (!res.isSuccess()) {
                            Handler handler = ToastHelper.mainHandler;
                            ToastHelper.show(activity, res.messageOrDefault("回应失败"), 0);
                            return;
                        }
                        JSONObject put3 = new JSONObject().put("id", id);
                        JSONArray reactions;
                        if (user == null) {
                            reactions = null;
                        } else {
                            reactions = user.optJSONArray("reactions");
                        }
                        // Missing arrays are replaced by empty ones, so the object handed to
                        // replaceMessage always carries both reactions and my_reactions as arrays.
                        if (reactions == null) {
                            reactions = new JSONArray();
                        }
                        JSONObject put4 = put3.put("reactions", reactions);
                        JSONArray myReactions;
                        if (user == null) {
                            myReactions = null;
                        } else {
                            myReactions = user.optJSONArray("my_reactions");
                        }
                        if (myReactions == null) {
                            myReactions = new JSONArray();
                        }
                        put4.put("my_reactions", myReactions);
                        activity.replaceMessage(put4);
                        return;
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
