/*
 * Plays a video in a full-screen player under a header with a back button and optional title.
 * onCreate binds the views and reads the intent. With neither a positive video id nor a usable
 * fallback URL, it shows an error. With only a URL, it calls startPlayback directly. With an id,
 * it hands the id and URL to a DispatchTask on a single background thread. The player is rebuilt
 * on each startPlayback and released on destroy, and the loading overlay doubles as the error
 * display through setLoadingState and showError.
 */
package net.garmerio.userapp;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.ui.PlayerView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.BaseActivity;
import app.ui.DispatchTask;
import app.ui.ClickListener;
import app.ui.ConnectionHelper;
import app.ui.StringUtils;
import app.ui.MapUtils;
import app.ui.KotlinIntrinsics;
import app.ui.DateFilterOption;
import app.ui.ApiTracker;
import app.ui.RequestContext;
import app.ui.EdgeToEdgeHelper;
import app.ui.ChatUi;
import app.ui.KotlinStrings;
import app.ui.VideoPlayerBinding;
import app.ui.VideoPlayerListener;
import app.ui.ViewFinder;

public final class VideoPlayerActivity extends BaseActivity {
    public static final int DEFAULT_ID = 0;
    /**
     * Current player, or null before startPlayback runs and after onDestroy. startPlayback
     * releases any earlier instance before replacing it, while onStop and showError only pause it.
     */
    public ExoPlayer player;
    public VideoPlayerBinding binding;
    /**
     * Single worker thread that runs the DispatchTask started when a positive video id is given.
     * It is shut down in onDestroy.
     */
    public final ExecutorService executor;
    /**
     * Set to true at the start of onDestroy and never cleared anywhere in this class.
     */
    public boolean destroyed;

    public VideoPlayerActivity() {
        ExecutorService service = Executors.newSingleThreadExecutor();
        KotlinIntrinsics.checkNotNullExpressionValue(service, "newSingleThreadExecutor(...)");
        this.executor = service;
    }

    /**
     * Binds the layout and fills the header from the intent, then picks a start path. It shows an
     * error when there is neither a positive id nor a usable URL, starts playback directly when
     * only a URL is given, and queues background work when an id is given.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            // The same window flag is added again in onResume.
            window.addFlags(8192);
        }

        // Edge-to-edge handling is applied only on API 33 and above, both here and in onResume.
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }

        ApiTracker.INSTANCE.init(this);
        View root = this.getLayoutInflater().inflate(R.layout.activity_video_player, null, false);
        // missingId always holds the id of the view being looked up. When a lookup returns null,
        // the nested ifs fall through to the throw at the end, which names that view. For example,
        // if the back button is absent, the error names videoPlayerBackBtn.
        int missingId = R.id.videoLoadingOverlay;
        LinearLayout loadingOverlay = (LinearLayout) ViewFinder.findChildViewById(root, R.id.videoLoadingOverlay);
        if (loadingOverlay != null) {
            missingId = R.id.videoPlayerBackBtn;
            ImageView backButton = (ImageView) ViewFinder.findChildViewById(root, R.id.videoPlayerBackBtn);
            if (backButton != null) {
                missingId = R.id.videoPlayerContentTitle;
                TextView contentTitle = (TextView) ViewFinder.findChildViewById(root, R.id.videoPlayerContentTitle);
                if (contentTitle != null) {
                    missingId = R.id.videoPlayerHeader;
                    LinearLayout header = (LinearLayout) ViewFinder.findChildViewById(root, R.id.videoPlayerHeader);
                    if (header != null) {
                        missingId = R.id.videoPlayerStatus;
                        TextView status = (TextView) ViewFinder.findChildViewById(root, R.id.videoPlayerStatus);
                        if (status != null) {
                            missingId = R.id.videoPlayerToolbarTitle;
                            TextView toolbarTitle = (TextView) ViewFinder.findChildViewById(root,
                                    R.id.videoPlayerToolbarTitle);
                            if (toolbarTitle != null) {
                                missingId = R.id.videoPlayerView;
                                PlayerView playerView = (PlayerView) ViewFinder.findChildViewById(root,
                                        R.id.videoPlayerView);
                                if (playerView != null) {
                                    // The inflated root is cast to LinearLayout, so the layout's
                                    // root element must be one.
                                    LinearLayout rootLayout = (LinearLayout) root;
                                    this.binding = new VideoPlayerBinding(rootLayout, loadingOverlay, backButton,
                                            contentTitle, header, status, toolbarTitle, playerView);
                                    this.setContentView(rootLayout);
                                    VideoPlayerBinding viewBinding = this.binding;
                                    // binding was assigned just above, so this and the following
                                    // re-read checks cannot fail inside onCreate.
                                    if (viewBinding == null) {
                                        KotlinIntrinsics.throwUninitializedProperty("binding");
                                        throw null;
                                    }

                                    ChatUi.applyInsetPadding((LinearLayout) viewBinding.header);
                                    viewBinding = this.binding;
                                    if (viewBinding == null) {
                                        KotlinIntrinsics.throwUninitializedProperty("binding");
                                        throw null;
                                    }

                                    ((TextView) viewBinding.toolbarTitle)
                                            .setText(this.getString(R.string.video_player_title_default));
                                    // A missing title extra becomes an empty string, which leaves
                                    // the content title hidden.
                                    String titleExtra = this.getIntent().getStringExtra("extra_title");
                                    if (titleExtra == null) {
                                        titleExtra = "";
                                    }

                                    // Trimmed first, so a whitespace-only title counts as blank.
                                    // The content title view is made visible only for a non-blank
                                    // title and gone otherwise.
                                    String title = KotlinStrings.trim(titleExtra).toString();
                                    viewBinding = this.binding;
                                    if (viewBinding == null) {
                                        KotlinIntrinsics.throwUninitializedProperty("binding");
                                        throw null;
                                    }

                                    ((TextView) viewBinding.contentTitle)
                                            .setVisibility(!StringUtils.isBlank(title) ? 0 : 8);
                                    viewBinding = this.binding;
                                    if (viewBinding == null) {
                                        KotlinIntrinsics.throwUninitializedProperty("binding");
                                        throw null;
                                    }

                                    ((TextView) viewBinding.contentTitle).setText(title);
                                    viewBinding = this.binding;
                                    if (viewBinding == null) {
                                        KotlinIntrinsics.throwUninitializedProperty("binding");
                                        throw null;
                                    }

                                    ((ImageView) viewBinding.backButton).setOnClickListener(new ClickListener(this, 5));
                                    viewBinding = this.binding;
                                    if (viewBinding == null) {
                                        KotlinIntrinsics.throwUninitializedProperty("binding");
                                        throw null;
                                    }

                                    ((PlayerView) viewBinding.playerView).setKeepScreenOn(true);
                                    // An absent id defaults to 0, which is handled like any
                                    // non-positive id: no background work, only the fallback URL.
                                    int id = this.getIntent().getIntExtra("extra_video_id", 0);
                                    String fallbackUrl = this.getIntent().getStringExtra("extra_fallback_url");
                                    if (fallbackUrl == null) {
                                        fallbackUrl = "";
                                    }

                                    // The fallback URL is normalised before the check, so a
                                    // whitespace-only extra counts as missing.
                                    String url = this.normalizeUrl(fallbackUrl);
                                    if (id <= 0 && StringUtils.isBlank(url)) {
                                        String message = this.getString(R.string.video_player_missing_url);
                                        KotlinIntrinsics.checkNotNullExpressionValue(message, "getString(...)");
                                        this.showError(message);
                                    } else {
                                        String message = this.getString(R.string.video_player_loading);
                                        KotlinIntrinsics.checkNotNullExpressionValue(message, "getString(...)");
                                        // The overlay and loading text are shown before either
                                        // start path, so they are visible while playback or the
                                        // background task gets going.
                                        this.setLoadingState(message, true);
                                        if (id <= 0) {
                                            this.startPlayback(url);
                                        } else {
                                            // The id and the already normalised URL go to
                                            // DispatchTask, which runs off the main thread on the
                                            // single executor.
                                            this.executor.execute(new DispatchTask(this, id, url, 5));
                                        }
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing; the message uses the resource name of
        // missingId.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Order matters here. The flag is set first, then the view is detached from the player before
     * the player is released. The field is then cleared so later reads see no player. shutdown
     * lets an already submitted task finish but rejects new ones.
     */
    @Override
    public final void onDestroy() {
        this.destroyed = true;
        VideoPlayerBinding viewBinding = this.binding;
        if (viewBinding == null) {
            KotlinIntrinsics.throwUninitializedProperty("binding");
            throw null;
        }

        ((PlayerView) viewBinding.playerView).setPlayer(null);
        ExoPlayer current = this.player;
        if (current != null) {
            current.release();
        }

        this.player = null;
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = this.getWindow();
        if (window != null) {
            window.addFlags(8192);
        }

        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }

    }

    /**
     * Pauses rather than releases, so the prepared player and its position survive. onResume does
     * not set playWhenReady back to true.
     */
    @Override
    public final void onStop() {
        super.onStop();
        ExoPlayer current = this.player;
        if (current != null) {
            current.setPlayWhenReady(false);
        }

    }

    /**
     * Builds a fresh ExoPlayer whose HTTP requests carry the app's headers, attaches it to the
     * view and starts loading requestUrl. Any previous player is released first, so a second call
     * replaces playback instead of stacking players. requestUrl must be non-null and is used
     * exactly as given, with no normalisation here.
     */
    public final void startPlayback(String requestUrl) {
        KotlinIntrinsics.checkNotNullParameter(requestUrl, "requestUrl");
        DateFilterOption[] headers = new DateFilterOption[4];
        // Referer, fingerprint and cookie all come from the request context built for this URL.
        RequestContext requestContext = ConnectionHelper.requestContextFor(this, requestUrl);
        headers[0] = new DateFilterOption("User-Agent", "Mozilla/5.0 examplehub-android-shell/0.1");
        String referer = requestContext.referer;
        headers[1] = new DateFilterOption("Referer", referer);
        String fingerprint = requestContext.fingerprint;
        headers[2] = new DateFilterOption("x-device-fingerprint", fingerprint);
        headers[3] = new DateFilterOption("x-app-client", "android-native");
        // LinkedHashMap keeps the headers in insertion order. A Cookie entry is added only when
        // non-blank, so the map ends with four or five entries.
        LinkedHashMap headerMap = new LinkedHashMap<>(MapUtils.mapCapacity(4));
        MapUtils.putAll(headers, headerMap);
        String cookie = requestContext.cookie;
        if (!StringUtils.isBlank(cookie)) {
            headerMap.put("Cookie", cookie);
        }

        // The old instance is released here but stays in this.player until newPlayer replaces it
        // further down.
        ExoPlayer previous = this.player;
        if (previous != null) {
            previous.release();
        }

        DefaultHttpDataSource.Factory httpConfig = new DefaultHttpDataSource.Factory();
        httpConfig.setAllowCrossProtocolRedirects(true);
        // Connection attempts time out after 12 s and reads after 30 s. Redirects between http and
        // https are followed.
        httpConfig.setConnectTimeoutMs(12000);
        httpConfig.setReadTimeoutMs(30000);
        // User-Agent is always put first in the headers above, so the NoSuchElementException
        // branch is not reached from this method. The value is set both as the factory's user
        // agent and inside the default request properties.
        Object userAgent = headerMap.get("User-Agent");
        if (userAgent == null && !headerMap.containsKey("User-Agent")) {
            throw new NoSuchElementException("Key User-Agent is missing in the map.");
        }
        httpConfig.setUserAgent((String) userAgent);
        httpConfig.setDefaultRequestProperties(headerMap);

        ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
        // The media source factory is built on this HTTP factory, so each request the player makes
        // through it carries the same headers and timeouts.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(httpConfig, new DefaultExtractorsFactory());
        builder.setMediaSourceFactory(mediaSourceFactory);
        ExoPlayer newPlayer = builder.build();
        // The listener receives this activity and is added before prepare, so it is registered for
        // every state change that follows.
        VideoPlayerListener listener = new VideoPlayerListener(this);
        newPlayer.addListener(listener);
        this.player = newPlayer;
        VideoPlayerBinding viewBinding = this.binding;
        if (viewBinding == null) {
            KotlinIntrinsics.throwUninitializedProperty("binding");
            throw null;
        }

        ((PlayerView) viewBinding.playerView).setPlayer(newPlayer);
        viewBinding = this.binding;
        if (viewBinding == null) {
            KotlinIntrinsics.throwUninitializedProperty("binding");
            throw null;
        }

        ((PlayerView) viewBinding.playerView).setShowBuffering(2);
        // The media item is set, then prepare runs, then playWhenReady; playback begins on its own
        // once the player is ready.
        newPlayer.setMediaItem(MediaItem.fromUri(requestUrl));
        newPlayer.prepare();
        newPlayer.setPlayWhenReady(true);
    }

    public final String normalizeUrl(String rawUrl) {
        String result;
        normalize: {
            String trimmed = KotlinStrings.trim(rawUrl).toString();
            if (StringUtils.isBlank(trimmed)) {
                return "";
            }

            if (!StringUtils.startsWith(trimmed, "https://", true) && !StringUtils.startsWith(trimmed, "http://", true)) {
                if (StringUtils.startsWith(trimmed, "//", false)) {
                    result = "https:".concat(trimmed);
                    break normalize;
                }

                result = ApiTracker.INSTANCE.buildUrl(this, trimmed);
            } else {
                result = trimmed;
            }
        }

        return result;
    }

    /**
     * Shows or hides the overlay and always replaces the status text, even when hiding.
     */
    public final void setLoadingState(String message, boolean visible) {
        VideoPlayerBinding viewBinding = this.binding;
        if (viewBinding == null) {
            KotlinIntrinsics.throwUninitializedProperty("binding");
            throw null;
        }

        ((LinearLayout) viewBinding.loadingOverlay).setVisibility(visible ? 0 : 8);
        viewBinding = this.binding;
        if (viewBinding == null) {
            KotlinIntrinsics.throwUninitializedProperty("binding");
            throw null;
        }

        ((TextView) viewBinding.status).setText(message);
    }

    /**
     * Reuses the loading overlay to show the message and pauses any player without releasing it.
     * The player stays attached until onDestroy or the next startPlayback releases it.
     */
    public final void showError(String message) {
        this.setLoadingState(message, true);
        ExoPlayer current = this.player;
        if (current != null) {
            current.setPlayWhenReady(false);
        }

    }
}
