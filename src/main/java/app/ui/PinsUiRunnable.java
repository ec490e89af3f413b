/*
 * Runs the pinned messages screen's loading and unpin steps by kind. An unpin tap's
 * PinActionHandler queues the id branch on the screen's executor. That branch posts the request
 * and hands the JsonResult to the UI thread as kind 1, which records the change, shows a toast and
 * queues task 25. Kind 0 rebuilds the list from a loaded pins result. Both UI kinds stop early
 * when the activity is finishing or destroyed, since a reply may land after the screen has closed.
 */
package app.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garmerio.userapp.PinnedMessagesActivity;
import net.garmerio.userapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pinned messages screen's work by kind: 0 renders the loaded pins (a JsonResult), 1 applies
 * an unpin result (a JsonResult), and any other kind sends the unpin of a message (its id) on the
 * calling thread.
 */
public final class PinsUiRunnable implements Runnable {
    /**
     * Picks the branch in run; payload is a JsonResult for kinds 0 and 1 and a Number message id
     * for any other kind.
     */
    public final int kind;
    public final PinnedMessagesActivity activity;
    public final Object payload;

    public PinsUiRunnable(PinnedMessagesActivity activity, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        PinnedMessagesActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                render(activity, (JsonResult) this.payload);
                return;
            case 1: {
                JsonResult result = (JsonResult) this.payload;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // A failed reply only shows the server's message or a default one, and leaves
                // pinsUpdated as it was.
                if (!result.isSuccess()) {
                    ToastHelper.showToast(activity, result.messageOrDefault("取消置顶失败"), 0);
                    return;
                }
                // The caller reloads its pins summary when this flag comes back, also when the
                // user leaves with the back key.
                activity.pinsUpdated = true;
                activity.setResult(-1, new Intent().putExtra("result_pins_updated", true));
                ToastHelper.showToast(activity, result.messageOrDefault("已取消置顶"), 0);
                activity.executor.execute(new ActivityTaskRunnable(activity, 25));
                return;
            }
            default: {
                int messageId = ((Number) this.payload).intValue();
                // The path is built from the number held by pinsLoader, the string held by
                // refreshLoader and the message id, ending in /unpin.
                String path = JsonUtils.appendValue(JsonUtils.builderOf("/api/realtime/community/", ((Number) activity.pinsLoader.getValue()).intValue(), "/", (String) activity.refreshLoader.getValue(), "/messages/"), messageId, "/unpin");
                // The post returns its reply directly, so this branch must run off the UI thread,
                // as the executor does; the reply then goes to the UI thread as kind 1.
                JsonResult result = CloseUtils.postJson(activity, path, new JSONObject());
                activity.runOnUiThread(new PinsUiRunnable(activity, result, 1));
                return;
            }
        }
    }

    /** Fills the list with one card per pinned message, newest pin first as the server sends them. */
    private static void render(PinnedMessagesActivity activity, JsonResult result) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ViewGroup container = activity.listContainer;
        TextView statusView = activity.statusText;
        // Old cards are cleared first, so a failure or an empty list shows only the status text.
        container.removeAllViews();
        if (!result.isSuccess()) {
            statusView.setText(result.messageOrDefault("加载置顶消息失败"));
            statusView.setVisibility(0);
            return;
        }
        // A missing body or pins array counts as an empty list rather than an error.
        JSONObject json = result.json != null ? result.json : new JSONObject();
        JSONArray pins = json.optJSONArray("pins");
        if (pins == null) {
            pins = new JSONArray();
        }
        JSONObject moderation = json.optJSONObject("moderation");
        // Only moderators may unpin, so only they get the button.
        boolean canUnpin = moderation != null && moderation.optBoolean("is_moderator", false);
        if (pins.length() == 0) {
            statusView.setText("还没有置顶消息");
            statusView.setVisibility(0);
            return;
        }
        // 8 is View.GONE, hiding the status once there is at least one pin; 0 above is
        // View.VISIBLE.
        statusView.setVisibility(8);
        int length = pins.length();
        for (int index = 0; index < length; index++) {
            JSONObject message = pins.optJSONObject(index);
            if (message == null) {
                continue;
            }
            String header = message.optString("nickname");
            if (StringUtils.isBlank(header)) {
                header = "用户";
            }
            // The pin time is shown, falling back to the creation time, and a blank nickname gets
            // a default label: nickname N with a time gives "N · time", with neither time just
            // "N".
            String time = CloseUtils.formatTime(message.optString("pinned_at"));
            if (StringUtils.isBlank(time)) {
                time = CloseUtils.formatTime(message.optString("created_at"));
            }
            if (!StringUtils.isBlank(time)) {
                header = header + " · " + time;
            }
            // Image messages show a placeholder instead of their content, and blank content gets a
            // fallback text.
            String content = "image".equals(message.optString("message_type")) ? "[图片]" : message.optString("content");
            if (StringUtils.isBlank(content)) {
                content = "空消息";
            }
            LinearLayout card = new LinearLayout(activity);
            // Orientation 1 is vertical, so header, content and footer stack in that order.
            card.setOrientation(1);
            card.setBackground(DrawableHelper.getDrawable(activity, R.drawable.chat_section_card_background));
            card.setPadding(activity.dpToPx(14), activity.dpToPx(12), activity.dpToPx(14), activity.dpToPx(12));
            card.setClickable(true);
            card.setFocusable(true);
            TextView headerView = new TextView(activity);
            headerView.setText(header);
            headerView.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
            headerView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_muted));
            card.addView(headerView);
            TextView contentView = new TextView(activity);
            contentView.setText(content);
            contentView.setTextAppearance(R.style.YuleCommunityTextBody);
            contentView.setMaxLines(4);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_primary));
            contentView.setPadding(0, activity.dpToPx(8), 0, 0);
            card.addView(contentView);
            LinearLayout footer = new LinearLayout(activity);
            footer.setOrientation(0);
            footer.setGravity(16);
            footer.setPadding(0, activity.dpToPx(10), 0, 0);
            TextView hintView = new TextView(activity);
            hintView.setText("点击回到聊天室查看这条消息");
            hintView.setTextAppearance(R.style.YuleCommunityTextMeta);
            hintView.setTextColor(ColorCompat.getColor(activity, R.color.yule_accent_soft));
            // Width 0 with weight 1 lets the hint take all spare width, pushing the unpin button
            // to the row's end.
            footer.addView(hintView, new LinearLayout.LayoutParams(0, -2, 1.0f));
            int messageId = message.optInt("id", 0);
            // optInt yields 0 for a missing id, so such a pin never gets an unpin button.
            if (canUnpin && messageId > 0) {
                TextView unpinView = new TextView(activity);
                unpinView.setText("取消置顶");
                unpinView.setTextAppearance(R.style.YuleCommunityTextMetaStrong);
                unpinView.setTextColor(ColorCompat.getColor(activity, R.color.yule_brand_pink_deep));
                unpinView.setPadding(activity.dpToPx(10), activity.dpToPx(4), 0, activity.dpToPx(4));
                // PinActionHandler kind 3 takes its default branch, which queues this class's id
                // branch on the executor.
                unpinView.setOnClickListener(new ClickHandler4(new PinActionHandler(activity, messageId, 3), 21));
                footer.addView(unpinView);
            }
            card.addView(footer);
            // A tap anywhere else on the card goes to ClickHandler3 kind 18 with the message JSON.
            card.setOnClickListener(new ClickHandler3(activity, message, 18));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            // Only cards after the first get the 10 dp top gap; -1 and -2 are MATCH_PARENT and
            // WRAP_CONTENT.
            if (index > 0) {
                params.topMargin = activity.dpToPx(10);
            }
            container.addView(card, params);
        }
    }
}
