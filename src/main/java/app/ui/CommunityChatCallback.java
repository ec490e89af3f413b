/*
 * Carries one JsonResult back to a CommunityChatActivity, and run dispatches on type: 0 caches and
 * applies a room load, 1 inserts an older page of messages, 2 reports a report's outcome, 3
 * handles a cancelled join request, 4 appends polled messages, 5 shows or hides the announcement,
 * 6 refreshes the pins summary, and any other value handles a join request. Every branch checks
 * destroyed, isFinishing and isDestroyed before touching the screen, so late results are dropped.
 * Because it edits views, run has to execute on the main thread.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.garmerio.userapp.CommunityChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

// Applies an API result to the chat screen; the type selects which request it answers.
public final class CommunityChatCallback implements Runnable {
    /**
     * Values 0 to 6 have their own branch in run; any other value is treated as the answer to a
     * join request.
     */
    public final int type;
    public final CommunityChatActivity activity;
    /**
     * Its json may be null; branches then use an empty object, an empty array or a null membership
     * in its place.
     */
    public final JsonResult result;

    public CommunityChatCallback(CommunityChatActivity activity, JsonResult result, int type) {
        this.type = type;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        int type = this.type;
        // Fallback for the pinned preview in branch 6, so trim is never given null when the
        // summary or its latest_preview is missing.
        String str = "";
        // Stays null when a join or cancel result has no json or no membership object, and
        // applyMembership then receives null.
        JSONObject membership = null;
        JsonResult callback = this.result;
        CommunityChatActivity activity = this.activity;
        // Counts insertions in branch 1; combined with baseIndex it gives each history view its
        // position in the container.
        int index = 0;
        switch (type) {
            case 0:
                List emojiReactionList = CommunityChatActivity.emojiReactionList;
                if (!activity.destroyed && !activity.isFinishing() && !activity.isDestroyed()) {
                    // A successful load is saved to the cache first and then applied; a null json
                    // becomes an empty object, so both calls always get a value.
                    if (callback.isSuccess()) {
                        JSONObject callback_result = callback.json;
                        if (callback_result == null) {
                            callback_result = new JSONObject();
                        }
                        activity.saveRecentCache(callback_result);
                        activity.applyRoomState(callback_result, true);
                        return;
                    }
                    // On failure the status text is set only when loadRecentCache returns null;
                    // otherwise the branch returns without changing the status.
                    if (activity.loadRecentCache() == null) {
                        activity.updateStatus(callback.messageOrDefault("加载失败"));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                List historyReactionList = CommunityChatActivity.emojiReactionList;
                // Cleared before the lifecycle check so the flag is reset even when the result is
                // discarded.
                activity.loadingEarlier = false;
                if (activity.destroyed || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (!callback.isSuccess()) {
                    Handler toastHandler = ToastHelper.handler;
                    ToastHelper.showToast(activity, callback.messageOrDefault("加载失败"), 0);
                    // On failure the button is only ensured; the success path instead removes it
                    // and re-adds it only when has_more is true.
                    activity.ensureLoadEarlierButton();
                    return;
                }
                JSONObject historyResult = callback.json;
                if (historyResult == null) {
                    historyResult = new JSONObject();
                }
                // Missing has_more or next_before_id become false and 0.
                activity.hasMoreHistory = historyResult.optBoolean("has_more");
                activity.nextBeforeId = historyResult.optInt("next_before_id");
                JSONArray items = historyResult.optJSONArray("messages");
                if (items == null) {
                    items = new JSONArray();
                }
                View messagesView = activity.messagesContainer;
                if (messagesView == null) {
                    Checks.throwUninitialized("messagesContainer");
                    throw null;
                }
                // Measured before any view is removed or inserted; this earlier height is what the
                // ChatLoadTask posted at the end of the branch receives.
                int oldHeight = messagesView.getHeight();
                // The old button comes out first; when more history exists a new one is inserted
                // at index 0 below, above the new messages.
                activity.removeLoadEarlierButton();
                List<LinearLayout> list = new ArrayList<>();
                int length_temp = items.length();
                int i = 0;
                while (i < length_temp) {
                    JSONObject item = items.optJSONObject(i);
                    if (item == null) {
                        item = new JSONObject();
                    }
                    i++;
                    // Null entries become empty objects, and when buildMessageView returns null
                    // the item is skipped, so only built views take insertion slots.
                    LinearLayout view = activity.buildMessageView(item);
                    if (view != null) {
                        list.add(view);
                    }
                }
                if (activity.hasMoreHistory) {
                    ViewGroup container = activity.messagesContainer;
                    if (container == null) {
                        Checks.throwUninitialized("messagesContainer");
                        throw null;
                    }
                    container.addView(activity.createLoadEarlierButton(), 0);
                }
                // Example: with hasMoreHistory true and three built views, they land at indexes 1,
                // 2 and 3, after the button and ahead of the messages already shown, in array
                // order.
                int baseIndex = activity.hasMoreHistory ? 1 : 0;
                for (LinearLayout messageView : list) {
                    int nextIndex = index + 1;
                    if (index < 0) {
                        CollectionsUtil.throwIndexOverflow();
                        throw null;
                    }
                    ViewGroup targetContainer = activity.messagesContainer;
                    if (targetContainer == null) {
                        Checks.throwUninitialized("messagesContainer");
                        throw null;
                    }
                    targetContainer.addView(messageView, index + baseIndex);
                    index = nextIndex;
                }
                View scrollView = activity.scrollView;
                if (scrollView == null) {
                    Checks.throwUninitialized("scrollView");
                    throw null;
                }
                // Posting runs the task on a later turn of the main loop, after the insertions
                // above have been requested.
                scrollView.post(new ChatLoadTask(activity, oldHeight, 4));
                return;
            case 2:
                List reportReactionList = CommunityChatActivity.emojiReactionList;
                if (activity.destroyed || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // A failure shows the server message or a fallback; a success always shows a fixed
                // confirmation.
                if (!callback.isSuccess()) {
                    Handler toastHandler = ToastHelper.handler;
                    ToastHelper.showToast(activity, callback.messageOrDefault("举报失败"), 0);
                    return;
                } else {
                    Handler toastHandler = ToastHelper.handler;
                    ToastHelper.showToast(activity, "已提交举报", 0);
                    return;
                }
            case 3:
                // Reset before the lifecycle check, like the join flag in the default branch, so a
                // discarded result still clears it.
                activity.joinPending = false;
                if (activity.destroyed || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (!callback.isSuccess()) {
                    Handler toastHandler = ToastHelper.handler;
                    ToastHelper.showToast(activity, callback.messageOrDefault("取消申请失败"), 0);
                    // A failed cancel leaves membership as it was and only refreshes the composer.
                    activity.updateComposerState();
                    return;
                } else {
                    JSONObject cancelResult = callback.json;
                    if (cancelResult != null) {
                        membership = cancelResult.optJSONObject("membership");
                    }
                    activity.applyMembership(membership);
                    Handler toastHandler = ToastHelper.handler;
                    ToastHelper.showToast(activity, callback.messageOrDefault("已取消申请"), 0);
                    return;
                }
            case 4:
                // Poll failures are dropped silently, with no toast or status change.
                if (activity.destroyed || activity.isFinishing() || activity.isDestroyed() || !callback.isSuccess()) {
                    return;
                }
                JSONObject pollResult = callback.json;
                JSONArray items_temp = pollResult != null ? pollResult.optJSONArray("messages") : null;
                if (items_temp == null) {
                    items_temp = new JSONArray();
                }
                int pollCount = items_temp.length();
                int messageIndex = 0;
                while (messageIndex < pollCount) {
                    JSONObject item = items_temp.optJSONObject(messageIndex);
                    if (item == null) {
                        item = new JSONObject();
                    }
                    messageIndex++;
                    // isNearBottom is evaluated for each message, after the previous append has
                    // run.
                    activity.appendMessage(item, activity.isNearBottom());
                }
                return;
            case 5:
                if (activity.destroyed || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                JSONObject callback_json = callback.json;
                JSONObject announcement = callback_json != null ? callback_json.optJSONObject("announcement") : null;
                // The text is cleared and the card set to View.GONE when the request failed, no
                // announcement came back, or it is flagged is_deleted.
                if (!callback.isSuccess() || announcement == null || announcement.optBoolean("is_deleted")) {
                    activity.announcementText = "";
                    View announcementCard = activity.announcementCard;
                    if (announcementCard != null) {
                        announcementCard.setVisibility(8);
                        return;
                    } else {
                        Checks.throwUninitialized("announcementCard");
                        throw null;
                    }
                }
                activity.announcementText = JsonUtils.optStringChecked(announcement, "content", "optString(...)");
                // A new announcement always starts collapsed before the card is redrawn.
                activity.announcementExpanded = false;
                activity.updateAnnouncementCard();
                return;
            case 6:
                if (activity.destroyed || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                JSONObject pinsResult = callback.json;
                JSONObject pins = pinsResult != null ? pinsResult.optJSONObject("pins_summary") : null;
                // count falls back to 0 both when pins_summary is missing and when it lacks count.
                activity.pinnedCount = pins != null ? pins.optInt("count", 0) : 0;
                String preview;
                if (pins != null && (preview = pins.optString("latest_preview")) != null) {
                    str = preview;
                }
                // The preview is trimmed before being stored, so whitespace alone ends up as an
                // empty summary.
                activity.pinnedSummary = KotlinStrings.trim(str).toString();
                activity.updatePinnedSummary();
                return;
            default:
                activity.joinPending = false;
                if (activity.destroyed || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (!callback.isSuccess()) {
                    Handler toastHandler = ToastHelper.handler;
                    ToastHelper.showToast(activity, callback.messageOrDefault("加入聊天室失败"), 0);
                    activity.updateComposerState();
                    return;
                } else {
                    JSONObject joinResult = callback.json;
                    if (joinResult != null) {
                        membership = joinResult.optJSONObject("membership");
                    }
                    activity.applyMembership(membership);
                    Handler toastHandler = ToastHelper.handler;
                    // The fallback toast follows the status just applied: pending gets the
                    // awaiting-approval text, any other status the joined text.
                    ToastHelper.showToast(activity, callback.messageOrDefault(Checks.areEqual(activity.membershipStatus, "pending") ? "已申请加入，等待管理员同意" : "已加入聊天室"), 0);
                    return;
                }
        }
    }
}
