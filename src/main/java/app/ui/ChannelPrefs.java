package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/** The city channels' prefs ("city_channels_order"): quota, invite counts and the cached community home. */
public final class ChannelPrefs {
    public final Context context;

    public ChannelPrefs(Context context) {
        this.context = context;
    }

    public final SharedPreferences getPrefs() {
        // Mode 0 is MODE_PRIVATE: only this app reads the file.
        return context.getSharedPreferences("city_channels_order", 0);
    }

    /** Keeps the community home response with the time it was stored. */
    public final void saveHomeCache(JSONObject home) {
        // apply() writes asynchronously; the stored time lets a reader tell how old the cache is.
        getPrefs().edit().putString("channels_home_cache", home.toString())
                .putLong("channels_home_cache_at", System.currentTimeMillis()).apply();
    }
}
