/*
 * Decodes a picked chat image, shrinks and compresses it into a byte array, uploads it as one
 * multipart POST, and hands an UploadResult back to the activity on the UI thread. invoke runs in
 * two stages. The prepare stage yields a PreparedImageUpload or null. The upload stage runs only
 * when prepared bytes exist, and it builds the result from the HTTP code and the JSON body. Every
 * failure path becomes a failed UploadResult rather than an exception, so the UI callback is still
 * posted. The one exception is a failure to open the connection, which is rethrown.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import kotlin.text.Charsets;

import net.garmerio.userapp.CommunityChatActivity;

import org.json.JSONObject;

/**
 * invoke does blocking content-resolver and HttpURLConnection I/O, so it has to run off the main
 * thread; Android rejects network calls made on the main thread.
 */
public final class ChatImageUploadTask extends LambdaBase implements ChipClickHandler {
    public final CommunityChatActivity activity;
    public final ImageAttachment item;
    public final LinearLayout layout;
    public final String batchToken;
    public final String caption;

    public ChatImageUploadTask(CommunityChatActivity activity, ImageAttachment item, LinearLayout layout, String batchToken, String caption) {
        super(0);
        this.activity = activity;
        this.item = item;
        this.layout = layout;
        this.batchToken = batchToken;
        this.caption = caption;
    }

    @Override
    public final Object invoke() {
        PreparedImageUpload prepared;
        UploadResult result;
        Bitmap bitmap = null;
        Uri uri = item.uri;
        try {
            // openInputStream can return null; bitmap then stays null and the prepare stage yields
            // null.
            InputStream stream = activity.getContentResolver().openInputStream(uri);
            if (stream != null) {
                Throwable decodeError = null;
                try {
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (Throwable t) {
                    decodeError = t;
                    throw t;
                } finally {
                    // Closes the stream whether or not decoding throws, and passes along any
                    // decode failure.
                    CloseUtils.closeFinally(stream, decodeError);
                }
            }
            Bitmap decoded = bitmap;
            if (decoded != null) {
                // scaleBitmap may return the same object it was given, which is why active is
                // recycled only when it is a distinct copy.
                Bitmap active = CommunityChatActivity.scaleBitmap(decoded, 960);
                int outWidth = active.getWidth();
                int outHeight = active.getHeight();
                // The first pass uses the tighter parameter set. An empty array from it triggers
                // the 1280 fallback below.
                byte[] data = CommunityChatActivity.compressBitmap(
                        active,
                        46080L,
                        51200,
                        64,
                        40960,
                        64
                );
                if (active != decoded) {
                    active.recycle();
                }
                DateFilterOption sizes;
                if (data.length == 0) {
                    // The first pass produced nothing: fall back to a 1280px copy
                    Bitmap larger = CommunityChatActivity.scaleBitmap(decoded, 1280);
                    // Keeps a single live bitmap. When a new copy is returned, the original is
                    // recycled and replaced, so the recorded sizes match what gets compressed.
                    if (larger != decoded) {
                        decoded.recycle();
                        decoded = larger;
                    }
                    sizes = new DateFilterOption(decoded.getWidth(), decoded.getHeight());
                } else {
                    sizes = new DateFilterOption(outWidth, outHeight);
                }
                int width = ((Number) sizes.first).intValue();
                int height = ((Number) sizes.second).intValue();
                // The second compression runs only when the first pass produced nothing. Otherwise
                // the first-pass bytes are reused.
                byte[] resolved = data.length == 0
                        ? CommunityChatActivity.compressBitmap(
                                decoded,
                                102400L,
                                122880,
                                58,
                                null,
                                58
                        )
                        : data;
                // Both passes are finished, so the remaining bitmap is released here; the 960 copy
                // was already recycled.
                decoded.recycle();
                // The bytes are accepted only when they hold 1 to 122880 bytes. For example, a
                // 130000-byte second pass gives null, which leads to the processing-failure
                // result.
                prepared = resolved.length != 0 && resolved.length <= 122880
                        ? new PreparedImageUpload(resolved, width, height)
                        : null;
            } else {
                prepared = null;
            }
        } catch (Exception error) {
            // Any exception while preparing is reported with the source uri and becomes a null
            // preparation, not a crash.
            CrashReporter.reportHandledException(
                    "community.chat_image_prepare",
                    error,
                    MapUtils.mapOf(new DateFilterOption("uri", uri.toString()))
            );
            prepared = null;
        }
        // Failure results carry zero sizes, an empty image url and ok false.
        if (prepared == null || prepared.bytes.length == 0) {
            result = new UploadResult(0, 0, 0, "图片处理失败，请换一张试试", "", false);
        } else {
            // The path embeds the activity's city id and channel and goes through
            // ApiTracker.buildUrl before ConnectionHelper.prepareUrl. The same url string is later
            // used for success and failure tracking.
            String url = ConnectionHelper.prepareUrl(
                    activity,
                    ApiTracker.INSTANCE.buildUrl(
                            activity,
                            JsonUtils.concat(
                                    "/api/realtime/community/",
                                    activity.getCityId(),
                                    "/",
                                    activity.getChannel(),
                                    "/images/upload"
                            )
                    )
            );
            // The timestamp varies the boundary per call. The same string must be declared in
            // Content-Type and used to frame every part below.
            String boundary = "----CommunityChatImage" + System.currentTimeMillis();
            URLConnection connection;
            try {
                connection = new URL(url).openConnection();
            } catch (IOException error) {
                // rethrown unchecked, the task declares no checked exceptions
                throw ChatImageUploadTask.<RuntimeException>sneakyThrow(error);
            }
            // A non-HTTP connection sends nothing and yields a failed result.
            HttpURLConnection http = connection instanceof HttpURLConnection ? (HttpURLConnection) connection : null;
            if (http != null) {
                try {
                    http.setRequestMethod("POST");
                    http.setDoOutput(true);
                    http.setConnectTimeout(12000);
                    http.setReadTimeout(20000);
                    http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    http.setRequestProperty("Accept", "application/json");
                    // All headers must be set before getOutputStream, because HttpURLConnection
                    // rejects request properties once it is connected.
                    ConnectionHelper.applyHeaders(activity, http, url);
                    Throwable streamError = null;
                    DataOutputStream output = new DataOutputStream(http.getOutputStream());
                    try {
                        // Single part named file: opening boundary, part headers, a blank line,
                        // the raw bytes, then the closing boundary with its trailing dashes.
                        output.writeBytes("--" + boundary + "\r\n");
                        output.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"chat-image.webp\"\r\n");
                        output.writeBytes("Content-Type: image/webp\r\n\r\n");
                        output.write(prepared.bytes);
                        output.writeBytes("\r\n--" + boundary + "--\r\n");
                        output.flush();
                    } catch (Throwable t) {
                        streamError = t;
                        throw t;
                    } finally {
                        CloseUtils.closeFinally(output, streamError);
                    }
                    // getResponseCode reads the response after the body has been flushed and
                    // closed. Any 2xx code counts as success for tracking.
                    int code = http.getResponseCode();
                    if (200 <= code && code < 300) {
                        ApiTracker.markSuccess(activity, url);
                    } else {
                        ApiTracker.markFailure(activity, url);
                    }
                    // getInputStream throws on error codes, so the error stream is read for
                    // non-2xx responses. It may be null, which leaves the body empty.
                    InputStream responseStream = (200 <= code && code < 300) ? http.getInputStream() : http.getErrorStream();
                    String bodyText = null;
                    if (responseStream != null) {
                        Throwable bodyError = null;
                        InputStreamReader reader = new InputStreamReader(responseStream, Charsets.UTF_8);
                        BufferedReader buffered = new BufferedReader(reader, 8192);
                        try {
                            bodyText = IoUtils.readText(buffered);
                        } catch (Throwable t) {
                            bodyError = t;
                            throw t;
                        } finally {
                            CloseUtils.closeFinally(buffered, bodyError);
                        }
                    }
                    if (bodyText == null) {
                        bodyText = "";
                    }
                    // A blank body gives a null json. A non-blank body that is not JSON throws,
                    // and that lands in the upload catch below.
                    JSONObject json = StringUtils.isBlank(bodyText) ? null : new JSONObject(bodyText);
                    ConnectionHelper.handleResponse(activity, http, json, url);
                    // Success needs a 2xx code and no explicit ok false. For example, 200 with an
                    // empty body is ok, while 200 with {"ok":false} is not.
                    boolean ok = 200 <= code && code < 300 && (json == null || json.optBoolean("ok", true));
                    // optString returns an empty string for a missing key, so null arises only
                    // when json is null.
                    String message = json != null ? json.optString("message") : null;
                    if (message == null) {
                        message = "";
                    }
                    if (StringUtils.isBlank(message)) {
                        // A server message is kept in both outcomes. A blank one is left empty on
                        // success and replaced by the generic upload-failure text on failure.
                        message = ok ? "" : "图片上传失败，请稍后再试";
                    }
                    String imageUrl = json != null ? json.optString("image_url") : null;
                    if (imageUrl == null) {
                        imageUrl = "";
                    }
                    result = new UploadResult(
                            prepared.width,
                            prepared.height,
                            prepared.bytes.length,
                            message,
                            imageUrl,
                            ok
                    );
                } catch (Exception error) {
                    // Network, I/O and JSON errors are reported with both the request url and the
                    // source uri.
                    ApiTracker.markFailure(activity, url);
                    CrashReporter.reportHandledException(
                            "community.chat_image_upload",
                            error,
                            MapUtils.mapOfPairs(
                                    new DateFilterOption("request_url", url),
                                    new DateFilterOption("uri", uri.toString())
                            )
                    );
                    result = new UploadResult(0, 0, 0, "图片上传失败，请稍后再试", "", false);
                } finally {
                    // Runs on every path through the upload, successful or not.
                    http.disconnect();
                }
            } else {
                result = new UploadResult(0, 0, 0, "图片上传失败，请稍后再试", "", false);
            }
        }
        // Every branch reaches this point with a result. The layout, item, batch token and caption
        // travel with it so the UI thread can update the matching entry.
        activity.runOnUiThread(new ActivityTaskRunnable2(
                activity,
                result,
                layout,
                item,
                batchToken,
                caption,
                0
        ));
        return ChatUi.KIND_14;
    }

    /**
     * Uses unchecked generic erasure to throw a checked exception without declaring it; the return
     * type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
