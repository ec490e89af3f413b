/*
 * Builds the request path for one page of a city channel and fetches it. It then passes the JSON
 * result, the refresh flag, the payload and the cache key to CityFeedResultTask on the UI thread.
 * The "leaks" channel pages by 10 and can add tag, keyword and date filters; every other channel
 * pages by 20 with no filters. A refresh always starts at offset 0; otherwise the activity's
 * stored next offset is used.
 */
package app.ui;

import android.net.Uri;

import java.util.ArrayList;

import net.garmerio.userapp.CityChannelContentActivity;

import org.json.JSONObject;

public final class CityFeedLoader implements Runnable {
    public final CityChannelContentActivity activity;
    public final boolean refresh;
    public final JSONObject payload;
    public final String cacheKey;

    public CityFeedLoader(CityChannelContentActivity activity, boolean refresh, JSONObject payload, String cacheKey) {
        this.activity = activity;
        this.refresh = refresh;
        this.payload = payload;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void run() {
        int i = CityChannelContentActivity.defaultIndex;
        String str = this.cacheKey;
        KotlinIntrinsics.checkNotNullParameter(str, "$cacheKey");
        CityChannelContentActivity activity = this.activity;
        boolean isLeaks = KotlinIntrinsics.areEqual(activity.getChannelKey(), "leaks");
        int i2 = 0;
        String format;
        if (isLeaks) {
            ArrayList list = CollectionsUtil.arrayListOf(new String[]{StringFormatter.keyValue("offset=", this.refresh ? i2 : activity.leakNextOffset), "limit=10"});
            if (!StringUtils.isNullOrBlank(activity.selectedTag)) {
                list.add("tag=" + Uri.encode(activity.selectedTag));
            }
            if (!StringUtils.isNullOrBlank(activity.keyword)) {
                list.add("keyword=" + Uri.encode(activity.keyword));
            }
            // "all" means no date filter, so the parameter is left out entirely.
            if (!KotlinIntrinsics.areEqual(activity.dateRange, "all")) {
                list.add("date_range=" + Uri.encode(activity.dateRange));
            }
            // The optional query items are joined with "&" after the fixed offset and limit items.
            format = "/api/community/city-channels/cities/" + activity.getChannelId() + "/leaks?" + CollectionUtils.joinToString(list, "&", null, 62);
        } else {
            int offset = this.refresh ? i2 : activity.feedNextOffset;
            // Example: channel id 7, no refresh and feedNextOffset 40 give
            // /api/community/city-channels/cities/7/feed?offset=40&limit=20.
            format = "/api/community/city-channels/cities/" + activity.getChannelId() + "/feed?offset=" + offset + "&limit=20";
        }
        JsonResult requestJson = CloseUtils.fetchJson(activity, format);
        // The result is applied on the UI thread; this run() only builds the path and fetches.
        activity.runOnUiThread(new CityFeedResultTask(activity, requestJson, this.refresh, this.payload, str));
    }
}
