package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garmerio.userapp.FavoritesActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "已收藏" chip of a video (kind 1) or place (kind 2) card on the favorites screen: a tap
 * disables the chip and toggles the favorite off the UI thread; ViewUpdateTask then removes the
 * card once the item is no longer a favorite.
 */
public final class ItemActionClickListener implements View.OnClickListener, Runnable {
    public final FavoritesActivity activity;
    public final Object item;
    public final TextView button;
    public final LinearLayout card;
    public final int kind;

    public ItemActionClickListener(FavoritesActivity activity, Object item, TextView button, LinearLayout card, int kind) {
        this.activity = activity;
        this.item = item;
        this.button = button;
        this.card = card;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Disabled before the request, so repeated taps cannot start a second toggle while one
        // runs.
        this.button.setEnabled(false);
        // This object is the Runnable: the network call runs on the executor, off the UI thread.
        this.activity.executor.execute(this);
    }

    @Override
    public final void run() {
        FavoritesActivity activity = this.activity;
        JsonResult reply;
        try {
            // Any kind other than 1 is sent as a place.
            if (this.kind == 1) {
                JSONObject body = new JSONObject()
                        .put("video_id", ((VideoItem) this.item).id)
                        .put("device_fingerprint", ConnectionHelper.deviceFingerprint(activity));
                reply = activity.postJson("/api/videos/favorites/toggle", body);
            } else {
                JSONObject body = new JSONObject()
                        .put("place_id", ((PlaceItem) this.item).id)
                        .put("device_fingerprint", ConnectionHelper.deviceFingerprint(activity));
                reply = activity.postJson("/api/favorites/toggle", body);
            }
        } catch (JSONException | java.io.IOException e) {
            // A failed request becomes a status-0 result with no body, so ViewUpdateTask runs
            // whether the toggle worked or not.
            reply = new JsonResult(0, null);
        }
        // View changes go back to the UI thread.
        activity.runOnUiThread(new ViewUpdateTask(activity, this.button, reply, this.card, this.item, this.kind));
    }
}
