/*
 * Drives VideoPlayerActivity under Robolectric against the local test backend and checks what it
 * requests and shows on screen. setUp installs a JVM-wide default ResponseCache that records each
 * outgoing request's headers into sent, so tests can assert on headers and on which endpoints were
 * hit. tearDown removes the cache and stops the server. The helpers me() and post() call the
 * backend directly with the app's device fingerprint, so they see the same user whose quota the
 * activity's play call spends. Playback is awaited by polling a condition while advancing the main
 * looper, so that messages posted to the main thread run.
 */
package net.garmerio.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ui.ConnectionHelper;

/** The video player (VideoPlayerActivity, opened from favourites) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    /**
     * Request headers of each HTTP request the app's connections send, by "METHOD path": the JDK
     * asks the default ResponseCache with the headers about to go out; it answers nothing, so every
     * request goes on to the stand-in.
     */
    private final Map<String, Map<String, List<String>>> sent = new ConcurrentHashMap<>();
    private Context app;
    private String base;

    @Before
    public void setUp() {
        // Fresh server state for each test keeps the quota counts independent of earlier tests.
        base = TestBackend.fresh();
        app = RuntimeEnvironment.getApplication();
        // The cache is global to the JVM, so it also records the requests from me() and post(). A
        // later request with the same method and path overwrites the earlier entry.
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                sent.put(method + " " + uri.getPath(), headers);
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                // Returning null from put declines to store responses, so nothing is ever served
                // from this cache.
                return null;
            }
        });
    }

    @After
    public void tearDown() {
        // Resetting the JVM-wide default stops the recorder from reaching other test classes.
        ResponseCache.setDefault(null);
        TestBackend.stop();
    }

    @Test
    public void playsAVideoByIdThroughThePlayCallWithTheAppsHeaders() throws Exception {
        // The quota is read before playback so that the single deduction made by the play call can
        // be checked afterwards.
        int quota = me().getInt("remaining_quota");
        // What the status line shows from here on, with the loading overlay when it is up
        // (lifecycle steps before visible() leave the main looper alone, so nothing has been shown yet).
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, video(1)).create();
        VideoPlayerActivity activity = controller.get();
        TextView status = activity.findViewById(R.id.videoPlayerStatus);
        View overlay = activity.findViewById(R.id.videoLoadingOverlay);
        List<String> shown = new ArrayList<>();
        // Records the initial status text, prefixed with "overlay " while the loading overlay is
        // visible, before the watcher is attached.
        shown.add((overlay.getVisibility() == View.VISIBLE ? "overlay " : "") + status.getText());
        status.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each later change is recorded with the overlay state at that moment, which
                // builds the sequence asserted at the end.
                shown.add((overlay.getVisibility() == View.VISIBLE ? "overlay " : "") + s);
            }
        });
        // The lifecycle is finished only after the watcher is attached, so no status change is
        // missed.
        controller.start().postCreate(null).resume().visible();
        assertEquals("成都夜景航拍", ((TextView) activity.findViewById(R.id.videoPlayerContentTitle)).getText().toString());

        // Waits until the tone has played to its end and checks that there was no player error.
        awaitState(activity, Player.STATE_ENDED);
        ExoPlayer player = activity.player;
        assertSame(player, ((PlayerView) activity.findViewById(R.id.videoPlayerView)).getPlayer());
        // With an id, the media URL comes from the play call on the API base. For example, video 1
        // streams from base + /media/videos/1.wav.
        assertEquals(base + "/media/videos/1.wav", player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(quota - 1, me().getInt("remaining_quota"));
        // These are the headers of the stream request as the ResponseCache saw them. Each value is
        // a list, hence the bracketed strings.
        Map<String, List<String>> stream = sent.get("GET /media/videos/1.wav");
        assertEquals("[Mozilla/5.0 examplehub-android-shell/0.1]", String.valueOf(stream.get("User-Agent")));
        assertEquals("[" + ConnectionHelper.deviceFingerprint(app) + "]", String.valueOf(stream.get("x-device-fingerprint")));
        assertEquals("[android-native]", String.valueOf(stream.get("x-app-client")));
        assertEquals("[" + base + "/]", String.valueOf(stream.get("Referer")));
        // Loading (on create, then buffering), ready hides the overlay, the end of the tone leaves "tap to play".
        String loading = "overlay " + app.getString(R.string.video_player_loading);
        // The first two entries are equal: the create-time text, then the same loading text
        // written again when buffering starts.
        assertEquals(loading, shown.get(0));
        assertEquals(loading, shown.get(1));
        // The playing text must come after those two entries with no overlay prefix, which means
        // the overlay is hidden by then.
        assertTrue(shown.toString(), shown.indexOf(app.getString(R.string.video_player_playing)) > 1);
        assertEquals(shown.toString(), app.getString(R.string.video_player_tap_to_play), shown.get(shown.size() - 1));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void failedPlayCallFallsBackToTheIntentsUrl() throws Exception {
        // An unchanged quota at the end shows that the failed play call spent nothing.
        int quota = me().getInt("remaining_quota");
        // Video 99 does not exist (404); the relative fallback is resolved against the API base.
        VideoPlayerActivity activity = open(video(99).putExtra("extra_fallback_url", " /media/videos/2.wav ")).get();

        awaitState(activity, Player.STATE_ENDED);
        // The extra's surrounding spaces are trimmed before the path is joined to the base.
        assertEquals(base + "/media/videos/2.wav", activity.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // Both the refused play call and the fallback stream request must have gone out.
        assertTrue(sent.containsKey("POST /api/videos/99/play"));
        assertTrue(sent.containsKey("GET /media/videos/2.wav"));
        assertEquals(quota, me().getInt("remaining_quota"));
    }

    @Test
    public void refusedPlayCallShowsTheServersMessage() throws Exception {
        // Posts play calls for video 1 until the server stops answering 200. The loop is capped at
        // 100 calls so that it ends even if the server never refuses.
        for (int i = 0; i < 100 && post("/api/videos/1/play") == 200; i++) {
            // spends the new user's quota
        }
        VideoPlayerActivity activity = open(video(1)).get();
        TextView status = activity.findViewById(R.id.videoPlayerStatus);

        String exhausted = "免费使用额度已用完，可以用兑换码充值或邀请好友获得额度。";
        // Waits until the status line shows exactly the server's refusal text.
        await(() -> exhausted.equals(status.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoLoadingOverlay).getVisibility());
        // When the play call is refused, no player is created and the overlay stays up.
        assertNull(activity.player);
        assertEquals(0, me().getInt("remaining_quota"));
    }

    @Test
    public void backClosesTheScreen() {
        VideoPlayerActivity activity = open(video(1)).get();

        activity.findViewById(R.id.videoPlayerBackBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheScreenReleasesThePlayer() throws Exception {
        ActivityController<VideoPlayerActivity> controller = open(video(1));
        VideoPlayerActivity activity = controller.get();
        // Waits for the player to exist so that there is something to release.
        await(() -> activity.player != null);
        ExoPlayer player = activity.player;
        PlayerView view = activity.findViewById(R.id.videoPlayerView);

        // Pausing and stopping must stop playback without releasing the player. Release is checked
        // only after destroy.
        controller.pause().stop();
        assertFalse(player.getPlayWhenReady());
        controller.destroy();
        // Destroy must release the player, detach it from the view, clear the field and shut down
        // the activity's executor.
        assertTrue(player.isReleased());
        assertNull(activity.player);
        assertNull(view.getPlayer());
        assertTrue(activity.executor.isShutdown());
    }

    @Test
    public void withoutAnIdTheIntentsUrlPlaysDirectlyAndPlayerErrorsReachTheScreen() throws Exception {
        int quota = me().getInt("remaining_quota");
        // No id and no URL: nothing to play, no request.
        VideoPlayerActivity none = open(new Intent().putExtra("extra_title", " ")).get();
        // With neither id nor URL, the status shows the missing-URL text, and a blank title hides
        // the title view.
        assertEquals(app.getString(R.string.video_player_missing_url), ((TextView) none.findViewById(R.id.videoPlayerStatus)).getText().toString());
        assertEquals(View.GONE, none.findViewById(R.id.videoPlayerContentTitle).getVisibility());
        assertNull(none.player);

        // No id: the URL is played without a play call; the stand-in's 404 becomes the player's error on screen.
        VideoPlayerActivity missing = open(new Intent().putExtra("extra_fallback_url", base + "/media/videos/99.wav")).get();
        TextView status = missing.findViewById(R.id.videoPlayerStatus);
        // The backend answers 404 for video 99, and this surfaces as a player error. The status
        // then shows that error's localized message, the overlay stays visible and play-when-ready
        // is cleared.
        await(() -> missing.player.getPlayerError() != null);
        assertEquals(missing.player.getPlayerError().getLocalizedMessage(), status.getText().toString());
        assertEquals(View.VISIBLE, missing.findViewById(R.id.videoLoadingOverlay).getVisibility());
        assertFalse(missing.player.getPlayWhenReady());
        assertTrue(sent.containsKey("GET /media/videos/99.wav"));
        // Matching on the key set's text catches a play call for any video id.
        assertFalse(sent.keySet().toString(), sent.keySet().toString().contains("/play"));
        assertEquals(quota, me().getInt("remaining_quota"));
    }

    private Intent video(int id) {
        // Every test video has the same title, which the first test checks on screen.
        return new Intent().putExtra("extra_video_id", id).putExtra("extra_title", "成都夜景航拍");
    }

    private static ActivityController<VideoPlayerActivity> open(Intent intent) {
        // setup() runs create through visible, so the activity starts loading at once.
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    private static void awaitState(VideoPlayerActivity activity, int state) throws InterruptedException {
        // Also asserts that the wait ended without a player error, so a failed stream fails the
        // test here rather than at a later assertion.
        await(() -> activity.player != null && activity.player.getPlaybackState() == state);
        assertNull(activity.player.getPlayerError());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 250 rounds, each a 40 ms real sleep for background work plus 100 ms of
        // main-looper time for posted and delayed messages, about 10 s of wall time in all. A
        // condition that is still false at the end fails the test.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private JSONObject me() throws Exception {
        // Reads the profile of the user the activity acts for, by sending the same device
        // fingerprint that the app's connections send.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/api/me").openConnection();
        c.setRequestProperty("x-device-fingerprint", ConnectionHelper.deviceFingerprint(app));
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        }
    }

    private int post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("x-device-fingerprint", ConnectionHelper.deviceFingerprint(app));
        // getResponseCode returns the status of a refusal as a code rather than throwing, so the
        // quota loop can stop on it.
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }
}
