/*
 * Fetches a signed runtime configuration over HTTP, checks its RSA signature against an embedded
 * public key, and stores the accepted config in shared preferences. fetchRemoteConfig tries the
 * base URLs from ApiTracker in order. For each one it does a GET, keeps only a 2xx body, parses it
 * as JSON, verifies the signature, then parses a RuntimeConfig. The first URL that passes every
 * step wins. Each failed step adds a reason to a list and moves to the next URL; if none succeeds,
 * the reasons are returned with a cached or fallback config. Requests use the synchronous execute
 * call, so the caller's thread blocks for the whole loop.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RemoteConfigFetcher {
   /**
    * PEM text; before decoding, verification strips the header, footer and all whitespace and
    * reads the rest as an X.509 key.
    */
   private static final String DEFAULT_PUBLIC_KEY_BASE64 = "-----BEGIN PUBLIC KEY-----\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAumpJ/15ik0EpvrMQBwJK\nlqRiIVlnTuSqpTaorzJzdfKQ7fljeJAXiYZn/V5MTKPIW8EZR6hCsIW37/Fl8v2t\nPHYWJ31dLYnE9thxKzeATGgHZ9dtDXfGMok/q7RDug4J1jiYibqp4O86hJkB5D5t\nj3o+fDyKePvrds6nUg2lRzXmBS9Bnv3RMk76cDkWELq0wq72fm3PWs7FRyko6tto\nFGBTZg3X0impvXc745BJ7+alEBfHMjj2K2t2Ujoyeu6GA8GDX9cFbKYqZTUaRgfv\nzlCLFO9r4qpfowYDCH9H74Gfnbp8p65Fc7gAFZrJrbIjSmwKtMZz7MMJhWSnVTdo\nwQIDAQAB\n-----END PUBLIC KEY-----";
   /**
    * A single thread, so submitted tasks run one at a time in submission order.
    */
   public static final ExecutorService executor;
   /**
    * Built once in the static block below and shared by every fetch.
    */
   public static final OkHttpClient httpClient;

   static {
      executor = Executors.newSingleThreadExecutor();
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      TimeUnit unit = TimeUnit.SECONDS;
      // Each connection attempt and each read may wait up to 8 seconds.
      builder.connectTimeout(8L, unit);
      builder.readTimeout(8L, unit);
      // With redirects followed, the status and body checked later come from the final response.
      builder.followRedirects(true);
      builder.retryOnConnectionFailure(true);
      httpClient = builder.build();
   }

   // Serializes JSON with object keys sorted, so the signed bytes do not depend on key order.
   public static String toCanonicalJson(Object value) {
      // A missing value and an explicit JSON null serialize the same way.
      if (value == null || value == JSONObject.NULL) {
         return "null";
      }
      // Counts entries already written, which decides when a comma is needed; both the object and
      // array branches use it.
      int index = 0;
      if (value instanceof JSONObject) {
         List<String> keys = new ArrayList<>();
         JSONObject object = (JSONObject) value;
         Iterator<String> iterator = object.keys();
         while (iterator.hasNext()) {
            keys.add(iterator.next());
         }
         // Natural String order compares UTF-16 code units, so the keys "b", "a", "B" come out as
         // "B", "a", "b".
         if (keys.size() > 1) {
            Collections.sort(keys);
         }
         StringBuilder builder = new StringBuilder("{");
         int size = keys.size();
         int position = 0;
         while (position < size) {
            String key = keys.get(position);
            position++;
            int next = index + 1;
            if (index < 0) {
               CollectionsUtil.throwIndexOverflow();
               throw null;
            }
            // Every entry except the first gets a leading comma, so {"b":1,"a":2} becomes
            // {"a":2,"b":1}.
            if (index > 0) {
               builder.append(",");
            }
            builder.append(JSONObject.quote(key));
            builder.append(":");
            // Recursing sorts nested objects at every depth as well.
            builder.append(toCanonicalJson(object.opt(key)));
            index = next;
         }
         return builder.append("}").toString();
      } else if (value instanceof JSONArray) {
         StringBuilder builder = new StringBuilder("[");
         JSONArray array = (JSONArray) value;
         int length = array.length();
         // Arrays keep their element order; only object keys are reordered.
         for (; index < length; index++) {
            if (index > 0) {
               builder.append(",");
            }
            builder.append(toCanonicalJson(array.opt(index)));
         }
         return builder.append("]").toString();
      } else if (value instanceof String) {
         // quote adds the surrounding quotes and escapes special characters.
         return JSONObject.quote((String) value);
      } else if (value instanceof Number || value instanceof Boolean) {
         // Uses Java's toString, so Integer 5 gives 5 and Double 1.0 gives 1.0; a signer must
         // produce the same text.
         return value.toString();
      } else {
         // Any other type is written as its quoted toString.
         return JSONObject.quote(value.toString());
      }
   }

   /** {@link #fetchRemoteConfig} for callers that can't take its checked exception: that one is rethrown unchecked. */
   public static ConfigResult fetch(Context context) {
      try {
         return fetchRemoteConfig(context);
      } catch (JSONException e) {
         // The JSONException is kept as the cause.
         throw new IllegalStateException(e);
      }
   }

   public static ConfigResult fetchRemoteConfig(Context context) throws JSONException {
      // The tracker is initialized with the context before its cached config and base URLs are
      // read.
      ApiTracker.INSTANCE.init(context);
      // Read before any network attempt and used only if every URL fails.
      RuntimeConfig fallback = ApiTracker.loadCached(context);
      // Gets one entry for each URL that fails, in URL order.
      List<String> failures = new ArrayList<>();

      // The method returns on the first URL that yields a usable config, so later URLs are not
      // contacted.
      for (String baseUrl : (List<String>) ApiTracker.getBaseUrls()) {
         Context appContext = context.getApplicationContext();

         FetchResponse response;
         try {
            String separator = "?";
            // For example "a/config" becomes "a/config?ts=123" and "a/config?v=2" becomes
            // "a/config?v=2&ts=123".
            if (KotlinStrings.contains(baseUrl, "?", false)) {
               separator = "&";
            }
            // A millisecond timestamp makes every request URL different, which goes with the
            // no-cache headers below.
            Object[] args = new Object[]{baseUrl, separator, System.currentTimeMillis()};
            // Locale.US keeps the formatted number in ASCII digits.
            String url = String.format(Locale.US, "%s%sts=%d", Arrays.copyOf(args, args.length));
            ConnectionHelper.track(appContext, "remote_config.fetch", url);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.method("GET", null);
            requestBuilder.header("Accept", "application/json");
            requestBuilder.header("Cache-Control", "no-cache");
            requestBuilder.header("Pragma", "no-cache");
            // Called after the fixed headers are set and before build, so it receives the final
            // URL and can still change the builder.
            ConnectionHelper.prepareRequest(appContext, requestBuilder, url);
            Request request = requestBuilder.build();
            Response resp = httpClient.newCall(request).execute();

            // If reading fails, the response is closed with the error attached as suppressed and
            // then rethrown; otherwise it is closed after reading.
            try {
               int statusCode = resp.code();
               ResponseBody content = resp.body();
               // Reads the whole body into memory; a missing body gives null text.
               String bodyText = content != null ? content.string() : null;
               response = new FetchResponse(statusCode, bodyText, null);
            } catch (Throwable t) {
               CloseUtils.closeSuppressed(resp, t);
               throw t;
            }
            resp.close();
         } catch (Exception e) {
            CrashReporter.reportHandledException("remote_config.fetch", e, MapUtils.singletonMapOf(new DateFilterOption("request_url", baseUrl)));
            String simpleName = e.getClass().getSimpleName();
            String message = e.getMessage();
            if (message == null) {
               message = "unknown";
            }
            response = new FetchResponse(0, null, simpleName + ":" + message);
         }

         // only a body with a 2xx status is used
         String body = response.body;
         if (body != null) {
            int statusCode = response.statusCode;
            // For example a 204 with a body is kept, while a 304 or 500 body is discarded.
            if (200 > statusCode || statusCode >= 300) {
               body = null;
            }
         }

         // A completed response has no error text, so a 404 is recorded as "<url>
         // http_404:empty_body"; a network failure shows up as "http_0:" followed by the exception
         // text.
         if (body == null) {
            int statusCode = response.statusCode;
            String errorMessage = response.errorMessage;
            if (errorMessage == null) {
               errorMessage = "empty_body";
            }
            failures.add(baseUrl + " http_" + statusCode + ":" + errorMessage);
            continue;
         }

         Object parsed;
         // A parse error is wrapped in FailedResult, and ResultUtils.exceptionOrNull unwraps it
         // below.
         try {
            parsed = new JSONObject(body);
         } catch (Throwable t) {
            parsed = new FailedResult(t);
         }
         Throwable parseError = ResultUtils.exceptionOrNull(parsed);
         if (parseError != null) {
            failures.add(baseUrl + " invalid_json:" + parseError.getClass().getSimpleName());
            DateFilterOption[] details = new DateFilterOption[2];
            details[0] = new DateFilterOption("request_url", baseUrl);
            String bodySize = String.valueOf(body.length());
            details[1] = new DateFilterOption("body_size", bodySize);
            // Only the body length is reported, not the body itself.
            CrashReporter.reportHandledException("remote_config.body_json", parseError, MapUtils.mapOf(details));
            parsed = null;
         }
         JSONObject payload = (JSONObject) parsed;
         if (payload == null) {
            continue;
         }

         String publicKeyPem = KotlinStrings.trim(DEFAULT_PUBLIC_KEY_BASE64).toString();
         JSONObject verifiedPayload;
         // With a blank key no payload can pass, and the URL is counted as invalid_signature.
         if (!StringUtils.isBlank(publicKeyPem)) {
            String signatureValue = payload.optString("signature");
            String signedPayloadRaw = "";
            if (signatureValue == null) {
               signatureValue = "";
            }
            String signatureB64 = KotlinStrings.trim(signatureValue).toString();
            // A missing or blank signature leaves verifiedPayload null, so an unsigned config is
            // never accepted.
            if (!StringUtils.isBlank(signatureB64)) {
               Object verified;
               try {
                  Base64.Decoder decoder = Base64.getDecoder();
                  String keyBody = StringUtils.replace(StringUtils.replace(publicKeyPem, "-----BEGIN PUBLIC KEY-----", ""), "-----END PUBLIC KEY-----", "");
                  Pattern whitespace = Pattern.compile("\\s");
                  String keyBase64 = whitespace.matcher(keyBody).replaceAll("");
                  byte[] keyBytes = decoder.decode(keyBase64);
                  // The key and Signature object are created again for each URL attempt.
                  PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
                  Signature signature = Signature.getInstance("SHA256withRSA");
                  signature.initVerify(publicKey);
                  String signedPayloadValue = payload.optString("signature_payload");
                  if (signedPayloadValue != null) {
                     signedPayloadRaw = signedPayloadValue;
                  }
                  String signedPayloadB64 = KotlinStrings.trim(signedPayloadRaw).toString();
                  byte[] signedBytes;
                  // When signature_payload is present, its decoded bytes are what gets verified,
                  // and on success they become the config; the outer fields other than these two
                  // are ignored.
                  if (!StringUtils.isBlank(signedPayloadB64)) {
                     signedBytes = Base64.getDecoder().decode(signedPayloadB64);
                  } else {
                     // without an explicit signed payload, the signature covers the canonical JSON minus "signature"
                     JSONObject unsignedPayload = new JSONObject(payload.toString());
                     // The copy made through toString means removing "signature" leaves payload
                     // unchanged.
                     unsignedPayload.remove("signature");
                     signedBytes = toCanonicalJson(unsignedPayload).getBytes(kotlin.text.Charsets.UTF_8);
                  }
                  signature.update(signedBytes);
                  // The signature is Base64-decoded here; bad Base64 throws and is handled by the
                  // catch below.
                  if (!signature.verify(Base64.getDecoder().decode(signatureB64))) {
                     verified = null;
                  } else if (!StringUtils.isBlank(signedPayloadB64)) {
                     verified = new JSONObject(new String(signedBytes, kotlin.text.Charsets.UTF_8));
                  } else {
                     // Builds the same signature-less copy that was serialized for verification,
                     // so the accepted object matches the verified bytes.
                     JSONObject unsignedPayload = new JSONObject(payload.toString());
                     verified = unsignedPayload;
                     unsignedPayload.remove("signature");
                  }
               } catch (Throwable t) {
                  // A bad key, bad Base64 or bad JSON inside signature_payload all end up as null,
                  // just like a signature mismatch.
                  verified = new FailedResult(t);
               }
               if (verified instanceof FailedResult) {
                  verified = null;
               }
               verifiedPayload = (JSONObject) verified;
            } else {
               verifiedPayload = null;
            }
         } else {
            verifiedPayload = null;
         }

         // Every verification failure is recorded under the same invalid_signature text.
         if (verifiedPayload == null) {
            failures.add(baseUrl + " invalid_signature");
            CrashReporter.reportHandledException("remote_config.signature",
                    new IllegalStateException("runtime config signature verification failed"),
                    MapUtils.singletonMapOf(new DateFilterOption("request_url", baseUrl)));
            continue;
         }

         Object parsedConfig;
         try {
            // A payload that verifies but has a bad structure fails here and is recorded as
            // invalid_config.
            parsedConfig = RuntimeConfig.fromJson(verifiedPayload);
         } catch (Throwable t) {
            parsedConfig = new FailedResult(t);
         }
         Throwable configError = ResultUtils.exceptionOrNull(parsedConfig);
         if (configError != null) {
            failures.add(baseUrl + " invalid_config:" + configError.getClass().getSimpleName());
            CrashReporter.reportHandledException("remote_config.payload_parse", configError, MapUtils.singletonMapOf(new DateFilterOption("request_url", baseUrl)));
            parsedConfig = null;
         }
         RuntimeConfig remote = (RuntimeConfig) parsedConfig;
         if (remote == null) {
            continue;
         }

         ApiTracker.INSTANCE.init(context);
         // A copy of remote becomes the shared current config, and the JSON saved below is built
         // from that copy.
         ApiTracker.currentConfig = remote.copy();

         // Mode 0 is Context.MODE_PRIVATE.
         SharedPreferences.Editor editor = context.getSharedPreferences("yule_shell_prefs", 0).edit();
         RuntimeConfig current = ApiTracker.currentConfig;
         JSONObject stored = new JSONObject();
         // Only the fields written here are saved; the notice and upgrade sections are nested
         // objects.
         stored.put("config_version", current.configVersion);
         stored.put("issued_at", current.issuedAt);
         stored.put("expires_at", current.expiresAt);
         stored.put("api_base_urls", new JSONArray(current.apiBaseUrls));
         stored.put("web_base_urls", new JSONArray(current.webBaseUrls));
         stored.put("download_urls", new JSONArray(current.downloadUrls));
         stored.put("app_quota_exhausted_text", current.appQuotaExhaustedText);
         stored.put("features", new JSONObject(current.features));
         JSONObject noticeJson = new JSONObject();
         AppNotice notice = current.notice;
         noticeJson.put("enabled", notice.enabled);
         noticeJson.put("id", notice.id);
         noticeJson.put("title", notice.title);
         noticeJson.put("message", notice.message);
         noticeJson.put("confirm_text", notice.confirmText);
         noticeJson.put("repeat_on_open", notice.repeatOnOpen);
         stored.put("notice", noticeJson);
         JSONObject upgradeJson = new JSONObject();
         UpgradeInfo upgrade = current.upgrade;
         upgradeJson.put("latest_version_code", upgrade.latestVersionCode);
         upgradeJson.put("min_supported_version_code", upgrade.minSupportedVersionCode);
         upgradeJson.put("force_upgrade", upgrade.forceUpgrade);
         upgradeJson.put("upgrade_title", upgrade.upgradeTitle);
         upgradeJson.put("upgrade_message", upgrade.upgradeMessage);
         stored.put("upgrade", upgradeJson);
         // apply saves asynchronously, so the method returns without waiting for the disk write.
         editor.putString("runtime_config_v1", stored.toString()).apply();
         // Returns remote with a null error and true.
         return new ConfigResult(null, remote, true);
      }

      // Reasons are joined with " | ", for example "u1 http_0:IOException:x | u2
      // invalid_signature".
      String error = CollectionUtils.joinToString(failures, " | ", null, 62);
      // A blank joined string, such as one from an empty failure list, is replaced with the
      // generic text.
      if (StringUtils.isBlank(error)) {
         error = "fetch_failed";
      }

      // a cached config is only used while it is still fresh
      if (fallback != null) {
         // isUsableAt takes epoch seconds, so milliseconds are divided by 1000. An expired cache is
         // replaced by the fallback config.
         if (!fallback.isUsableAt(System.currentTimeMillis() / 1000L)) {
            fallback = null;
         }
         if (fallback == null) {
            // Reached when the cached config is missing or expired.
            fallback = ApiTracker.INSTANCE.loadFallback(context);
         }
      } else {
         fallback = ApiTracker.INSTANCE.loadFallback(context);
      }
      // The returned fallback is not written to preferences, and the flag is false.
      return new ConfigResult(error, fallback, false);
   }
}
