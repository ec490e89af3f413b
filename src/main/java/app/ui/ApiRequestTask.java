/*
 * Sends one of three JSON POST requests to the account API, chosen by mode: 0 switches the account
 * contact, 1 binds a contact, and any other value updates the nickname, each using the input
 * string as the payload value. Each branch builds the URL through ApiTracker and ConnectionHelper,
 * writes a UTF-8 JSON body, and records success or failure with ApiTracker based on the status
 * code. It then parses any non-blank response body and hands it to
 * ConnectionHelper.handleResponse. The outcome, plus a refreshed profile when one is needed, is
 * posted to the activity through runOnUiThread. The network work therefore happens on whatever
 * thread runs this task, and only the UI update moves to the activity's UI thread.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.text.Charsets;

import net.garmerio.userapp.MainActivity;

import org.json.JSONObject;

/**
 * All three fields are fixed at construction, so running the same instance again repeats the
 * identical request.
 */
public final class ApiRequestTask implements Runnable {
    /**
     * Selects the request: 0 for contact switch, 1 for contact bind, and anything else for
     * nickname update.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * The user's text, sent as the contact value in modes 0 and 1 or as the nickname in any other
     * mode.
     */
    public final String input;

    public ApiRequestTask(int mode, String input, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void run() {
        // Only failures outside each branch's inner catch reach this outer handler, such as a
        // malformed URL from new URL or an Error. They are rethrown unchanged rather than turned
        // into a failed result.
        try {
            switch (this.mode) {
                case 0:
                    int requestNone = MainActivity.REQUEST_NONE;
                    MainActivity mainActivity = this.activity;
                    // The contact type is read once here, so the same value goes into the request
                    // body and into the crash report context.
                    String switchContactType = mainActivity.switchContactType;
                    // The path is resolved by ApiTracker.buildUrl and then passed through
                    // ConnectionHelper.prepareUrl. The resulting string is reused for the headers,
                    // the tracker marks and the error reports, so all of them refer to the same
                    // URL.
                    String requestUrl = ConnectionHelper.prepareUrl(mainActivity, ApiTracker.INSTANCE.buildUrl(mainActivity, "/api/me/switch"));
                    URLConnection openConnection = new URL(requestUrl).openConnection();
                    ActionResult apiResult;
                    // A non-HTTP connection skips the request entirely and yields a failed result
                    // with an empty message, with no tracker marks and no crash report.
                    HttpURLConnection httpURLConnection = openConnection instanceof HttpURLConnection ? (HttpURLConnection) openConnection : null;
                    if (httpURLConnection != null) {
                        // The outer try exists so the finally block disconnects the connection on
                        // every path, the successful one included.
                        try {
                            try {
                                String str = this.input;
                                httpURLConnection.setRequestMethod("POST");
                                // Connecting and reading each give up after 10,000 ms. A timeout
                                // surfaces as an exception and lands in the catch below.
                                httpURLConnection.setConnectTimeout(10000);
                                httpURLConnection.setReadTimeout(10000);
                                httpURLConnection.setDoOutput(true);
                                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                                httpURLConnection.setRequestProperty("Accept", "application/json");
                                // ConnectionHelper's headers are applied after the fixed ones and
                                // before the body is opened, because HttpURLConnection rejects
                                // request property changes once it is connected.
                                ConnectionHelper.applyHeaders(mainActivity, httpURLConnection, requestUrl);
                                String jSONObject = new JSONObject().put("contact", str).put("contact_type", switchContactType).toString();
                                KotlinIntrinsics.checkNotNullExpressionValue(jSONObject, "toString(...)");
                                OutputStream outputStream = httpURLConnection.getOutputStream();
                                Charset charset = Charsets.UTF_8;
                                // If the write fails, the stream is closed with any close error
                                // attached as suppressed, and the original throwable is rethrown.
                                // On success the stream is closed just below, which completes the
                                // request body.
                                try {
                                    byte[] bytes = jSONObject.getBytes(charset);
                                    KotlinIntrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                                    outputStream.write(bytes);
                                } catch (Throwable t) {
                                    CloseUtils.closeSuppressed(outputStream, t);
                                    throw t;
                                }
                                outputStream.close();
                                // getResponseCode sends the request and blocks until the status
                                // arrives. Only 200 to 299 counts as success, so 204 succeeds
                                // while 304 or 404 fail.
                                int responseCode = httpURLConnection.getResponseCode();
                                if (200 <= responseCode && responseCode < 300) {
                                    ApiTracker.markSuccess(mainActivity, requestUrl);
                                } else {
                                    ApiTracker.markFailure(mainActivity, requestUrl);
                                }
                                // A failing status is read from getErrorStream, which can be null
                                // when the server sent no error body. A 2xx status is read from
                                // getInputStream.
                                InputStream errorStream = (200 > responseCode || responseCode >= 300) ? httpURLConnection.getErrorStream() : httpURLConnection.getInputStream();
                                JSONObject response;
                                if (errorStream != null) {
                                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(errorStream, charset), 8192);
                                    String readText;
                                    try {
                                        readText = IoUtils.readText(bufferedReader);
                                    } catch (Throwable t) {
                                        CloseUtils.closeSuppressed(bufferedReader, t);
                                        throw t;
                                    }
                                    bufferedReader.close();
                                    // An empty or whitespace-only body is treated like no body and
                                    // gives a null response, not a JSONException. A non-JSON body
                                    // still throws and is handled by the catch.
                                    if (StringUtils.isBlank(readText)) {
                                        readText = null;
                                    }
                                    response = readText != null ? new JSONObject(readText) : null;
                                } else {
                                    response = null;
                                }
                                // handleResponse is called after the tracker mark with the
                                // connection and the possibly-null body, so it runs for both
                                // success and error statuses.
                                ConnectionHelper.handleResponse(mainActivity, httpURLConnection, response, requestUrl);
                                JSONObject meJson;
                                MePayload meInfo;
                                // The profile is taken from the response's me object when present.
                                // Otherwise it stays null and may be fetched separately below.
                                if (response != null && (meJson = response.optJSONObject("me")) != null) {
                                    meInfo = mainActivity.parseMeInfo(meJson);
                                } else {
                                    meInfo = null;
                                }
                                // optString returns an empty string for a missing key, and the
                                // null check covers a missing response, so the message is never
                                // null.
                                String optString = response != null ? response.optString("message") : null;
                                if (optString == null) {
                                    optString = "";
                                }
                                // Example: status 400 with a body whose message is "taken" yields
                                // a failed result carrying "taken", plus whatever me object came
                                // back.
                                apiResult = new ActionResult(200 <= responseCode && responseCode < 300, optString, meInfo);
                            } catch (Exception e) {
                                // This can also run after markSuccess, when a 2xx body fails to
                                // parse. In that case one call marks the same URL both ways.
                                ApiTracker.markFailure(mainActivity, requestUrl);
                                AtomicBoolean atomicBoolean = CrashReporter.sending;
                                // The exception is reported as handled, tagged me.switch_account,
                                // with the URL and contact type as context. The UI still receives
                                // a failed result with an empty message.
                                CrashReporter.reportHandledException("me.switch_account", e, MapUtils.mapOf(new DateFilterOption("request_url", requestUrl), new DateFilterOption("contact_type", switchContactType)));
                                apiResult = new ActionResult(false, "", null);
                            }
                        } finally {
                            httpURLConnection.disconnect();
                        }
                    } else {
                        apiResult = new ActionResult(false, "", null);
                    }
                    // If the call succeeded but the response carried no profile, a separate
                    // fetchMeInfo call loads it on this thread before the UI update. A failed call
                    // never triggers that fetch.
                    MePayload mePayload = apiResult.me;
                    if (mePayload == null) {
                        mePayload = apiResult.success ? mainActivity.fetchMeInfo() : null;
                    }
                    // The trailing 1 is the updater's own mode for a switch result; the bind
                    // branch passes 0 instead.
                    mainActivity.runOnUiThread(new AccountResultUpdater(mainActivity, apiResult, mePayload, 1));
                    return;
                case 1:
                    int requestNone2 = MainActivity.REQUEST_NONE;
                    MainActivity mainActivity2 = this.activity;
                    // Same flow as the switch branch, but against /api/me/bind and using the
                    // activity's bind contact type.
                    String bindContactType = mainActivity2.bindContactType;
                    String requestUrl2 = ConnectionHelper.prepareUrl(mainActivity2, ApiTracker.INSTANCE.buildUrl(mainActivity2, "/api/me/bind"));
                    URLConnection openConnection2 = new URL(requestUrl2).openConnection();
                    ActionResult apiResult2;
                    HttpURLConnection httpURLConnection2 = openConnection2 instanceof HttpURLConnection ? (HttpURLConnection) openConnection2 : null;
                    if (httpURLConnection2 != null) {
                        try {
                            try {
                                String str2 = this.input;
                                httpURLConnection2.setRequestMethod("POST");
                                httpURLConnection2.setConnectTimeout(10000);
                                httpURLConnection2.setReadTimeout(10000);
                                httpURLConnection2.setDoOutput(true);
                                httpURLConnection2.setRequestProperty("Content-Type", "application/json");
                                httpURLConnection2.setRequestProperty("Accept", "application/json");
                                ConnectionHelper.applyHeaders(mainActivity2, httpURLConnection2, requestUrl2);
                                String jSONObject2 = new JSONObject().put("contact", str2).put("contact_type", bindContactType).toString();
                                KotlinIntrinsics.checkNotNullExpressionValue(jSONObject2, "toString(...)");
                                OutputStream outputStream2 = httpURLConnection2.getOutputStream();
                                Charset charset2 = Charsets.UTF_8;
                                try {
                                    byte[] bytes2 = jSONObject2.getBytes(charset2);
                                    KotlinIntrinsics.checkNotNullExpressionValue(bytes2, "getBytes(...)");
                                    outputStream2.write(bytes2);
                                } catch (Throwable t) {
                                    CloseUtils.closeSuppressed(outputStream2, t);
                                    throw t;
                                }
                                outputStream2.close();
                                int responseCode2 = httpURLConnection2.getResponseCode();
                                if (200 <= responseCode2 && responseCode2 < 300) {
                                    ApiTracker.markSuccess(mainActivity2, requestUrl2);
                                } else {
                                    ApiTracker.markFailure(mainActivity2, requestUrl2);
                                }
                                InputStream errorStream2 = (200 > responseCode2 || responseCode2 >= 300) ? httpURLConnection2.getErrorStream() : httpURLConnection2.getInputStream();
                                JSONObject response2;
                                if (errorStream2 != null) {
                                    BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(errorStream2, charset2), 8192);
                                    String readText2;
                                    try {
                                        readText2 = IoUtils.readText(bufferedReader2);
                                    } catch (Throwable t) {
                                        CloseUtils.closeSuppressed(bufferedReader2, t);
                                        throw t;
                                    }
                                    bufferedReader2.close();
                                    if (StringUtils.isBlank(readText2)) {
                                        readText2 = null;
                                    }
                                    response2 = readText2 != null ? new JSONObject(readText2) : null;
                                } else {
                                    response2 = null;
                                }
                                ConnectionHelper.handleResponse(mainActivity2, httpURLConnection2, response2, requestUrl2);
                                JSONObject meJson2;
                                MePayload meInfo2;
                                if (response2 != null && (meJson2 = response2.optJSONObject("me")) != null) {
                                    meInfo2 = mainActivity2.parseMeInfo(meJson2);
                                } else {
                                    meInfo2 = null;
                                }
                                String optString3 = response2 != null ? response2.optString("message") : null;
                                if (optString3 == null) {
                                    optString3 = "";
                                }
                                apiResult2 = new ActionResult(200 <= responseCode2 && responseCode2 < 300, optString3, meInfo2);
                            } catch (Exception e2) {
                                ApiTracker.markFailure(mainActivity2, requestUrl2);
                                AtomicBoolean atomicBoolean2 = CrashReporter.sending;
                                // Tagged me.bind_contact, so bind failures can be told apart from
                                // switch failures in reports.
                                CrashReporter.reportHandledException("me.bind_contact", e2, MapUtils.mapOf(new DateFilterOption("request_url", requestUrl2), new DateFilterOption("contact_type", bindContactType)));
                                apiResult2 = new ActionResult(false, "", null);
                            }
                        } finally {
                            httpURLConnection2.disconnect();
                        }
                    } else {
                        apiResult2 = new ActionResult(false, "", null);
                    }
                    MePayload mePayload02 = apiResult2.me;
                    if (mePayload02 == null) {
                        mePayload02 = apiResult2.success ? mainActivity2.fetchMeInfo() : null;
                    }
                    // Passes updater mode 0, the counterpart of the 1 used after a switch.
                    mainActivity2.runOnUiThread(new AccountResultUpdater(mainActivity2, apiResult2, mePayload02, 0));
                    return;
                default:
                    int requestNone3 = MainActivity.REQUEST_NONE;
                    MainActivity mainActivity3 = this.activity;
                    // Any mode other than 0 or 1 lands here and updates the nickname, which needs
                    // no contact type.
                    String requestUrl3 = ConnectionHelper.prepareUrl(mainActivity3, ApiTracker.INSTANCE.buildUrl(mainActivity3, "/api/me/nickname"));
                    URLConnection openConnection3 = new URL(requestUrl3).openConnection();
                    boolean success;
                    HttpURLConnection httpURLConnection3 = openConnection3 instanceof HttpURLConnection ? (HttpURLConnection) openConnection3 : null;
                    if (httpURLConnection3 != null) {
                        try {
                            try {
                                String str3 = this.input;
                                httpURLConnection3.setRequestMethod("POST");
                                httpURLConnection3.setConnectTimeout(10000);
                                httpURLConnection3.setReadTimeout(10000);
                                httpURLConnection3.setDoOutput(true);
                                httpURLConnection3.setRequestProperty("Content-Type", "application/json");
                                httpURLConnection3.setRequestProperty("Accept", "application/json");
                                ConnectionHelper.applyHeaders(mainActivity3, httpURLConnection3, requestUrl3);
                                // The body carries only the nickname key; for example, input "Kai"
                                // produces an object whose nickname is "Kai".
                                String jSONObject3 = new JSONObject().put("nickname", str3).toString();
                                KotlinIntrinsics.checkNotNullExpressionValue(jSONObject3, "toString(...)");
                                OutputStream outputStream3 = httpURLConnection3.getOutputStream();
                                Charset charset3 = Charsets.UTF_8;
                                try {
                                    byte[] bytes3 = jSONObject3.getBytes(charset3);
                                    KotlinIntrinsics.checkNotNullExpressionValue(bytes3, "getBytes(...)");
                                    outputStream3.write(bytes3);
                                } catch (Throwable t) {
                                    CloseUtils.closeSuppressed(outputStream3, t);
                                    throw t;
                                }
                                outputStream3.close();
                                int responseCode3 = httpURLConnection3.getResponseCode();
                                if (200 <= responseCode3 && responseCode3 < 300) {
                                    ApiTracker.markSuccess(mainActivity3, requestUrl3);
                                } else {
                                    ApiTracker.markFailure(mainActivity3, requestUrl3);
                                }
                                InputStream errorStream3 = (200 > responseCode3 || responseCode3 >= 300) ? httpURLConnection3.getErrorStream() : httpURLConnection3.getInputStream();
                                JSONObject response3;
                                if (errorStream3 != null) {
                                    BufferedReader bufferedReader3 = new BufferedReader(new InputStreamReader(errorStream3, charset3), 8192);
                                    String readText3;
                                    try {
                                        readText3 = IoUtils.readText(bufferedReader3);
                                    } catch (Throwable t) {
                                        CloseUtils.closeSuppressed(bufferedReader3, t);
                                        throw t;
                                    }
                                    bufferedReader3.close();
                                    if (StringUtils.isBlank(readText3)) {
                                        readText3 = null;
                                    }
                                    response3 = readText3 != null ? new JSONObject(readText3) : null;
                                } else {
                                    response3 = null;
                                }
                                // The body is still read and passed to handleResponse, but its
                                // message and me fields are never used here. Only the status code
                                // decides success.
                                ConnectionHelper.handleResponse(mainActivity3, httpURLConnection3, response3, requestUrl3);
                                success = 200 <= responseCode3 && responseCode3 < 300;
                            } catch (Exception e3) {
                                ApiTracker.markFailure(mainActivity3, requestUrl3);
                                AtomicBoolean atomicBoolean3 = CrashReporter.sending;
                                // The report context holds only the request URL, since this branch
                                // has no contact type.
                                CrashReporter.reportHandledException("me.update_nickname", e3, MapUtils.singletonMapOf(new DateFilterOption("request_url", requestUrl3)));
                                success = false;
                            }
                        } finally {
                            httpURLConnection3.disconnect();
                        }
                    } else {
                        success = false;
                    }
                    // A successful update always re-fetches the profile, because this branch
                    // extracts none from the response. A failure passes null.
                    MePayload meInfo3 = success ? mainActivity3.fetchMeInfo() : null;
                    // ResultUpdateTask receives only the success flag and the optional profile,
                    // with no server message.
                    mainActivity3.runOnUiThread(new ResultUpdateTask(success, meInfo3, mainActivity3));
                    return;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them on run().
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it cannot fail and the original throwable
        // propagates as-is. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }
}
