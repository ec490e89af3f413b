/*
 * Runs one of several deferred actions chosen by kind, with target, payload and argument meaning
 * different things per kind: delivering activity results, reporting an intent-sender failure,
 * forwarding an event, notifying subscribers, showing a toast, or posting a video play request
 * whose result goes back to the activity's UI thread.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.widget.Toast;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.text.Charsets;

import net.garmerio.userapp.VideoPlayerActivity;

import org.json.JSONObject;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run; values other than 0 to 4 all take the video request branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    /**
     * A request code, event id, flag, toast duration or product id, depending on kind.
     */
    public final int argument;

    @Override
    public final void run() {
        int kind = this.kind;
        int argument = this.argument;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0:
                ActivityResultRegistry registry = (ActivityResultRegistry) target;
                // The payload already holds the contract's result, so it is delivered directly
                // without launching anything.
                Object result = ((ActivityResultContract.SynchronousResult) payload).getValue();
                // The argument is a request code; an unknown code drops the result silently.
                // With no live callback the result is parked in pendingResults and the key
                // leaves pendingKeys, so it can be delivered once a callback registers.
                // The callback fires only if the key was still marked launched, so a
                // result is delivered at most once per launch.
                registry.dispatchResult(argument, result);
                return;
            case 1:
                ActivityResultRegistry registry2 = (ActivityResultRegistry) target;
                IntentSender.SendIntentException e = (IntentSender.SendIntentException) payload;
                KotlinIntrinsics.checkNotNullParameter(registry2, "this$0");
                KotlinIntrinsics.checkNotNullParameter(e, "$e");
                // Reports the launch failure as result code 0 (RESULT_CANCELED) with the exception
                // attached under the intent-sender action, so the caller sees the failure through
                // its normal result callback.
                registry2.dispatchResult(argument, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", e));
                return;
            case 2:
                ((EventSink) target).listener.onEvent(argument, payload);
                return;
            case 3:
                // Iterating a CopyOnWriteArraySet walks a snapshot, so subscribers added or
                // removed during dispatch do not disturb this loop.
                Iterable subscribers = (CopyOnWriteArraySet) target;
                androidx.media3.common.util.ListenerSet.Event dispatcher = (androidx.media3.common.util.ListenerSet.Event) payload;
                for (Object obj : subscribers) {
                    Subscriber subscriber = (Subscriber) obj;
                    // Disposed subscribers are skipped and get neither the flag nor the event.
                    if (!subscriber.disposed) {
                        // -1 (C.INDEX_UNSET) means the event has no flag; any other value is
                        // recorded in the subscriber's flags.
                        if (argument != -1) {
                            subscriber.producer.add(argument);
                        }
                        subscriber.requested = true;
                        dispatcher.invoke(subscriber.item);
                    }
                }
                return;
            case 4:
                String text = (String) payload;
                KotlinIntrinsics.checkNotNullParameter(text, "$text");
                // The argument is used as the toast duration.
                Toast.makeText((Context) target, text, argument).show();
                return;
            default:
                VideoPlayerActivity activity = (VideoPlayerActivity) target;
                String fallbackUrl = (String) payload;
                int productId = argument;
                int defaultId = VideoPlayerActivity.DEFAULT_ID;
                KotlinIntrinsics.checkNotNullParameter(fallbackUrl, "$fallbackUrl");
                // For product 42 this builds the path /api/videos/42/play before it is resolved to
                // a full URL.
                String endpoint = ApiTracker.INSTANCE.buildUrl(activity, "/api/videos/" + productId + "/play");
                // This placeholder with code 0 and no body is what the UI receives if the
                // connection is not HTTP or any exception is caught below.
                VideoPlayResult result3 = new VideoPlayResult(0, null);
                URLConnection connection;
                try {
                    connection = new URL(endpoint).openConnection();
                } catch (IOException ex) {
                    // An IOException here escapes run unchecked, so no result is posted to the UI
                    // in that case.
                    throw rethrowUnchecked(ex);
                }
                HttpURLConnection http = connection instanceof HttpURLConnection ? (HttpURLConnection) connection : null;
                if (http != null) {
                    // This branch does blocking network I/O on the calling thread, so it must run
                    // off the main thread; only the result is handed back with runOnUiThread.
                    try {
                        try {
                            http.setRequestMethod("POST");
                            http.setConnectTimeout(12000);
                            http.setReadTimeout(20000);
                            http.setDoInput(true);
                            http.setRequestProperty("Accept", "application/json");
                            ConnectionHelper.applyHeaders(activity, http, endpoint);
                            int code = http.getResponseCode();
                            // Only 2xx codes count as success, e.g. 204 is a success and 304 a
                            // failure.
                            if (200 <= code && code < 300) {
                                ApiTracker.markSuccess(activity, endpoint);
                            } else {
                                ApiTracker.markFailure(activity, endpoint);
                            }
                            // Error responses are read from the error stream, which may be null,
                            // in which case the body becomes empty.
                            InputStream stream = (200 <= code && code < 300) ? http.getInputStream() : http.getErrorStream();
                            String body = null;
                            if (stream != null) {
                                InputStreamReader inputStreamReader = new InputStreamReader(stream, Charsets.UTF_8);
                                BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                                try {
                                    body = IoUtils.readText(bufferedReader);
                                } catch (Throwable t) {
                                    // Closes the reader while keeping the original exception,
                                    // which is then rethrown and caught by the outer handler.
                                    CloseUtils.closeFinally(bufferedReader, t);
                                    throw t;
                                }
                                bufferedReader.close();
                            }
                            if (body == null) {
                                body = "";
                            }
                            // A blank body gives a null JSON object instead of a parse error;
                            // malformed JSON throws and leaves the result at code 0.
                            JSONObject jsonObject = StringUtils.isBlank(body) ? null : new JSONObject(body);
                            JSONObject payloadJson = jsonObject;
                            ConnectionHelper.handleResponse(activity, http, payloadJson, endpoint);
                            result3 = new VideoPlayResult(code, payloadJson);
                        } catch (Exception ex) {
                            ApiTracker.markFailure(activity, endpoint);
                        }
                    } finally {
                        // The connection is disconnected on every path once it was opened as HTTP.
                        http.disconnect();
                    }
                }
                activity.runOnUiThread(new ActionTask(activity, result3, fallbackUrl, 17));
                return;
        }
    }

    public DispatchTask(int i, Context context, String text) {
        this.kind = 4;
        this.target = context;
        this.payload = text;
        this.argument = i;
    }

    public DispatchTask(Object target, int i, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = i;
        this.payload = payload;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked under erasure, so the checked exception propagates unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
