package app.ui;

import android.widget.Toast;

import net.garmerio.userapp.CityChannelContentActivity;

import org.json.JSONObject;

/**
 * UI half of a city channel page load. The loading flags are cleared first. A first page is
 * cached under its key and replaces the list; a later page is appended (leaks) or put above the
 * earlier items (feed). A failed first page shows its message in place of the list unless a cached
 * page is already on screen; a failed later page restores the list's footer or load button.
 */
public final class CityFeedResultTask implements Runnable {
    public final CityChannelContentActivity activity;
    public final JsonResult result;
    public final boolean firstPage;
    public final JSONObject cached;
    public final String cacheKey;

    public CityFeedResultTask(CityChannelContentActivity activity, JsonResult result, boolean firstPage, JSONObject cached, String cacheKey) {
        this.activity = activity;
        this.result = result;
        this.firstPage = firstPage;
        this.cached = cached;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void run() {
        CityChannelContentActivity activity = this.activity;
        // "leaks" selects the leaks paths. Any other channel key is treated as the feed.
        boolean leaks = KotlinIntrinsics.areEqual(activity.getChannelKey(), "leaks");
        // The flags are cleared before the finishing check, so they never stay set after a reply.
        if (leaks) {
            activity.leakLoadingMore = false;
            activity.setRefreshing(false);
        } else {
            activity.feedLoadingMore = false;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        JsonResult result = this.result;
        if (!result.isSuccess()) {
            String message = result.messageOrDefault("加载失败，请稍后再试");
            // A failed later page keeps the items already shown and only adds a short toast (0 is
            // LENGTH_SHORT).
            if (!this.firstPage) {
                if (leaks) {
                    activity.showLeakFooter();
                } else {
                    activity.renderFeedItems(activity.feedItems);
                }
                Toast.makeText(activity, message, 0).show();
            } else if (this.cached == null) {
                activity.statusText.setText(message);
                // 0 is View.VISIBLE.
                activity.statusText.setVisibility(0);
            }
            return;
        }
        JSONObject json = result.json;
        if (json == null) {
            json = new JSONObject();
        }
        if (this.firstPage) {
            // Only first pages are cached, in private mode. The time in milliseconds goes under
            // the key plus "_at", for example "city_feed" and "city_feed_at".
            activity.getSharedPreferences("community_channel_content_cache", 0).edit()
                    .putString(this.cacheKey, json.toString())
                    .putLong(this.cacheKey + "_at", System.currentTimeMillis())
                    .apply();
        }
        // 8 is View.GONE. A success always hides the status text.
        activity.statusText.setVisibility(8);
        if (leaks) {
            // The second argument is true for later pages, which are added to the items already
            // shown.
            activity.bindLeakPage(json, !this.firstPage);
        } else {
            activity.bindFeedPage(json, !this.firstPage);
        }
        // onResume loads again only when this is still false or a reload was asked for.
        activity.searchSubmitted = true;
    }
}
