/*
 * A second multi-purpose Runnable: the stored kind, 0 to 28 with anything else taking the default
 * branch, picks one job, and the target object is cast to the type that job needs. Many kinds
 * fetch JSON from an app API path on the current thread and then post the result back through
 * runOnUiThread, wrapped in another dispatch runnable with its own code, so those kinds must run
 * off the main thread. Others drive UI and player bookkeeping: recreating an activity, counting
 * down completions, pause and stop dispatch, scroll-driven paging and loading the EmojiCompat
 * font. Any Throwable escaping a job is rethrown as is, checked or not.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.view.View;
import android.widget.ScrollView;

import androidx.core.provider.FontsContractCompat.FontInfo;
import androidx.emoji2.text.EmojiCompat;
import androidx.media3.ui.PlayerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.MappedByteBuffer;
import java.util.LinkedHashSet;

import net.garmerio.userapp.AccountActionActivity;
import net.garmerio.userapp.CityChatRoomsActivity;
import net.garmerio.userapp.CommunityChatMemberSearchActivity;
import net.garmerio.userapp.CommunityChatUserProfileActivity;
import net.garmerio.userapp.CommunityCityActivity;
import net.garmerio.userapp.CommunityCityPickerActivity;
import net.garmerio.userapp.FavoritesActivity;
import net.garmerio.userapp.HelpActivity;
import net.garmerio.userapp.InviteLeaderboardActivity;
import net.garmerio.userapp.PinnedMessagesActivity;
import net.garmerio.userapp.QuotaGenerationActivity;

import org.json.JSONObject;

public final class ActivityTaskRunnable implements Runnable {
    /**
     * Set by the constructors; the two typed constructors fix it at 17 and 24.
     */
    public final int kind;
    public final Object target;

    public ActivityTaskRunnable(Object activity, int taskId) {
        this.kind = taskId;
        this.target = activity;
    }

    /**
     * Runs the emoji font load for kind 19. It returns early when no callback is registered,
     * otherwise builds a Typeface and a memory-mapped buffer from the fetched FontInfo, creates a
     * MetadataRepo and hands it to the callback under the lock. Any failure, including a non-zero
     * result code or a missing buffer or typeface, goes to onFailed instead, and cleanUp runs on
     * both paths.
     */
    private void loadEmojiFont() {
        EmojiFontLoader loader = (EmojiFontLoader) this.target;
        synchronized (loader.lock) {
            if (loader.callback == null) {
                return;
            }
        }
        try {
            FontInfo font = loader.fetchFont();
            int result = font.getResultCode();
            if (result == 2) {
                synchronized (loader.lock) {
                }
            }
            // Any code other than 0 ends in onFailed through the catch below; a result of 1, for
            // example, gives the message fetchFonts result is not OK. (1).
            if (result != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + result + ")");
            }
            androidx.emoji2.text.MetadataRepo repo;
            try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Context context = loader.context;
                Typeface typeface = androidx.core.graphics.TypefaceCompat.createFromFontInfo(context, null, new FontInfo[]{font}, 0);
                java.nio.ByteBuffer buffer = androidx.core.graphics.TypefaceCompatUtil.mmap(loader.context, null, font.getUri());
                // Both the mapped buffer and the typeface are needed to build the metadata
                // repository.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    // The nested trace sections end in reverse order through the two finally
                    // blocks, even if create throws.
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    repo = androidx.emoji2.text.MetadataRepo.create(typeface, buffer);
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            // Read again under the lock instead of reusing the first check, so a callback cleared
            // during loading is not called.
            synchronized (loader.lock) {
                EmojiCompat.MetadataRepoLoaderCallback callback = loader.callback;
                if (callback != null) {
                    callback.onLoaded(repo);
                }
            }
            loader.cleanUp();
        } catch (Throwable th) {
            synchronized (loader.lock) {
                EmojiCompat.MetadataRepoLoaderCallback callback = loader.callback;
                if (callback != null) {
                    callback.onFailed(th);
                }
            }
            loader.cleanUp();
        }
    }

    @Override
    public final void run() {
        // Checked exceptions from the network calls are passed through unchanged.
        try {
            switch (this.kind) {
                case 0: {
                    // Loads /api/me synchronously and posts a ContactBinding to the UI thread with
                    // dispatch code 1. The binding stays null on a non-2xx status, on a non-HTTP
                    // connection or on any exception.
                    AccountActionActivity activity = (AccountActionActivity) this.target;
                    int i2 = AccountActionActivity.DEFAULT_STATE;
                    ContactBinding contactInfo = null;
                    // The same prepared URL string is used for the request, the headers and the
                    // success or failure records.
                    String url = ConnectionHelper.prepareUrl(activity, ApiTracker.INSTANCE.buildUrl(activity, "/api/me"));
                    URLConnection openConnection = new URL(url).openConnection();
                    HttpURLConnection httpURLConnection = openConnection instanceof HttpURLConnection ? (HttpURLConnection) openConnection : null;
                    if (httpURLConnection != null) {
                        try {
                            httpURLConnection.setRequestMethod("GET");
                            httpURLConnection.setConnectTimeout(10000);
                            // Connect and read each time out after 10000 ms.
                            httpURLConnection.setReadTimeout(10000);
                            httpURLConnection.setRequestProperty("Accept", "application/json");
                            ConnectionHelper.applyHeaders(activity, httpURLConnection, url);
                            // Each response is recorded against the URL as a success (200 to 299)
                            // or a failure before any body is read.
                            int responseCode = httpURLConnection.getResponseCode();
                            if (200 <= responseCode && responseCode < 300) {
                                ApiTracker.markSuccess(activity, url);
                            } else {
                                ApiTracker.markFailure(activity, url);
                            }
                            if (200 <= responseCode && responseCode < 300) {
                                InputStream inputStream = httpURLConnection.getInputStream();
                                // The body is decoded as UTF-8 through an 8192-character buffer.
                                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, kotlin.text.Charsets.UTF_8), 8192);
                                String body;
                                try {
                                    body = IoUtils.readText(reader);
                                } catch (Throwable e) {
                                    // Closes the reader while keeping the original error, then
                                    // rethrows it into the catch below, which records a failure.
                                    CloseUtils.closeFinally(reader, e);
                                    throw e;
                                }
                                reader.close();
                                JSONObject jSONObject = new JSONObject(body);
                                ConnectionHelper.handleResponse(activity, httpURLConnection, jSONObject, url);
                                // bound defaults to whether the trimmed contact is non-blank: a
                                // contact of "  x " with no bound key gives true, and an empty
                                // contact gives false.
                                contactInfo = new ContactBinding(AccountActionActivity.trimOrEmpty(jSONObject.optString("contact")), jSONObject.optBoolean("bound", !StringUtils.isBlank(AccountActionActivity.trimOrEmpty(jSONObject.optString("contact")))), AccountActionActivity.trimOrEmpty(jSONObject.optString("contact_type")), AccountActionActivity.trimOrEmpty(jSONObject.optString("bind_reward_note")));
                            }
                        } catch (Exception e) {
                            ApiTracker.markFailure(activity, url);
                        } finally {
                            // Runs on every path, so the connection is released even after an
                            // exception.
                            httpURLConnection.disconnect();
                        }
                    }
                    activity.runOnUiThread(new ActionRunnable3(activity, 1, contactInfo));
                    return;
                }
                case 1: {
                    // Recreates the activity unless it is finishing. From API 28 on it just calls
                    // recreate. Below that it tries a reflective relaunch through the stored
                    // fields and methods, and it falls back to recreate when a needed one is
                    // missing or the reflection throws.
                    Activity activity = (Activity) this.target;
                    if (!activity.isFinishing()) {
                        Handler handler = RecreateHelper.mainHandler;
                        Method method = RecreateHelper.relaunchMethod;
                        int sdk = Build.VERSION.SDK_INT;
                        if (sdk >= 28) {
                            activity.recreate();
                        } else {
                            // Reflection is used only when a stop method exists and, on API 26 or
                            // 27, the relaunch method too; otherwise control drops to the plain
                            // recreate below.
                            if ((sdk != 26 && sdk != 27 || method != null) && (RecreateHelper.stopMethod != null || RecreateHelper.stopMethodLegacy != null)) {
                                try {
                                    Object token = RecreateHelper.tokenField.get(activity);
                                    if (token != null) {
                                        Object mainThread = RecreateHelper.mainThreadField.get(activity);
                                        if (mainThread != null) {
                                            Application application = activity.getApplication();
                                            // The callbacks are registered before the relaunch.
                                            // The second posted task, given the application and
                                            // the callbacks, is posted in finally, so it is queued
                                            // even if the relaunch throws.
                                            RecreateLifecycleCallbacks callbacks = new RecreateLifecycleCallbacks(activity);
                                            application.registerActivityLifecycleCallbacks(callbacks);
                                            handler.post(new PostedTask(callbacks, token, 1, false));
                                            try {
                                                // API 26/27 relaunch the activity through the activity thread directly.
                                                if (sdk == 26 || sdk == 27) {
                                                    method.invoke(mainThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                                } else {
                                                    activity.recreate();
                                                }
                                            } finally {
                                                handler.post(new PostedTask(application, callbacks, 2, false));
                                            }
                                            // Reached only when the relaunch did not throw; a
                                            // throw lands in the empty catch and then in the plain
                                            // recreate below.
                                            return;
                                        }
                                    }
                                } catch (Throwable e) {
                                }
                            }
                            activity.recreate();
                        }
                    }
                    return;
                }
                case 2: {
                    // Decrements the pending count under the lock unless the task is cancelled.
                    // Reaching exactly 0 finishes the task; going below 0, for example 0 becoming
                    // -1 on an extra run, stores an IllegalStateException as the failure instead.
                    CountdownTask task = (CountdownTask) this.target;
                    synchronized (task.lock) {
                        if (!task.cancelled) {
                            long j = task.pending - 1;
                            task.pending = j;
                            if (j <= 0) {
                                if (j < 0) {
                                    IllegalStateException illegalStateException = new IllegalStateException();
                                    // Taking the same monitor again is allowed because Java
                                    // monitors are reentrant.
                                    synchronized (task.lock) {
                                        task.failure = illegalStateException;
                                    }
                                } else {
                                    task.finish();
                                }
                            }
                        }
                    }
                    return;
                }
                case 3:
                    ((CarouselLayoutManager) this.target).requestLayout();
                    return;
                case 4: {
                    CityChatRoomsActivity cityChatRoomsActivity = (CityChatRoomsActivity) this.target;
                    int i3 = CityChatRoomsActivity.UNSET;
                    // The paging check uses the current scroll offset; an unset view ends in the
                    // uninitialized-property error rather than being skipped.
                    View view = cityChatRoomsActivity.scrollView;
                    if (view != null) {
                        cityChatRoomsActivity.loadMoreIfNeeded(view.getScrollY());
                        return;
                    } else {
                        // throwUninitialized throws, and the throw null after it only ends the
                        // branch.
                        KotlinIntrinsics.throwUninitialized("scrollView");
                        throw null;
                    }
                }
                case 5:
                    ((ClearTextEndIconDelegate) this.target).animateIconVisibility(true);
                    return;
                case 6: {
                    CommunityChatMemberSearchActivity activity = (CommunityChatMemberSearchActivity) this.target;
                    int i4 = CommunityChatMemberSearchActivity.DEFAULT_ROLE_RANK;
                    // The path places the city id and channel values between the fixed segments;
                    // the result goes to the UI thread as dispatch code 11.
                    JsonResult result = CloseUtils.fetchJson(activity, JsonUtils.joinPath("/api/realtime/community/", ((Number) activity.cityId.getValue()).intValue(), "/", (String) activity.channel.getValue(), "/members"));
                    activity.runOnUiThread(new ActionRunnable3(activity, 11, result));
                    return;
                }
                case 7: {
                    CommunityChatUserProfileActivity activity = (CommunityChatUserProfileActivity) this.target;
                    int i5 = CommunityChatUserProfileActivity.DEFAULT_CODE;
                    // Uses the room-scoped profile path when room info is visible, otherwise the
                    // community-wide profile path for the same user name.
                    String path = activity.isRoomInfoVisible() ? JsonUtils.endPath(JsonUtils.startPath("/api/realtime/community/", activity.getCurrentCityId(), "/", activity.getCurrentChannel(), "/users/"), activity.getUserName(), "/profile") : StringFormatter.join("/api/community/users/", activity.getUserName(), "/profile");
                    JsonResult result = CloseUtils.fetchJson(activity, path);
                    activity.runOnUiThread(new ActionRunnable3(activity, 14, result));
                    return;
                }
                case 8: {
                    CommunityCityActivity activity = (CommunityCityActivity) this.target;
                    int i6 = CommunityCityActivity.INITIAL_PAGE;
                    // The tag filter is appended only for a non-blank subtitle, so a blank one
                    // requests all posts of the city.
                    String query = StringUtils.isBlank(activity.subtitle) ? "" : JsonUtils.concat("?tag=", activity.subtitle);
                    JsonResult result = CloseUtils.fetchJson(activity, "/api/community/cities/" + activity.getCityId() + "/posts" + query);
                    activity.runOnUiThread(new ActionRunnable3(activity, 15, result));
                    return;
                }
                case 9: {
                    Activity activity = (CommunityCityPickerActivity) this.target;
                    LinkedHashSet linkedHashSet = CommunityCityPickerActivity.PRESET_CITIES;
                    // Fetches the full city list and posts it with dispatch code 16.
                    JsonResult result = CloseUtils.fetchJson(activity, "/api/community/cities");
                    activity.runOnUiThread(new ActionRunnable3(activity, 16, result));
                    return;
                }
                case 10: {
                    MainThreadExecutor holder = (MainThreadExecutor) this.target;
                    // Runs the stored runnable at most once and then clears it; if it throws, the
                    // field stays set.
                    Runnable pending = holder.pendingRunnable;
                    if (pending != null) {
                        pending.run();
                        holder.pendingRunnable = null;
                    }
                    return;
                }
                case 11:
                    CallbackDispatcher.dispatch((CallbackDispatcher) this.target);
                    return;
                case 12: {
                    CountedCompletion completion = (CountedCompletion) this.target;
                    // Counts down, and the completion fires only when the count reaches exactly 0.
                    // Going negative throws with the new value, so 0 becoming -1 gives the message
                    // -1.
                    int i7 = completion.remaining - 1;
                    completion.remaining = i7;
                    if (i7 > 0) {
                        return;
                    }
                    if (i7 < 0) {
                        throw new IllegalStateException(String.valueOf(completion.remaining));
                    }
                    completion.completion.complete();
                    return;
                }
                case 13: {
                    PlaybackAnalytics analytics = (PlaybackAnalytics) this.target;
                    // Sends one event stamped with the current event time, then flushes the
                    // listeners' queued events.
                    analytics.sendEvent(analytics.currentEventTime(), 1028, new AnalyticsEvent(11));
                    analytics.listeners.flushEvents();
                    return;
                }
                case 14: {
                    IdleTimer timer = (IdleTimer) this.target;
                    // Once at least 300000 ms (five minutes) have elapsed, the player state is
                    // marked timed out and the count restarts at 0; below that nothing changes.
                    if (timer.elapsedMs >= 300000L) {
                        ((PlayerState) timer.host.state).timedOut = true;
                        timer.elapsedMs = 0L;
                        return;
                    }
                    return;
                }
                case 15:
                    ((ToggleTask) this.target).apply(false);
                    return;
                case 16: {
                    DropdownIconDelegate delegate = (DropdownIconDelegate) this.target;
                    boolean isPopupShowing = delegate.autoCompleteView.isPopupShowing();
                    delegate.setEndIconChecked(isPopupShowing);
                    // The checked icon state and the stored flag both follow the popup's current
                    // visibility.
                    delegate.popupShowing = isPopupShowing;
                    return;
                }
                case 17: {
                    QueuedMessage message = (QueuedMessage) this.target;
                    try {
                        synchronized (message) {
                        }
                        try {
                            // The message is marked processed even if the handler throws; a
                            // playback exception is logged and then rethrown wrapped in a
                            // RuntimeException.
                            message.target.handleMessage(message.type, message.payload);
                        } finally {
                            message.markProcessed(true);
                        }
                        return;
                    } catch (androidx.media3.exoplayer.ExoPlaybackException e2) {
                        KotlinIntrinsics.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e2);
                        throw new RuntimeException(e2);
                    }
                }
                case 18: {
                    FavoritesActivity favoritesActivity = (FavoritesActivity) this.target;
                    int i8 = FavoritesActivity.INITIAL_OFFSET;
                    FavoritesBinding binding = favoritesActivity.binding;
                    if (binding != null) {
                        favoritesActivity.maybeLoadMore(((ScrollView) binding.scroll).getScrollY());
                        return;
                    } else {
                        KotlinIntrinsics.throwUninitialized("binding");
                        throw null;
                    }
                }
                case 19:
                    loadEmojiFont();
                    return;
                case 20: {
                    // Unlike case 0, a non-2xx status reads the error stream, so server error JSON
                    // still reaches handleResponse. The status and parsed object travel in a
                    // JsonResult, and status 0 with null stands for a non-HTTP connection or any
                    // exception.
                    Activity activity = (HelpActivity) this.target;
                    int i12 = HelpActivity.DEFAULT_VALUE;
                    String url = ApiTracker.INSTANCE.buildUrl(activity, "/api/help-items");
                    URLConnection openConnection2 = new URL(url).openConnection();
                    HttpURLConnection httpURLConnection2 = openConnection2 instanceof HttpURLConnection ? (HttpURLConnection) openConnection2 : null;
                    JsonResult helpResponse;
                    if (httpURLConnection2 != null) {
                        try {
                            httpURLConnection2.setRequestMethod("GET");
                            httpURLConnection2.setConnectTimeout(10000);
                            httpURLConnection2.setReadTimeout(10000);
                            httpURLConnection2.setRequestProperty("Accept", "application/json");
                            ConnectionHelper.applyHeaders(activity, httpURLConnection2, url);
                            int responseCode2 = httpURLConnection2.getResponseCode();
                            if (200 <= responseCode2 && responseCode2 < 300) {
                                ApiTracker.markSuccess(activity, url);
                            } else {
                                ApiTracker.markFailure(activity, url);
                            }
                            InputStream stream = (200 <= responseCode2 && responseCode2 < 300) ? httpURLConnection2.getInputStream() : httpURLConnection2.getErrorStream();
                            String str2 = null;
                            if (stream != null) {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, kotlin.text.Charsets.UTF_8), 8192);
                                try {
                                    str2 = IoUtils.readText(reader);
                                } catch (Throwable e) {
                                    CloseUtils.closeFinally(reader, e);
                                    throw e;
                                }
                                reader.close();
                            }
                            // Missing and blank bodies both end as null, so the JSONObject
                            // constructor is never given an empty string.
                            if (str2 == null) {
                                str2 = "";
                            }
                            if (StringUtils.isBlank(str2)) {
                                str2 = null;
                            }
                            JSONObject jSONObject2 = str2 != null ? new JSONObject(str2) : null;
                            ConnectionHelper.handleResponse(activity, httpURLConnection2, jSONObject2, url);
                            helpResponse = new JsonResult(responseCode2, jSONObject2);
                        } catch (Exception e5) {
                            ApiTracker.markFailure(activity, url);
                            // The exception is reported with the request URL attached before
                            // falling back to an empty result.
                            CrashReporter.reportHandledException("help.fetch", e5, MapUtils.mapOf(new DateFilterOption("request_url", url)));
                            helpResponse = new JsonResult(0, null);
                        } finally {
                            httpURLConnection2.disconnect();
                        }
                    } else {
                        helpResponse = new JsonResult(0, null);
                    }
                    // The argument order differs here: the result comes first and the activity
                    // last, with dispatch code 23.
                    activity.runOnUiThread(new ActionRunnable3(helpResponse, 23, activity));
                    return;
                }
                case 21:
                    ((RefreshTask) this.target).refresh();
                    return;
                case 22: {
                    Activity activity = (InviteLeaderboardActivity) this.target;
                    int i13 = InviteLeaderboardActivity.DEFAULT_VALUE;
                    // The leaderboard result is posted with dispatch code 25.
                    JsonResult result = CloseUtils.fetchJson(activity, "/api/me/invite-leaderboard");
                    activity.runOnUiThread(new ActionRunnable3(activity, 25, result));
                    return;
                }
                case 23: {
                    ChipClickHandler chipClickHandler = (ChipClickHandler) this.target;
                    chipClickHandler.execute();
                    return;
                }
                case 24:
                    ((ChipClickHandler) ((LambdaBase) this.target)).execute();
                    return;
                case 25: {
                    PinnedMessagesActivity activity = (PinnedMessagesActivity) this.target;
                    int i14 = PinnedMessagesActivity.DEFAULT_VALUE;
                    // The pins path takes its number from the pinsLoader value and its next
                    // segment from the refreshLoader value.
                    JsonResult result = CloseUtils.fetchJson(activity, JsonUtils.joinPath("/api/realtime/community/", ((Number) activity.pinsLoader.getValue()).intValue(), "/", (String) activity.refreshLoader.getValue(), "/pins"));
                    activity.runOnUiThread(new PinsUiRunnable(activity, result, 0));
                    return;
                }
                case 26:
                    ((UpdateTask) this.target).update();
                    return;
                case 27:
                    ((PlayerView) this.target).invalidate();
                    return;
                case 28: {
                    AppLifecycleOwner owner = (AppLifecycleOwner) this.target;
                    androidx.lifecycle.LifecycleRegistry registry = owner.registry;
                    // Pause is dispatched when resumedCount is 0. Stop follows only when
                    // startedCount is also 0 and a pause has been sent, so within this run ON_STOP
                    // never comes before ON_PAUSE.
                    if (owner.resumedCount == 0) {
                        owner.pauseSent = true;
                        registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
                    }
                    if (owner.startedCount == 0 && owner.pauseSent) {
                        registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
                        owner.stopSent = true;
                        return;
                    }
                    return;
                }
                default: {
                    // Any kind not matched above, such as 29 or a negative value, lands here and
                    // expects a QuotaGenerationActivity.
                    QuotaGenerationActivity activity = (QuotaGenerationActivity) this.target;
                    int i15 = QuotaGenerationActivity.DEFAULT_VALUE;
                    JsonResult result = CloseUtils.fetchJson(activity, "/api/me/quota/generated-codes");
                    activity.runOnUiThread(new QuotaUiRunnable(activity, result, 2));
                    return;
                }
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked always throws, so this throw statement only ends the path.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Builds the kind 17 task, which delivers one queued message to its target.
     */
    public ActivityTaskRunnable(PlaybackThread playbackThread, QueuedMessage message) {
        this.kind = 17;
        this.target = message;
    }

    /**
     * Builds the kind 24 task, which runs a chip click through its LambdaBase view.
     */
    public ActivityTaskRunnable(ChipClickHandler chipClickHandler) {
        this.kind = 24;
        this.target = (LambdaBase) chipClickHandler;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
