package app.ui;

import android.content.Context;
import android.view.View;

import com.google.android.material.color.MaterialColors;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * Closing a stream after a failure without losing the failure, theme colour lookups, the short
 * form of the server's timestamps, and the app's JSON requests to its server.
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    /**
     * Closes {@code closeable}; when {@code cause} is not null, an exception from close is added to
     * it as suppressed ({@code kotlin.io.CloseableKt.closeFinally}).
     */
    public static void closeFinally(java.io.Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** Same as {@link #closeFinally(java.io.Closeable, Throwable)}, called with the failure. */
    public static void closeSuppressed(java.io.Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** The colour of the theme attribute {@code attr} of the view's context. */
    public static int resolveColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    /** Same as {@link #resolveColor(View, int)}. */
    public static int resolveThemeColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    /** {@code overlay} at {@code overlayAlpha} laid over {@code background}. */
    public static int blendColors(float overlayAlpha, int background, int overlay) {
        return MaterialColors.layer(background, overlay, overlayAlpha);
    }

    /**
     * Shortens a server timestamp such as "2024-05-01T12:30:45Z" to "2024-05-01 12:30": T becomes a
     * space, Z is dropped and the first 16 characters are kept. A blank value or the literal "null"
     * (a JSON null read with optString) gives "".
     */
    public static String formatTime(String value) {
        String trimmed = StringsKt.trim((CharSequence) value).toString();
        if (StringsKt.isBlank(trimmed) || trimmed.equalsIgnoreCase("null")) {
            return "";
        }
        return StringsKt.take(trimmed.replace("T", " ").replace("Z", ""), 16);
    }

    /** GET path on the API base. */
    public static JsonResult fetchJson(Context context, String path) {
        return request(context, "GET", path, null);
    }

    /** POST body (none when null) to path on the API base. */
    public static JsonResult postJson(Context context, String path, JSONObject body) {
        return request(context, "POST", path, body);
    }

    /**
     * Sends one request with the app's headers and returns the status and the parsed reply; any
     * failure, including an unparsable reply, gives status 0 and a null body rather than throwing.
     */
    private static JsonResult request(Context context, String method, String path, JSONObject body) {
        // The URL from ApiTracker passes through ConnectionHelper.prepareUrl. That final url is
        // the one markSuccess and markFailure record.
        String url = ConnectionHelper.prepareUrl(context, ApiTracker.buildUrl(context, path));
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // 12 s to connect and 20 s between reads. A timeout ends in the catch below with
            // status 0.
            conn.setConnectTimeout(12000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Accept", "application/json");
            ConnectionHelper.applyHeaders(context, conn, url);
            // The body must be written before getResponseCode, which completes the request.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(body.toString().getBytes(Charsets.UTF_8));
                } catch (Throwable throwable) {
                    // On a failed write, an error from close is added to that failure as
                    // suppressed, and the write error is rethrown. A clean write closes normally.
                    closeFinally(os, throwable);
                    throw throwable;
                }
                os.close();
            }
            int status = conn.getResponseCode();
            if (status >= 200 && status < 300) {
                ApiTracker.markSuccess(context, url);
            } else {
                ApiTracker.markFailure(context, url);
            }
            // Non-2xx replies are read from the error stream, which may be null. Then text stays
            // "" and the body is null.
            InputStream stream = status >= 200 && status < 300 ? conn.getInputStream() : conn.getErrorStream();
            String text = "";
            if (stream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192);
                try {
                    text = IoUtils.readText(reader);
                } catch (Throwable throwable) {
                    closeFinally(reader, throwable);
                    throw throwable;
                }
                reader.close();
            }
            // A reply that is not a JSON object throws here and ends as status 0. A non-2xx reply
            // with a JSON body keeps its status and body.
            JSONObject json = !StringUtils.isBlank(text) ? new JSONObject(text) : null;
            ConnectionHelper.handleResponse(context, conn, json, url);
            return new JsonResult(status, json);
        } catch (Exception e) {
            // This also runs after markSuccess when a 2xx reply fails to read or parse, so such a
            // call is recorded as both.
            ApiTracker.markFailure(context, url);
            return new JsonResult(0, null);
        } finally {
            // Runs on every path, including the returns above.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
