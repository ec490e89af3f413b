package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garmerio.userapp.FavoritesActivity;
import net.garmerio.userapp.R;

import org.json.JSONObject;

/**
 * UI half of a favorite toggle on the favorites screen. When the reply says the item is no longer
 * a favorite, its card leaves the list; otherwise the button shows the favorited state again. kind
 * 1 is a video, 2 a place, 3 a post (whose button also shows the count).
 */
public final class ViewUpdateTask implements Runnable {
    public final FavoritesActivity activity;
    public final View button;
    public final JsonResult reply;
    public final LinearLayout card;
    public final Object item;
    public final int kind;

    public ViewUpdateTask(FavoritesActivity activity, View button, JsonResult reply, LinearLayout card, Object item, int kind) {
        this.activity = activity;
        this.button = button;
        this.reply = reply;
        this.card = card;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void run() {
        FavoritesActivity activity = this.activity;
        // The screen may already be closing when this runs; its views are then left alone.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Re-enabled before the outcome check, so the button is usable again after both failure
        // and success.
        this.button.setEnabled(true);
        JSONObject json = this.reply.json;
        int code = this.reply.statusCode;
        // As for the like toggle, failure is a status outside 2xx, no body, or "ok" not true.
        if (200 > code || code >= 300 || json == null || !json.optBoolean("ok")) {
            // Falls back to the generic error when there is no body or its message is blank.
            String message = json != null ? json.optString("message") : "";
            if (StringUtils.isBlank(message)) {
                message = activity.getString(R.string.chat_error_generic);
            }
            ToastHelper.showToast(activity, message, 0);
            return;
        }
        // optBoolean gives false when the field is missing, so an ok reply without favorited
        // removes the card.
        boolean favorited = json.optBoolean("favorited");
        if (this.kind == 3) {
            PostItem post = (PostItem) this.item;
            post.favorited = favorited;
            // Keeps the old count when the reply omits favorite_count.
            post.favoriteCount = json.optInt("favorite_count", post.favoriteCount);
        }
        if (!favorited) {
            // A removed card needs no button update, so the method returns here.
            activity.removeCard(this.card);
            return;
        }
        if (this.kind == 3) {
            PostItem post = (PostItem) this.item;
            // The count is shown only when above zero; otherwise the label appears on its own.
            activity.bindActionState(this.button, post.favoriteCount > 0 ? StringFormatter.format("收藏 ", post.favoriteCount) : "收藏", true);
        } else {
            ((TextView) this.button).setText(activity.getString(R.string.chat_action_favorited));
        }
    }
}
