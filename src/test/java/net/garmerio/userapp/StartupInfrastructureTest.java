/*
 * Runs the app's startup helpers under Robolectric against a local backend that TestBackend
 * restarts with fresh state before each test and stops after each: remote config fetching and its
 * cache, probing and failover between API bases in ApiTracker and ServerSelector, and crash-report
 * upload. The tests drive these through the application's SharedPreferences, so a config or report
 * queue written in one step is what the next call in the same test reads.
 */
package net.garmerio.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.ConfigResult;
import app.ui.CrashReporter;
import app.ui.RemoteConfigFetcher;
import app.ui.SelectionResult;
import app.ui.ServerSelector;

/** The start path's infrastructure against the stand-in backend: runtime config, API base, crash reports. */
@RunWith(RobolectricTestRunner.class)
public class StartupInfrastructureTest {
    private Application app;
    private String base;

    @Before
    public void setUp() {
        // fresh() builds the URL on the port of the yule.api.base system property, and the tests
        // expect it to equal the API base the app falls back to.
        base = TestBackend.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stopping here frees the port for the next test's fresh(), which also stops any leftover
        // server before starting.
        TestBackend.stop();
    }

    @Test
    public void configThatFailsTheSignatureCheckFallsBackToTheBaseSetting() throws Exception {
        // The backend's runtime-config reply carries no signature, so the fetch is expected to
        // reject it and name invalid_signature in the error.
        ConfigResult result = RemoteConfigFetcher.fetchRemoteConfig(app);

        assertFalse(result.fetchedRemotely);
        assertTrue(result.error, result.error.contains("invalid_signature"));
        // After the rejection the config holds just the one fallback base, and buildUrl joins a
        // path onto it.
        assertEquals(Collections.singletonList(base), result.runtimeConfig.apiBaseUrls);
        assertEquals(base + "/api/me", ApiTracker.buildUrl(app, "/api/me"));
    }

    @Test
    public void cachedConfigIsUsedOnlyWhileFresh() throws Exception {
        long now = System.currentTimeMillis() / 1000L;
        // An entry that expires an hour from now is still fresh, so its version 5 is what the
        // fetch returns.
        cacheConfig(5, now + 3600);
        assertEquals(5, RemoteConfigFetcher.fetchRemoteConfig(app).runtimeConfig.configVersion);

        // An entry that expired eight days ago is not used, and the result is a config with
        // version 0.
        cacheConfig(6, now - 8 * 24 * 3600);
        assertEquals(0, RemoteConfigFetcher.fetchRemoteConfig(app).runtimeConfig.configVersion);
    }

    @Test
    public void probeSelectsTheBaseThatAnswers() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The first candidate points at port 1, where nothing answers, so only the test backend
        // can be selected.
        SelectionResult result = ServerSelector.probeApiBases(activity, Arrays.asList("http://127.0.0.1:1", base), 1200L, 1400L);

        assertEquals(base, result.selectedApiBase);
        assertEquals(1, result.probeResults.size());

        ServerSelector.postStartupBugReport(activity, ApiTracker.getConfig(app), result, false, "boot_warmup");
        // The bug-report upload is checked through CrashReporter's breadcrumbs, which must record
        // a 200 response from the backend's bug-report endpoint.
        assertTrue(CrashReporter.breadcrumbs.toString().contains("response 200 " + base + "/api/app/bug-report"));
    }

    @Test
    public void threeFailuresInARowGiveTheDefaultBaseBack() {
        // A success on the unreachable base makes it the current base.
        ApiTracker.markSuccess(app, "http://127.0.0.1:1/api/me");
        assertEquals("http://127.0.0.1:1", ApiTracker.getBaseUrl(app));

        // Two failures in a row keep the base. The third restores the default, which here is the
        // backend's URL.
        ApiTracker.markFailure(app, "http://127.0.0.1:1/api/me");
        ApiTracker.markFailure(app, "http://127.0.0.1:1/api/me");
        assertEquals("http://127.0.0.1:1", ApiTracker.getBaseUrl(app));
        ApiTracker.markFailure(app, "http://127.0.0.1:1/api/me");
        assertEquals(base, ApiTracker.getBaseUrl(app));
    }

    @Test
    public void handledErrorsAreUploadedAndKeptWhileTheServerIsDown() throws Exception {
        CrashReporter.reportHandledException("test_area", new IllegalStateException("boom"), Collections.singletonMap("k", "v"));
        // With the server up, the report is uploaded and the pending queue is empty once sending
        // ends.
        assertEquals(0, pendingReportsAfterUpload());

        // With the server stopped the upload fails, so the report stays queued in preferences.
        TestBackend.stop();
        CrashReporter.reportHandledException("test_area", new IllegalStateException("boom"), Collections.emptyMap());
        assertEquals(1, pendingReportsAfterUpload());
    }

    private int pendingReportsAfterUpload() throws InterruptedException {
        // Polls CrashReporter.sending every 50 ms for up to 15 s so that the upload thread has
        // finished before the queue is read. On timeout the queue is counted as it stands.
        long deadline = System.currentTimeMillis() + 15000;
        while (CrashReporter.sending.get() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // Counts the entries of the JSON array of pending reports in the crash reporter's
        // preferences file. A missing key reads as an empty array, giving 0.
        String pending = app.getSharedPreferences("yule_crash_reporter", 0).getString("pending_reports", "[]");
        try {
            return new JSONArray(pending).length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes a config straight into the preference key the fetch reads its cache from, with
     * issued_at two hours before expiry and both base lists set to the backend.
     */
    private void cacheConfig(int version, long expiresAt) throws Exception {
        JSONObject config = new JSONObject()
                .put("config_version", version)
                .put("issued_at", expiresAt - 7200)
                .put("expires_at", expiresAt)
                .put("api_base_urls", new JSONArray().put(base))
                .put("web_base_urls", new JSONArray().put(base));
        SharedPreferences prefs = app.getSharedPreferences("yule_shell_prefs", 0);
        // commit() writes synchronously, so the fetch that follows sees the entry.
        prefs.edit().putString("runtime_config_v1", config.toString()).commit();
    }
}
