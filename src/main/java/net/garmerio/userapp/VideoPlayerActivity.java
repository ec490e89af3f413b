package net.garmerio.userapp;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.ui.PlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.PlayerEventListener;
import app.ui.BaseActivity;
import app.ui.DispatchTask;
import app.ui.PlaylistEntry;
import app.ui.PlaybackItem;
import app.ui.MediaSourceHolder;
import app.ui.ClickListener;
import app.ui.VideoPlayer;
import app.ui.PlaybackMessage;
import app.ui.ConnectionHelper;
import app.ui.StringUtils;
import app.ui.MapUtils;
import app.ui.KotlinIntrinsics;
import app.ui.Token;
import app.ui.DateFilterOption;
import app.ui.PlaybackState;
import app.ui.PlayerHandler;
import app.ui.MediaItemBuilder;
import app.ui.ApiTracker;
import app.ui.KeyFlags;
import app.ui.ExtractorFactory;
import app.ui.DataSourceFactoryWrapper;
import app.ui.PlayerBuilder;
import app.ui.MediaSourceFactory;
import app.ui.PlaybackItemList;
import app.ui.ShuffleOrder;
import app.ui.Timeline;
import app.ui.TimelineEmptyException;
import app.ui.RequestContext;
import app.ui.EdgeToEdgeHelper;
import app.ui.ChatUi;
import app.ui.KotlinStrings;
import app.ui.VideoPlayerBinding;
import app.ui.ViewFinder;

/**
 * Full-screen player screen. Playback starts either directly from a URL given in the intent or,
 * when a positive video id is given, through a task run on the single background executor.
 */
public final class VideoPlayerActivity extends BaseActivity {
    public static final int DEFAULT_ID = 0;
    public VideoPlayer player;
    public VideoPlayerBinding binding;
    /**
     * Single-threaded, so lookups started by this activity run one at a time; shut down in
     * onDestroy, after which no new tasks are accepted.
     */
    public final ExecutorService executor;
    /**
     * Set first thing in onDestroy so work finishing later can tell the screen is gone.
     */
    public boolean destroyed;

    public VideoPlayerActivity() {
        ExecutorService service = Executors.newSingleThreadExecutor();
        KotlinIntrinsics.checkNotNullExpressionValue(service, "newSingleThreadExecutor(...)");
        this.executor = service;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            // 8192 is FLAG_SECURE, which keeps the window out of screenshots and non-secure
            // displays. It is applied again in onResume.
            window.addFlags(8192);
        }

        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }

        ApiTracker.INSTANCE.init(this);
        View root = this.getLayoutInflater().inflate(R.layout.activity_video_player, null, false);
        // Tracks the id of the next view looked up, so that if any lookup returns null the
        // exception below names the exact view that is missing.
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
                                    LinearLayout rootLayout = (LinearLayout) root;
                                    this.binding = new VideoPlayerBinding(rootLayout, loadingOverlay, backButton,
                                            contentTitle, header, status, toolbarTitle, playerView);
                                    this.setContentView(rootLayout);
                                    VideoPlayerBinding viewBinding = this.binding;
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
                                    String titleExtra = this.getIntent().getStringExtra("extra_title");
                                    if (titleExtra == null) {
                                        titleExtra = "";
                                    }

                                    // A missing title extra becomes an empty string, so the header
                                    // title is hidden (GONE) rather than showing "null".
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
                                    // An id of 0 or less means "no id"; playback then falls back
                                    // to the URL from the intent.
                                    int id = this.getIntent().getIntExtra("extra_video_id", 0);
                                    String fallbackUrl = this.getIntent().getStringExtra("extra_fallback_url");
                                    if (fallbackUrl == null) {
                                        fallbackUrl = "";
                                    }

                                    String url = this.normalizeUrl(fallbackUrl);
                                    // Both sources are empty, so an error is shown instead of a
                                    // spinner and no player is ever created.
                                    if (id <= 0 && StringUtils.isBlank(url)) {
                                        String message = this.getString(R.string.video_player_missing_url);
                                        KotlinIntrinsics.checkNotNullExpressionValue(message, "getString(...)");
                                        this.showError(message);
                                    } else {
                                        String message = this.getString(R.string.video_player_loading);
                                        KotlinIntrinsics.checkNotNullExpressionValue(message, "getString(...)");
                                        this.setLoadingState(message, true);
                                        // With no id the fallback URL is played at once on the
                                        // calling thread. Otherwise the background task receives
                                        // both the id and the fallback URL.
                                        if (id <= 0) {
                                            this.startPlayback(url);
                                        } else {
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
        // Reached only when one of the nested lookups above fails; missingId then holds the id of
        // that view.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // Set before the player is released so late callbacks or background results can see the
        // activity is being torn down.
        this.destroyed = true;
        VideoPlayerBinding viewBinding = this.binding;
        if (viewBinding == null) {
            KotlinIntrinsics.throwUninitializedProperty("binding");
            throw null;
        }

        ((PlayerView) viewBinding.playerView).setPlayer(null);
        VideoPlayer current = this.player;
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
            // FLAG_SECURE is applied again on every resume, not only in onCreate.
            window.addFlags(8192);
        }

        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.apply(this);
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
        VideoPlayer current = this.player;
        if (current != null) {
            // Pauses instead of releasing, so playback keeps its position; the player is released
            // only in onDestroy or when startPlayback runs again.
            current.setPlayWhenReady(false);
        }

    }

    /**
     * Builds a fresh player for requestUrl and starts it. Any earlier player is released first, so
     * at most one player exists per activity. Must run on the thread the player checks in
     * verifyThread.
     */
    public final void startPlayback(String requestUrl) {
        KotlinIntrinsics.checkNotNullParameter(requestUrl, "requestUrl");
        DateFilterOption[] headers = new DateFilterOption[4];
        RequestContext requestContext = ConnectionHelper.requestContextFor(this, requestUrl);
        headers[0] = new DateFilterOption("User-Agent", "Mozilla/5.0 examplehub-android-shell/0.1");
        String referer = requestContext.referer;
        headers[1] = new DateFilterOption("Referer", referer);
        String fingerprint = requestContext.fingerprint;
        headers[2] = new DateFilterOption("x-device-fingerprint", fingerprint);
        headers[3] = new DateFilterOption("x-app-client", "android-native");
        int targetState = 4;
        // Insertion order is kept, so headers go out in the order listed; a Cookie header is added
        // only when the request context has a non-blank cookie.
        LinkedHashMap headerMap = new LinkedHashMap<>(MapUtils.mapCapacity(4));
        MapUtils.putAll(headers, headerMap);
        String cookie = requestContext.cookie;
        if (!StringUtils.isBlank(cookie)) {
            headerMap.put("Cookie", cookie);
        }

        VideoPlayer previous = this.player;
        if (previous != null) {
            previous.release();
        }

        DefaultHttpDataSource.Factory httpConfig = new DefaultHttpDataSource.Factory();
        httpConfig.setAllowCrossProtocolRedirects(true);
        httpConfig.setConnectTimeoutMs(12000);
        httpConfig.setReadTimeoutMs(30000);
        Object userAgent = headerMap.get("User-Agent");
        // headerMap always holds User-Agent from headers[0]; this check only guards the cast
        // below.
        if (userAgent == null && !headerMap.containsKey("User-Agent")) {
            throw new NoSuchElementException("Key User-Agent is missing in the map.");
        }
        httpConfig.setUserAgent((String) userAgent);
        // The request properties are replaced all at once under their own lock, and the cached
        // snapshot is dropped, so the next connection uses exactly this header set.
        httpConfig.setDefaultRequestProperties(headerMap);

        PlayerBuilder builder = new PlayerBuilder(this);
        MediaSourceFactory mediaSourceFactory = new MediaSourceFactory(httpConfig, new ExtractorFactory());
        // The builder can be configured and built only once; the state checks enforce that order.
        KotlinIntrinsics.checkState(!builder.built);
        builder.mediaSourceFactorySupplier = new DataSourceFactoryWrapper(mediaSourceFactory, 1);
        KotlinIntrinsics.checkState(!builder.built);
        builder.built = true;
        VideoPlayer newPlayer = new VideoPlayer(builder);
        PlayerEventListener listener = new PlayerEventListener(this);
        newPlayer.listeners.add(listener);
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
        PlaybackItemList items = MediaItemBuilder.of(PlaybackItem.fromUri(requestUrl));
        newPlayer.verifyThread();
        ArrayList sources = new ArrayList<>();
        for (int index = 0; index < items.count; index++) {
            sources.add(newPlayer.mediaSourceFactory.createMediaSource((PlaybackItem) items.get(index)));
        }

        newPlayer.verifyThread();
        newPlayer.currentWindowIndex(newPlayer.playbackInfo);
        newPlayer.currentPosition();
        // Counts one operation not yet acknowledged by the internal playback thread; the message
        // sent below is that operation.
        newPlayer.pendingOperationAcks++;
        ArrayList holders = newPlayer.mediaSourceHolders;
        if (!holders.isEmpty()) {
            // Drop every existing holder and shift the shuffle order accordingly.
            int removedSize = holders.size();
            // Removal goes from the end back to the start so the indices still to be removed do
            // not shift.
            for (int index = removedSize - 1; index >= 0; index--) {
                holders.remove(index);
            }

            ShuffleOrder oldOrder = newPlayer.shuffleOrder;
            int[] shuffled = oldOrder.shuffled;
            // Shuffle indices below removedSize are dropped and the rest are moved down by
            // removedSize, keeping their order. Example: shuffled [2,0,3,1] with removedSize 2
            // gives [0,1]. The new order is seeded from the old random, so results stay
            // reproducible.
            int[] remaining = new int[shuffled.length - removedSize];
            int removedCount = 0;
            for (int position = 0; position < shuffled.length; position++) {
                int value = shuffled[position];
                if (value >= 0 && value < removedSize) {
                    removedCount++;
                } else {
                    int target = position - removedCount;
                    if (value >= 0) {
                        value -= removedSize;
                    }
                    remaining[target] = value;
                }
            }

            newPlayer.shuffleOrder = new ShuffleOrder(remaining, new Random(oldOrder.random.nextLong()));
        }

        ArrayList newHolders = new ArrayList<>();
        for (int index = 0; index < sources.size(); index++) {
            MediaSourceHolder holder = new MediaSourceHolder((Token) sources.get(index), newPlayer.useLazyPreparation);
            newHolders.add(holder);
            // New entries are placed at the front, at positions 0..n-1, matching cloneAndInsert on
            // the shuffle order.
            holders.add(index, new PlaylistEntry(holder.uid, holder.mediaSource));
        }

        newPlayer.shuffleOrder = newPlayer.shuffleOrder.cloneAndInsert(newHolders.size());
        Timeline timeline = new Timeline(holders, newPlayer.shuffleOrder);
        int windowCount = timeline.windowCount;
        // windowCount is never negative, so this check can only pass for an invalid timeline.
        if (!timeline.isEmpty() && -1 >= windowCount) {
            throw new TimelineEmptyException();
        }

        int firstIndex = timeline.firstWindowIndex(newPlayer.shuffleModeEnabled);
        PlaybackState masked = newPlayer.maskTimeline(newPlayer.playbackInfo, timeline,
                newPlayer.periodPosition(timeline, firstIndex, -9223372036854775807L));
        int maskedState = masked.state;
        // When there is a valid first window and the masked state is not idle (1), the state
        // becomes buffering (2). Otherwise the masked state is kept; targetState starts at 4
        // (ended).
        if (firstIndex != -1 && maskedState != 1) {
            if (!timeline.isEmpty() && firstIndex < windowCount) {
                targetState = 2;
            }
        } else {
            targetState = maskedState;
        }

        PlaybackState updated = masked.copyWithState(targetState);
        PlayerHandler internalHandler = newPlayer.internalHandler;
        long startPositionUs = KeyFlags.msToUs(-9223372036854775807L);
        ShuffleOrder order = newPlayer.shuffleOrder;
        // Message 17 carries the new media list to the internal playback thread. The UI state is
        // then updated at once with the masked timeline, without waiting for that thread.
        internalHandler.handler.obtainMessage(17, new PlaybackMessage(newHolders, order, firstIndex, startPositionUs))
                .sendToTarget();
        newPlayer.updatePlaybackInfo(updated, 0,
                !newPlayer.playbackInfo.periodId.periodUid.equals(updated.periodId.periodUid)
                        && !newPlayer.playbackInfo.timeline.isEmpty(),
                4, newPlayer.positionUsOf(updated), -1, false);
        newPlayer.updateAvailableCommands();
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
     * Shows or hides (GONE) the overlay; the status text is updated either way.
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
     * Errors reuse the loading overlay, which stays visible with the message, and playback is
     * paused but not released.
     */
    public final void showError(String message) {
        this.setLoadingState(message, true);
        VideoPlayer current = this.player;
        if (current != null) {
            current.setPlayWhenReady(false);
        }

    }
}
