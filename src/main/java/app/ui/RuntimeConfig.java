/*
 * Holds a runtime configuration: URL lists, a validity window, upgrade and notice metadata, and
 * feature flags. fromJson reads a JSONObject through opt accessors, so missing keys become 0,
 * false, empty strings or empty lists, and it always passes the result through normalized, which
 * cleans the URL lists and fills in missing times. isUsableAt then decides whether a config may
 * still be used at a given time, with a one-week grace period after expiry. All fields are final,
 * and equals, hashCode and toString cover all ten of them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client-side representation of a runtime configuration bundle.
 */
public final class RuntimeConfig {

    /**
     * 7 × 24 × 60 × 60 = 604800 seconds, one week.
     */
    private static final long CLOCK_SKEW_SECONDS = 7L * 24L * 60L * 60L;

    /** Configuration version. */
    public final int configVersion;
    /** Issue time in Unix epoch seconds. */
    public final long issuedAt;
    /** Expiry time in Unix epoch seconds (0 or less = no expiry). */
    public final long expiresAt;
    /** Ordered API base URL list. */
    public final List<String> apiBaseUrls;
    /** Ordered Web base URL list. */
    public final List<String> webBaseUrls;
    /** Download URLs. */
    public final List<String> downloadUrls;
    /** Quota-exhaustion message text. */
    public final String appQuotaExhaustedText;
    /** Upgrade metadata. */
    public final UpgradeInfo upgrade;
    /** Notice metadata. */
    public final AppNotice notice;
    /** Feature flag map. */
    public final Map<String, Boolean> features;

    public RuntimeConfig(
            int configVersion,
            long issuedAt,
            long expiresAt,
            List<String> apiBaseUrls,
            List<String> webBaseUrls,
            List<String> downloadUrls,
            String appQuotaExhaustedText,
            UpgradeInfo upgrade,
            AppNotice notice,
            Map<String, Boolean> features) {
        this.configVersion = configVersion;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
        this.apiBaseUrls = apiBaseUrls;
        this.webBaseUrls = webBaseUrls;
        this.downloadUrls = downloadUrls;
        this.appQuotaExhaustedText = appQuotaExhaustedText;
        this.upgrade = upgrade;
        this.notice = notice;
        this.features = features;
    }

    /**
     * A config is usable when it has no expiry, is non-expired, or has expired by no more than
     * {@link #CLOCK_SKEW_SECONDS}.
     */
    public final boolean isUsableAt(long nowEpochSeconds) {
        // Example: with expiresAt 1000, the config stays usable up to now 605800; an expiresAt of
        // 0 or less makes it usable at any time.
        return expiresAt <= 0L || nowEpochSeconds <= expiresAt + CLOCK_SKEW_SECONDS;
    }

    /**
     * Returns a copy with trimmed, de-duplicated, non-blank URL lists and filled-in times;
     * empty base URL lists fall back to the compiled default.
     */
    public final RuntimeConfig normalized() {
        // Default base, stripped of a trailing slash, used only when a cleaned base URL list ends
        // up empty.
        String defaultApiBase = KotlinStrings.removeSuffix("https://www.app-config.example", "/");
        long now = System.currentTimeMillis() / 1000L;
        // Only this fallback's apiBaseUrls and webBaseUrls are read below.
        RuntimeConfig fallback = new RuntimeConfig(
                0, now, now + 6 * 60 * 60,
                KotlinIntrinsics.listOf(defaultApiBase), KotlinIntrinsics.listOf(defaultApiBase), EmptyLists.INSTANCE,
                "", new UpgradeInfo(0, 0, false, "", ""),
                new AppNotice(false, "", "", "", "", false), kotlin.collections.MapsKt.emptyMap());
        // Each URL is trimmed, loses a trailing "/", and is dropped if blank; the LinkedHashSet
        // removes duplicates while keeping first-seen order. Example: [" a/ ", "a", " "] becomes
        // ["a"].
        List<String> normalizedApiBaseUrls = apiBaseUrls.stream()
                .map(url -> KotlinStrings.trim(url).toString())
                .map(url -> KotlinStrings.removeSuffix(url, "/"))
                .filter(url -> !StringUtils.isBlank(url))
                .collect(Collectors.collectingAndThen(
                        Collectors.toCollection(LinkedHashSet::new),
                        CollectionUtils::toList));
        // An empty list, for example from a missing JSON array, falls back to the default base.
        if (normalizedApiBaseUrls.isEmpty()) {
            normalizedApiBaseUrls = fallback.apiBaseUrls;
        }
        List<String> normalizedWebBaseUrls = webBaseUrls.stream()
                .map(url -> KotlinStrings.trim(url).toString())
                .map(url -> KotlinStrings.removeSuffix(url, "/"))
                .filter(url -> !StringUtils.isBlank(url))
                .collect(Collectors.collectingAndThen(
                        Collectors.toCollection(LinkedHashSet::new),
                        CollectionUtils::toList));
        if (normalizedWebBaseUrls.isEmpty()) {
            normalizedWebBaseUrls = fallback.webBaseUrls;
        }
        // Download URLs are trimmed, filtered and de-duplicated like the others, but keep trailing
        // slashes and have no fallback, so this list may be empty.
        List<String> normalizedDownloadUrls = downloadUrls.stream()
                .map(url -> KotlinStrings.trim(url).toString())
                .filter(url -> !StringUtils.isBlank(url))
                .collect(Collectors.collectingAndThen(
                        Collectors.toCollection(LinkedHashSet::new),
                        CollectionUtils::toList));
        // An issuedAt of 0 or less becomes now, and an expiresAt of 0 or less becomes the resolved
        // issue time plus 21600 seconds (6 hours). Example: issuedAt 5000 with expiresAt 0 gives
        // expiresAt 26600. A normalized config therefore always has a positive expiresAt, so the
        // no-expiry branch of isUsableAt only applies to configs built directly.
        return new RuntimeConfig(
                configVersion,
                issuedAt > 0L ? issuedAt : (System.currentTimeMillis() / 1000L),
                expiresAt > 0L ? expiresAt : ((issuedAt > 0L ? issuedAt : (System.currentTimeMillis() / 1000L)) + 6 * 60 * 60),
                normalizedApiBaseUrls,
                normalizedWebBaseUrls,
                normalizedDownloadUrls,
                appQuotaExhaustedText,
                upgrade,
                notice,
                features);
    }

    /**
     * Reads a config in the shape the server signs and {@link RemoteConfigFetcher} caches under
     * "runtime_config_v1", normalized.
     */
    public static RuntimeConfig fromJson(JSONObject json) {
        // A missing or non-object value becomes an empty object, so the upgrade fields read as 0,
        // false and empty strings.
        JSONObject upgradeJson = json.optJSONObject("upgrade");
        if (upgradeJson == null) {
            upgradeJson = new JSONObject();
        }
        JSONObject noticeJson = json.optJSONObject("notice");
        if (noticeJson == null) {
            noticeJson = new JSONObject();
        }
        // The LinkedHashMap keeps the order the JSON keys iterator yields; each flag is read with
        // optBoolean, so a missing or unreadable value becomes false.
        Map<String, Boolean> features = new LinkedHashMap<>();
        JSONObject featuresJson = json.optJSONObject("features");
        if (featuresJson != null) {
            for (Iterator<String> keys = featuresJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                features.put(key, featuresJson.optBoolean(key));
            }
        }
        // A missing config_version, issued_at or expires_at reads as 0; normalized then fills in
        // both times.
        return new RuntimeConfig(
                json.optInt("config_version"),
                json.optLong("issued_at"),
                json.optLong("expires_at"),
                stringList(json.optJSONArray("api_base_urls")),
                stringList(json.optJSONArray("web_base_urls")),
                stringList(json.optJSONArray("download_urls")),
                json.optString("app_quota_exhausted_text"),
                new UpgradeInfo(upgradeJson.optInt("latest_version_code"), upgradeJson.optInt("min_supported_version_code"),
                        upgradeJson.optBoolean("force_upgrade"), upgradeJson.optString("upgrade_title"),
                        upgradeJson.optString("upgrade_message")),
                new AppNotice(noticeJson.optBoolean("enabled"), noticeJson.optString("id"), noticeJson.optString("title"),
                        noticeJson.optString("message"), noticeJson.optString("confirm_text"),
                        noticeJson.optBoolean("repeat_on_open")),
                features).normalized();
    }

    /**
     * A null array yields an empty list, which normalized turns into the default base for the two
     * base URL lists.
     */
    private static List<String> stringList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Shallow copy: the new instance shares the same lists, map, upgrade and notice objects.
     */
    public final RuntimeConfig copy() {
        return new RuntimeConfig(configVersion, issuedAt, expiresAt, apiBaseUrls, webBaseUrls, downloadUrls,
                appQuotaExhaustedText, upgrade, notice, features);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RuntimeConfig)) {
            return false;
        }
        RuntimeConfig other = (RuntimeConfig) o;
        // Compares all ten fields in declaration order and returns false at the first difference.
        if (configVersion != other.configVersion) {
            return false;
        }
        if (issuedAt != other.issuedAt) {
            return false;
        }
        if (expiresAt != other.expiresAt) {
            return false;
        }
        if (!KotlinIntrinsics.equal(apiBaseUrls, other.apiBaseUrls)) {
            return false;
        }
        if (!KotlinIntrinsics.equal(webBaseUrls, other.webBaseUrls)) {
            return false;
        }
        if (!KotlinIntrinsics.equal(downloadUrls, other.downloadUrls)) {
            return false;
        }
        if (!KotlinIntrinsics.equal(appQuotaExhaustedText, other.appQuotaExhaustedText)) {
            return false;
        }
        if (!KotlinIntrinsics.equal(upgrade, other.upgrade)) {
            return false;
        }
        if (!KotlinIntrinsics.equal(notice, other.notice)) {
            return false;
        }
        if (!KotlinIntrinsics.equal(features, other.features)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the same order equals checks them, multiplying by 31 between steps,
        // so configs that are equal also hash equally.
        int result = Integer.hashCode(configVersion) * 31;
        result = (Long.hashCode(issuedAt) + result) * 31;
        result = (Long.hashCode(expiresAt) + result) * 31;
        result = (apiBaseUrls.hashCode() + result) * 31;
        result = (webBaseUrls.hashCode() + result) * 31;
        result = JsonUtils.hashAppend((downloadUrls.hashCode() + result) * 31, 31, appQuotaExhaustedText);
        result = (upgrade.hashCode() + result) * 31;
        result = (notice.hashCode() + result) * 31;
        return features.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "RuntimeConfig(configVersion=" + configVersion + ", issuedAt=" + issuedAt + ", expiresAt=" + expiresAt
                + ", apiBaseUrls=" + apiBaseUrls + ", webBaseUrls=" + webBaseUrls + ", downloadUrls=" + downloadUrls
                + ", appQuotaExhaustedText=" + appQuotaExhaustedText + ", upgrade=" + upgrade
                + ", notice=" + notice + ", features=" + features + ")";
    }
}
