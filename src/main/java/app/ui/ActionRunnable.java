/*
 * Packs many small jobs into one Runnable: taskType picks a branch in run, and that branch casts
 * target and payload to the types it expects and acts on them. Several branches do blocking work,
 * such as HTTP calls, config fetches or the update download. They then post a second
 * ActionRunnable with a follow-up taskType through runOnUiThread: 2 posts 3, 10 posts 11, 12 posts
 * 13, 14 and 15, and 4 posts 5 when its context is an Activity. Other branches handle player
 * surfaces, fonts and video events. Any throwable, checked or not, leaves run unchanged.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;
import androidx.media3.extractor.SeekMap;
import androidx.media3.ui.PlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.garmerio.userapp.QuotaRechargeActivity;
import net.garmerio.userapp.SmartNavigationActivity;
import net.garmerio.userapp.SplashActivity;
import net.garmerio.userapp.UpdateDownloadActivity;
import net.garmerio.userapp.UserLevelActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

import org.json.JSONObject;

/**
 * A taskType from 0 to 17 picks a named branch; any other value falls to the default branch, which
 * expects an EventDispatcher target and a DecoderCounters payload.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Fixed at construction and read only by the switch in run.
     */
    public final int taskType;
    /**
     * The object the branch acts on; target and payload must have the runtime types the chosen
     * branch casts to, or run throws ClassCastException.
     */
    public final Object target;
    public final Object payload;

    @Override
    public final void run() {
        // The try exists only so the catch can pass every throwable on through rethrowUnchecked;
        // nothing is handled here.
        try {
            switch (taskType) {
                // Puts the payload bitmap into the PlayerView's exo_image view.
                case 0: {
                    ((ImageView) ((PlayerView) target).findViewById(androidx.media3.ui.R.id.exo_image)).setImageBitmap((Bitmap) payload);

                    return;

                }
                case 1: {
                    PlayerController controller = (PlayerController) target;
                    SeekMap source = (SeekMap) payload;

                    // The SeekMap itself becomes the timeline source only when headers is null;
                    // otherwise an unseekable map with media3's unset time (C.TIME_UNSET) is used.
                    controller.timelineSource = controller.headers == null ? source : new SeekMap.Unseekable(-9223372036854775807L);
                    controller.duration = source.getDurationUs();
                    // The stream counts as live only when its length is not already known and the
                    // SeekMap reports the unset duration; dataType is then 7, and 1 otherwise.
                    boolean seekBack = !controller.lengthKnown && source.getDurationUs() == -9223372036854775807L;
                    controller.live = seekBack;
                    controller.dataType = seekBack ? 7 : 1;
                    // After preparation the listener gets the refreshed duration, seekability and
                    // live flag; before it, maybeFinishPrepare decides whether preparation can
                    // complete.
                    if (controller.prepared) {
                        controller.listener.onSourceInfoRefreshed(controller.duration, source.isSeekable(), controller.live);
                    } else {
                        controller.maybeFinishPrepare();
                    }

                    return;

                }
                case 2: {
                    QuotaRechargeActivity activity = (QuotaRechargeActivity) target;
                    String redeemCode = (String) payload;

                    // Posts the code as {"redeem_code": ...} through CloseUtils.postJson, then
                    // queues case 3 on the UI thread with the result, so all view changes happen
                    // there.
                    JSONObject body = (new JSONObject()).put("redeem_code", redeemCode);
                    final JsonResult result = CloseUtils.postJson((QuotaRechargeActivity) activity, (String) "/api/me/quota/redeem", (JSONObject) body);
                    activity.runOnUiThread((Runnable) (new ActionRunnable(activity, 3, result)));

                    return;

                }
                case 3: {
                    QuotaRechargeActivity activity = (QuotaRechargeActivity) target;
                    JsonResult result = (JsonResult) payload;

                    // The activity may have closed while the request ran; its views are then left
                    // alone.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }

                    // The redeem button is re-enabled and made fully opaque whether the redeem
                    // succeeded or failed.
                    TextView button = activity.redeemButton;
                    if (button == null) {
                        KotlinIntrinsics.throwUninit("redeemButton");
                    }
                    button.setEnabled(true);
                    button = activity.redeemButton;
                    if (button == null) {
                        KotlinIntrinsics.throwUninit("redeemButton");
                    }
                    button.setAlpha(1.0F);
                    // On failure, the server message or a default "redeem failed, try again later"
                    // text is shown as an error status, and nothing else changes.
                    if (!result.isSuccess()) {
                        String errorMessage = result.messageOrDefault("兑换失败，请稍后再试");
                        activity.showStatus(errorMessage, true);
                        return;
                    }

                    JSONObject json = result.json;

                    // A success with no JSON body reads as an empty object, so every count below
                    // becomes 0.
                    JSONObject data = json != null ? json : new JSONObject();

                    // Missing or negative values are clamped to 0; for example, a remaining_quota
                    // of -5 is shown as 0.
                    int redeemAmount = Math.max(0, data.optInt("redeem_amount", 0));
                    int totalQuota = Math.max(0, data.optInt("total_quota", 0));
                    int remainingQuota = Math.max(0, data.optInt("remaining_quota", 0));

                    TextView textView = activity.totalQuotaValue;
                    if (textView == null) {
                        KotlinIntrinsics.throwUninit("totalQuotaValue");
                    }
                    textView.setText("总额度\n" + totalQuota);

                    textView = activity.remainingQuotaValue;
                    if (textView == null) {
                        KotlinIntrinsics.throwUninit("remainingQuotaValue");
                    }
                    textView.setText("剩余额度\n" + remainingQuota);

                    textView = activity.resultText;
                    if (textView == null) {
                        KotlinIntrinsics.throwUninit("successText");
                    }
                    // Builds the success sentence from the three counts; for example, amount 10,
                    // total 50 and remaining 30 give "增加 10 点额度 … 总额度 50，剩余额度 30。".
                    textView.setText(JsonUtils.format("已兑换成功，本次增加 ", redeemAmount, " 点额度。\n当前总额度 ", totalQuota, "，剩余额度 ").append(remainingQuota).append("。").toString());

                    View card = activity.resultContainer;
                    if (card == null) {
                        KotlinIntrinsics.throwUninit("successCard");
                    }
                    card.setVisibility(View.VISIBLE);

                    String message = data.optString("message");
                    // A non-empty server message wins; otherwise a default success text is shown,
                    // as a non-error status.
                    activity.showStatus(StringUtils.isEmptyText(message) ? "已兑换成功。" : message, false);

                    EditText input = activity.redeemInput;
                    if (input == null) {
                        KotlinIntrinsics.throwUninit("redeemInput");
                    }
                    // Clears the entered code after a success; a null Editable is skipped.
                    android.text.Editable editable = input.getText();

                    if (editable != null) {
                        editable.clear();
                    }

                    // -1 is Activity.RESULT_OK, so the launching screen sees that a redeem
                    // succeeded.
                    activity.setResult(-1);
                    return;

                }
                case 4: {
                    Context context = (Context) target;
                    ActionClickHandler handler = (ActionClickHandler) payload;

                    // The config is fetched on the calling thread. For an Activity context, the
                    // handler is called through case 5 on the UI thread; otherwise it is called
                    // directly on this thread.
                    ConfigResult config = RemoteConfigFetcher.fetch(context);
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread((Runnable) (new ActionRunnable(handler, config)));
                    } else {
                        handler.onResult(config);
                    }

                    return;

                }
                // UI-thread half of case 4.
                case 5: {
                    ActionClickHandler handler = (ActionClickHandler) target;
                    ConfigResult config = (ConfigResult) payload;

                    handler.onResult(config);

                    return;
                }
                // Passes a loaded Typeface to the font callback.
                case 6: {
                    ResourcesCompat.FontCallback activity = (ResourcesCompat.FontCallback) target;
                    Typeface typeface = (Typeface) payload;

                    activity.onFontRetrieved(typeface);

                    return;

                }
                case 7: {
                    final SmartNavigationActivity activity = (SmartNavigationActivity) target;
                    String view = (String) payload;

                    // For example, city id 3 and view "hot" give
                    // /api/community/cities/3/navigation?view=hot.
                    String path = "/api/community/cities/" + ((Number) activity.cityId.getValue()).intValue() + "/navigation?view=" + view;

                    final JsonResult result = CloseUtils.fetchJson((SmartNavigationActivity) activity, (String) path);
                    // The result is rendered by CityListRenderer, with 0 here and 1 in case 8.
                    activity.runOnUiThread(new CityListRenderer(activity, result, 0));

                    return;

                }
                case 8: {
                    final SmartNavigationActivity activity = (SmartNavigationActivity) target;

                    common.NavigationItem item = (common.NavigationItem) payload;
                    int id = item.itemId;
                    StringBuilder builder = new StringBuilder();

                    builder.append("/api/community/cities/");
                    builder.append(((Number) activity.cityId.getValue()).intValue());
                    builder.append("/navigation?view=category");

                    // A "sub_demand" item filters by sub_demand_id; any other type filters by
                    // category_id. For example, category 12 in city 3 gives
                    // …/cities/3/navigation?view=category&category_id=12.
                    if (item.type.equals("sub_demand")) {
                        builder.append("&sub_demand_id=");
                        builder.append(id);
                    } else {
                        builder.append("&category_id=");
                        builder.append(id);
                    }

                    String path = builder.toString();

                    final JsonResult result = CloseUtils.fetchJson((SmartNavigationActivity) activity, (String) path);
                    activity.runOnUiThread(new CityListRenderer(activity, result, 1));

                    return;

                }
                case 9: {
                    GlVideoSurfaceView holder = (GlVideoSurfaceView) target;

                    SurfaceTexture oldTexture = holder.surfaceTexture;
                    Surface oldSurface = holder.surface;
                    SurfaceTexture texture = (SurfaceTexture) payload;
                    // The new texture and its Surface are stored before listeners are told, so the
                    // holder already points at them.
                    Surface surface = new Surface(texture);
                    holder.surfaceTexture = texture;
                    holder.surface = surface;

                    // Each listener's player is moved to the new surface before the old texture
                    // and surface are released, so a player is not left on a released surface.
                    for (DispatchListener listener : (CopyOnWriteArrayList<DispatchListener>) holder.surfaceListeners) {
                        listener.player.setSurface(surface);
                    }

                    if (oldTexture != null) {
                        oldTexture.release();
                    }

                    if (oldSurface != null) {
                        oldSurface.release();
                    }

                    return;

                }
                case 10: {
                    SplashActivity activity = (SplashActivity) target;
                    StartupCallback callback = (StartupCallback) payload;

                    Object outcome;

                    // Any throwable from the fetch becomes a FailedResult, which yields a null
                    // config below instead of ending startup.
                    try {
                        outcome = RemoteConfigFetcher.fetch(activity);
                    } catch (Throwable e) {
                        outcome = new FailedResult(e);
                    }

                    ConfigResult config = (ConfigResult) (outcome instanceof FailedResult ? null : outcome);

                    RuntimeConfig runtimeConfig = null;
                    if (config != null) {
                        runtimeConfig = config.runtimeConfig;
                    }

                    // The config held by ApiTracker is used when the fetch failed or returned no
                    // runtime config.
                    if (runtimeConfig == null) {
                        ApiTracker tracker = ApiTracker.INSTANCE;

                        runtimeConfig = tracker.getConfig(activity);
                    }

                    ServerSelector selector = ServerSelector.INSTANCE;
                    // Probes the configured API base URLs; selectedApiBase is null when none is
                    // picked.
                    SelectionResult probeResult = selector.probeApiBases(activity, runtimeConfig.apiBaseUrls, 1200L, 1400L);
                    String selected = probeResult.selectedApiBase;

                    // A picked base is saved and the runtime-config URL is rebuilt from it. With
                    // none picked, a shared-preferences flag records that a startup server retry
                    // is pending.
                    if (selected != null) {
                        ApiTracker tracker = ApiTracker.INSTANCE;

                        tracker.saveBaseUrl(activity, selected);
                        ApiTracker.setBaseUrl(activity, selector.joinUrl(selected, "/api/app/runtime-config"));
                    } else {
                        activity.getSharedPreferences("yule_shell_prefs", 0).edit().putBoolean("startup_server_retry_pending", true).apply();
                    }

                    // True only when a config came back and says it was fetched remotely.
                    boolean isFilled = config == null ? false : config.fetchedRemotely;
                    selector.postStartupBugReport(activity, runtimeConfig, probeResult, isFilled, "boot_warmup");

                    ApiTracker tracker = ApiTracker.INSTANCE;
                    // The ApiTracker config is read again here, after the base URL may have been
                    // saved above.
                    LaunchState state = new LaunchState(selected, tracker.getConfig(activity), isFilled);

                    // The callback receives the launch state through case 11 on the UI thread.
                    activity.runOnUiThread(new ActionRunnable(callback, 11, state));

                    return;

                }
                case 11: {
                    StartupCallback splashCallback = (StartupCallback) target;
                    LaunchState launchState = (LaunchState) payload;

                    splashCallback.onLaunchState(launchState);

                    return;

                }
                case 12: {
                    UpdateDownloadActivity activity = (UpdateDownloadActivity) target;
                    List urls = (List) payload;

                    // getExternalFilesDir returns null when external storage is unavailable; the
                    // app's internal downloads folder is used then.
                    File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (dir == null) {
                        dir = new File(activity.getFilesDir(), "downloads");
                    }

                    File apkFile = new File(dir, "51yule-update.apk");
                    File parent = apkFile.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }

                    // A file left from an earlier attempt is removed before any mirror is tried.
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }

                    // Holds the latest error text. It starts as a generic "download failed", which
                    // is what the user sees when the URL list is empty.
                    TargetHolder errorHolder = new TargetHolder(0);
                    errorHolder.value = "下载失败";

                    // Mirrors are tried in list order; the first complete download returns from
                    // run and ends the loop.
                    Iterator<String> iterator = urls.iterator();
                    int index = 0;

                    while (iterator.hasNext()) {
                        String url = iterator.next();

                        ++index;

                        // For example, the second of three mirrors shows "正在尝试下载线路 2/3" through
                        // case 15.
                        String status = JsonUtils.formatCount(index, urls.size(), "正在尝试下载线路 ", "/");
                        activity.runOnUiThread(new ActionRunnable(activity, 15, status));

                        String result;
                        try {
                            OkHttpClient client = activity.httpClient;
                            Request.Builder builder = new Request.Builder();

                            builder.url(url);
                            builder.method("GET", null);
                            builder.header("User-Agent", "Mozilla/5.0 51yule-android-shell/0.1");
                            builder.header("Cache-Control", "no-cache");

                            Request request = builder.build();
                            Response response = client.newCall(request).execute();
                            Throwable responseError = null;

                            try {
                                int successStatus = response.code();

                                // A non-2xx code becomes an error text that includes the code, and
                                // nothing is written.
                                if (!(200 <= successStatus && successStatus < 300)) {
                                    result = "下载线路响应异常（" + successStatus + "）";
                                } else {
                                    ResponseBody body = response.body();
                                    if (body == null) {
                                        result = "下载内容为空";
                                    } else {
                                        // OkHttp reports -1 when the length is unknown; the value
                                        // is passed to DownloadProgressTask as is.
                                        long contentLength = body.contentLength();
                                        BufferedSource bufferedSource = body.source();
                                        InputStream inputStream = bufferedSource.inputStream();
                                        Throwable inputError = null;

                                        try {
                                            FileOutputStream outputStream = new FileOutputStream(apkFile);
                                            Throwable outputError = null;

                                            try {
                                                byte[] buffer = new byte[8192];
                                                int bytesRead = inputStream.read(buffer);
                                                long downloadedBytes = 0L;

                                                // Copies in 8 KB chunks. At end of stream (read < 0)
                                                // the file is flushed and result is set to null,
                                                // which marks success.
                                                while (true) {
                                                    if (bytesRead < 0) {
                                                        outputStream.flush();
                                                        result = null;
                                                        break;
                                                    }

                                                    outputStream.write(buffer, 0, bytesRead);
                                                    downloadedBytes += bytesRead;
                                                    // A progress task is posted after every chunk, with
                                                    // the running total and the expected length.
                                                    activity.runOnUiThread(new DownloadProgressTask(contentLength, downloadedBytes, activity));
                                                    bytesRead = inputStream.read(buffer);
                                                }
                                            } catch (Throwable e) {
                                                outputError = e;
                                                throw e;
                                            } finally {
                                                // closeFinally closes each stream together with any
                                                // throwable in flight; the nesting closes the file
                                                // first, then the body stream, then the response.
                                                CloseUtils.closeFinally(outputStream, outputError);
                                            }
                                        } catch (Throwable e) {
                                            inputError = e;
                                            throw e;
                                        } finally {
                                            CloseUtils.closeFinally(inputStream, inputError);
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                responseError = e;
                                throw e;
                            } finally {
                                CloseUtils.closeFinally(response, responseError);
                            }

                        } catch (Exception error) {
                            // Any exception on this mirror is logged and reported with its URL. It
                            // then becomes a generic error text, so the loop goes on to the next
                            // mirror.
                            Log.w("UpdateDownloadActivity", "download failed", error);

                            AtomicBoolean impression = CrashReporter.sending;
                            CrashReporter.reportHandledException("update.download", error, MapUtils.mapOf(new DateFilterOption("url", url)));
                            result = "下载过程中出现异常，请稍后重试";
                        }

                        // On success, case 13 updates the screen on the UI thread and
                        // onDownloadSucceeded runs on this thread.
                        if (result == null) {
                            activity.runOnUiThread(new ActionRunnable(activity, 13, apkFile));
                            activity.onDownloadSucceeded();
                            return;
                        }

                        errorHolder.value = result;

                        Log.w("UpdateDownloadActivity", "download mirror failed url=" + url + " error=" + result);
                        // The partial file is deleted before the next mirror is tried.
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }
                    }

                    // Reached only when no mirror succeeded; case 14 shows the last stored error.
                    activity.runOnUiThread((Runnable) (new ActionRunnable(activity, 14, errorHolder)));

                    return;
                }
                case 13: {
                    UpdateDownloadActivity activity = (UpdateDownloadActivity) target;
                    File apkFile = (File) payload;

                    // Keeps the finished file and clears the downloading flag. Then progress is
                    // shown as full and the action button becomes an enabled install button.
                    activity.apkFile = apkFile;
                    activity.downloading = false;

                    UpdateDownloadBinding binding = activity.binding;
                    if (binding == null) {
                        KotlinIntrinsics.throwUninit("binding");
                    }
                    binding.progressBar.setIndeterminate(false);

                    binding = activity.binding;
                    if (binding == null) {
                        KotlinIntrinsics.throwUninit("binding");
                    }
                    binding.progressBar.setProgress(100);

                    binding = activity.binding;
                    if (binding == null) {
                        KotlinIntrinsics.throwUninit("binding");
                    }
                    binding.percentText.setText("100%");

                    binding = activity.binding;
                    if (binding == null) {
                        KotlinIntrinsics.throwUninit("binding");
                    }
                    binding.statusText.setText("下载完成");

                    binding = activity.binding;
                    if (binding == null) {
                        KotlinIntrinsics.throwUninit("binding");
                    }
                    binding.messageText.setText("请继续安装新版本，安装完成后重新打开应用即可。");

                    binding = activity.binding;
                    if (binding == null) {
                        KotlinIntrinsics.throwUninit("binding");
                    }
                    binding.actionButton.setEnabled(true);

                    binding = activity.binding;
                    if (binding == null) {
                        KotlinIntrinsics.throwUninit("binding");
                    }
                    binding.actionButton.setText("立即安装");
                    return;
                }
                case 14: {
                    UpdateDownloadActivity activity = (UpdateDownloadActivity) target;
                    TargetHolder errorHolder = (TargetHolder) payload;

                    // Clears the downloading flag and shows the error stored by the last failed
                    // mirror.
                    activity.downloading = false;
                    CharSequence error = (CharSequence) errorHolder.value;

                    activity.showError((String) error);

                    return;

                }
                case 15: {
                    UpdateDownloadActivity activity = (UpdateDownloadActivity) target;
                    String status = (String) payload;

                    UpdateDownloadBinding binding = activity.binding;
                    if (binding == null) {
                        KotlinIntrinsics.throwUninit("binding");
                    }
                    // Shows the per-mirror status text from case 12.
                    binding.messageText.setText(status);

                    return;

                }
                case 16: {
                    UserLevelActivity activity = (UserLevelActivity) target;
                    JsonResult result = (JsonResult) payload;

                    // Nothing is updated once the activity is finishing or destroyed.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }

                    // On failure the status shows the server message or a default "failed to load
                    // level info" text. On success the level JSON, or an empty object when absent,
                    // is bound.
                    if (!result.isSuccess()) {
                        TextView statusText = activity.statusText;
                        if (statusText == null) {
                            KotlinIntrinsics.throwUninit("statusText");
                        }
                        statusText.setText(result.messageOrDefault("加载等级信息失败"));
                    } else {
                        JSONObject json = result.json;
                        activity.bindLevelData(json != null ? json : new JSONObject());
                    }

                    return;

                }
                case 17: {
                    EventDispatcher host = (EventDispatcher) target;
                    VideoSize event = (VideoSize) payload;

                    DispatchListener listener = host.listener;
                    TimelineController player = listener.player;
                    // Stores the new video size on the player, then sends it to the player's
                    // listener set as event 25.
                    player.videoEvent = event;

                    ListenerCall call = new ListenerCall(event);
                    player.listenerSet.sendEvent(25, call);

                    return;

                }
                default: {
                    EventDispatcher host = (EventDispatcher) target;
                    DecoderCounters lock = (DecoderCounters) payload;

                    // acquire and release the monitor so earlier writes to the lock's state are visible
                    synchronized (lock) {
                    }

                    DispatchListener listener = host.listener;
                    AnalyticsCollector session = listener.player.eventCollector;

                    // Passes the decoder counters to the player's analytics collector as the
                    // video-disabled event.
                    session.onVideoDisabled(lock);

                    return;
                }
            }
        } catch (Throwable thrown) {
            // The original throwable is rethrown unchanged, checked or not, without wrapping.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Builds a case 4 job that fetches config for context and then notifies handler.
     */
    public ActionRunnable(Context context, ActionClickHandler handler) {
        taskType = 4;
        target = context;
        payload = (LambdaBase) handler;
    }

    public ActionRunnable(Object target, int taskType, Object payload) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Builds a case 5 job that gives config to handler.
     */
    public ActionRunnable(ActionClickHandler handler, ConfigResult config) {
        this.taskType = 5;
        this.target = (LambdaBase) handler;
        this.payload = config;
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased, so the cast does nothing and the throwable is thrown as it is; no value is
        // ever returned.
        throw (T) thrown;
    }
}
