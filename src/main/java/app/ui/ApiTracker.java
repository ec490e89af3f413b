package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The app's API and web bases and its runtime config.
 *
 * <p>The config is the signed remote one that {@link RemoteConfigFetcher} stores in
 * {@link #currentConfig}, else the one cached under {@code runtime_config_v1}, else a fallback
 * built on the default base. The default base is the setting {@code yule.api.base} (a system
 * property, which the start command and the tests point at a local server) and, without it, the
 * compiled default. The base that answered last is kept in the app prefs; after
 * {@link #FAILURE_LIMIT} failures in a row the default base takes over again.
 */
public final class ApiTracker {
    public static final ApiTracker INSTANCE = new ApiTracker();
    /**
     * Read with System.getProperty, not from an environment variable.
     */
    public static final String BASE_SETTING = "yule.api.base";
    public static final String DEFAULT_API_BASE = "https://www.app-config.example";
    public static final String PREFS = "yule_shell_prefs";
    public static final int FAILURE_LIMIT = 3;

    /**
     * Volatile, so a config stored by the fetcher on another thread is seen by every reader.
     */
    public static volatile RuntimeConfig currentConfig;
    /**
     * defaultApiBase does not read its context, so null is accepted here before init runs.
     */
    public static volatile Endpoints endpoints = new Endpoints(defaultApiBase(null));
    private static volatile Context appContext;

    private ApiTracker() {
    }

    /** The compiled bases: the primary one and those the app always trusts. */
    public static final class Endpoints {
        public final String primaryHost;
        public final List<String> defaultHosts;

        Endpoints(String primaryHost) {
            this.primaryHost = primaryHost;
            this.defaultHosts = Collections.singletonList(primaryHost);
        }
    }

    /** Loads the config once per process: the cached one while usable, else the fallback. */
    public static void init(Context context) {
        // The application context is kept, not the caller's, so no activity is held by this static
        // field.
        appContext = context.getApplicationContext();
        endpoints = new Endpoints(defaultApiBase(context));
        // Only the first call loads a config; later calls just refresh appContext and endpoints.
        if (currentConfig == null) {
            RuntimeConfig cached = loadCached(context);
            // isUsableAt takes seconds, hence the division by 1000. A cache that is missing,
            // unparsable or no longer usable falls back to the default base.
            currentConfig = cached != null && cached.isUsableAt(System.currentTimeMillis() / 1000L)
                    ? cached : loadFallback(context);
        }
    }

    public static RuntimeConfig getConfig(Context context) {
        init(context);
        return currentConfig;
    }

    /** The config stored by the last successful fetch, or null. */
    public static RuntimeConfig loadCached(Context context) {
        String stored = prefs(context).getString("runtime_config_v1", "");
        // A missing or blank entry gives null, and so does JSON that fails to parse below.
        if (stored == null || StringUtils.isBlank(stored)) {
            return null;
        }
        try {
            return RuntimeConfig.fromJson(new JSONObject(stored));
        } catch (Exception e) {
            return null;
        }
    }

    /** A config with the default base as the only API and web base. */
    public static RuntimeConfig loadFallback(Context context) {
        String base = defaultApiBase(context);
        // Example: with no setting, the API and web lists both hold only DEFAULT_API_BASE.
        return new RuntimeConfig(0, 0L, 0L, CollectionsUtil.listOf(base), CollectionsUtil.listOf(base),
                new ArrayList<>(), "", new UpgradeInfo(0, 0, false, "", ""),
                new AppNotice(false, "", "", "", "", false), new LinkedHashMap<>()).normalized();
    }

    public static String defaultApiBase(Context context) {
        String setting = System.getProperty(BASE_SETTING, "");
        String base = StringUtils.isBlank(setting) ? DEFAULT_API_BASE : KotlinStrings.trim(setting).toString();
        return KotlinStrings.removeSuffix(base, "/");
    }

    /** The runtime-config URLs to fetch, in order: the one that answered last, then the default. */
    public static List<String> getBaseUrls() {
        List<String> urls = new ArrayList<>();
        Context context = appContext;
        // Before init, appContext is null and only the default URL is returned.
        String saved = context == null ? "" : prefs(context).getString("runtime_config_url", "");
        if (saved != null && !StringUtils.isBlank(saved)) {
            urls.add(saved);
        }
        String fallback = ServerSelector.joinUrl(defaultApiBase(context), "/api/app/runtime-config");
        // When the saved URL equals the default, it is listed only once.
        if (!urls.contains(fallback)) {
            urls.add(fallback);
        }
        return urls;
    }

    public static void setBaseUrl(Context context, String configUrl) {
        prefs(context).edit().putString("runtime_config_url", configUrl).apply();
    }

    public static void saveBaseUrl(Context context, String base) {
        // Switching to a new base resets the count, so FAILURE_LIMIT counts failures in a row on
        // one base.
        prefs(context).edit().putString("active_api_base_url", base).putInt("api_failure_count", 0).apply();
    }

    /** The API base in use: the one that answered last, else the config's first. */
    public static String getBaseUrl(Context context) {
        init(context);
        String active = prefs(context).getString("active_api_base_url", "");
        if (active != null && !StringUtils.isBlank(active)) {
            return active;
        }
        // get(0) throws on an empty list; the fallback config always holds one base.
        return currentConfig.apiBaseUrls.get(0);
    }

    public static String buildUrl(Context context, String path) {
        return ServerSelector.joinUrl(getBaseUrl(context), path);
    }

    /** A web page of the app's site: the web base that loaded last, else the config's first. */
    public static String pageUrl(Context context, String path) {
        init(context);
        String active = prefs(context).getString("active_web_base_url", "");
        // The web base follows the same rule as getBaseUrl: the saved one if not blank, else the
        // config's first.
        String base = active != null && !StringUtils.isBlank(active) ? active : currentConfig.webBaseUrls.get(0);
        return ServerSelector.joinUrl(base, path);
    }

    /** "scheme://host[:port]" of url, or null when it has none. */
    public static String extractBaseUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String authority = uri.getEncodedAuthority();
        if (scheme == null || authority == null || StringUtils.isBlank(authority)) {
            return null;
        }
        return scheme + "://" + authority;
    }

    /** Every base of the current config, API and web. */
    public static List<String> getFallbackHosts() {
        RuntimeConfig config = currentConfig;
        // A new list on each call; with no config yet it is empty.
        List<String> hosts = new ArrayList<>();
        if (config != null) {
            hosts.addAll(config.apiBaseUrls);
            hosts.addAll(config.webBaseUrls);
        }
        return hosts;
    }

    /** The base of url answered: it becomes the active API base. */
    public static void markSuccess(Context context, String url) {
        String base = extractBaseUrl(url);
        // A URL with no scheme or host leaves the active base as it was.
        if (base != null) {
            saveBaseUrl(context, base);
        }
    }

    public static void markFailure(Context context, String url) {
        recordFailure(context, "active_api_base_url", "api_failure_count", defaultApiBase(context), url);
    }

    /**
     * Counts a failure of the active base under countKey; at {@link #FAILURE_LIMIT} failures in a
     * row, fallbackBase becomes the active base under baseKey and the count starts again.
     */
    public static void recordFailure(Context context, String baseKey, String countKey, String fallbackBase, String url) {
        SharedPreferences prefs = prefs(context);
        // Example: a stored count of 2 plus this failure makes 3, which switches the active base
        // to fallbackBase and stores 0.
        int failures = prefs.getInt(countKey, 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        if (failures >= FAILURE_LIMIT) {
            editor.putString(baseKey, fallbackBase).putInt(countKey, 0);
        } else {
            editor.putInt(countKey, failures);
        }
        // apply writes to disk in the background, but reads in this process see the new values at
        // once.
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences(PREFS, 0);
    }
}
