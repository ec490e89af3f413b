package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.UUID;

import com.bumptech.glide.load.model.LazyHeaders;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * What every request to the app's server carries: the device fingerprint that identifies this
 * install, the client name and the web session's cookie; and the breadcrumbs that requests and
 * responses leave for crash reports.
 */
public final class ConnectionHelper {
    public static final String CLIENT = "android-native";

    private ConnectionHelper() {
    }

    /** Records the request in the crash breadcrumbs and returns url unchanged. */
    public static String prepareUrl(Context context, String url) {
        track(context, "request", url);
        return url;
    }

    public static void track(Context context, String tag, String url) {
        CrashReporter.addBreadcrumb(tag + " " + url);
    }

    public static void applyHeaders(Context context, HttpURLConnection connection, String url) {
        // applyHeaders, prepareRequest and fillHeaders must send the same headers. Change all
        // three together.
        connection.setRequestProperty("x-device-fingerprint", deviceFingerprint(context));
        connection.setRequestProperty("x-app-client", CLIENT);
        String cookie = cookieFor(url);
        // A blank or missing cookie means no Cookie header at all, rather than an empty one.
        if (!StringUtils.isBlank(cookie)) {
            connection.setRequestProperty("Cookie", cookie);
        }
    }

    public static void prepareRequest(Context context, Request.Builder builder, String url) {
        builder.header("x-device-fingerprint", deviceFingerprint(context));
        builder.header("x-app-client", CLIENT);
        String cookie = cookieFor(url);
        if (!StringUtils.isBlank(cookie)) {
            builder.header("Cookie", cookie);
        }
    }

    /** The same headers for an image that Glide loads from the app's server. */
    public static void fillHeaders(Context context, LazyHeaders.Builder builder, String url) {
        builder.setHeader("x-device-fingerprint", deviceFingerprint(context));
        builder.setHeader("x-app-client", CLIENT);
        String cookie = cookieFor(url);
        if (!StringUtils.isBlank(cookie)) {
            builder.setHeader("Cookie", cookie);
        }
    }

    /** Records the response status in the crash breadcrumbs. */
    public static void handleResponse(Context context, HttpURLConnection connection, JSONObject response, String url) {
        int status;
        try {
            // When the status can't be read it is logged as 0 instead of failing the response
            // handling.
            status = connection.getResponseCode();
        } catch (IOException e) {
            status = 0;
        }
        CrashReporter.addBreadcrumb("response " + status + " " + url);
    }

    /** A random id made on first use and kept in the app prefs for the life of the install. */
    public static String deviceFingerprint(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ApiTracker.PREFS, 0);
        // The class lock keeps two first calls in this process from each making and storing a
        // different id.
        synchronized (ConnectionHelper.class) {
            String fingerprint = prefs.getString("device_fingerprint", "");
            if (fingerprint == null || StringUtils.isBlank(fingerprint)) {
                // UUID without dashes: 32 hex characters.
                fingerprint = UUID.randomUUID().toString().replace("-", "");
                // commit writes synchronously, so the id is stored before it is first sent.
                prefs.edit().putString("device_fingerprint", fingerprint).commit();
            }
            return fingerprint;
        }
    }

    /** The headers a media request to url needs, as the player sends them. */
    public static RequestContext requestContextFor(Context context, String url) {
        return new RequestContext(ApiTracker.pageUrl(context, "/"), deviceFingerprint(context), cookieFor(url));
    }

    private static String cookieFor(String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        // Never null: "" when CookieManager has no cookie for url.
        return cookie == null ? "" : cookie;
    }
}
