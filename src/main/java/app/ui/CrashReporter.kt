/*
 * Collects diagnostic context, turns handled exceptions into JSON reports, queues them in
 * SharedPreferences and uploads them. setContextValue and addBreadcrumb fill two shared in-memory
 * stores, each guarded by locking on itself, and buildReport copies both into every report.
 * reportHandledException records the error in context, stores a report and, when appContext is set
 * and no upload is in progress, starts a background thread running uploadPendingReports. The
 * upload posts the oldest stored report first and removes a report from storage only after the
 * server accepts it, stopping at the first failure so the rest stay queued.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

abstract class CrashReporter {
    companion object {
        @JvmField @Volatile var initialized : Boolean = false
        /**
         * Storing and uploading need this: while it is null, storePendingReport returns without
         * saving and reportHandledException starts no upload.
         */
        @JvmField @Volatile var appContext : Context? = null
        @JvmField @Volatile var defaultHandler : Thread.UncaughtExceptionHandler? = null
        /**
         * Set by reportHandledException before it starts an upload thread and cleared in that
         * thread's finally block, so it starts no second upload thread while one is running.
         */
        @JvmField val sending : AtomicBoolean = AtomicBoolean(false)
        /**
         * Insertion-ordered, so reports list keys in first-set order; setting a key again keeps
         * its place and replaces the value.
         */
        @JvmField val contextData : LinkedHashMap<String, String> = LinkedHashMap()
        /**
         * Oldest entry first; addBreadcrumb keeps it at 12 entries or fewer.
         */
        @JvmField val breadcrumbs : ArrayDeque<String> = ArrayDeque()

        @JvmStatic
        fun setContextValue(key: String, value: String?) {
            val normalizedKey = key.trim()
            if (normalizedKey.isBlank()) {
                return
            }
            // A null value is stored as an empty string; values are trimmed and cut to 1024
            // characters.
            val normalizedValue = (value ?: "").trim().take(
                1024
            )
            synchronized(CrashReporter.Companion.contextData) {
                CrashReporter.Companion.contextData[normalizedKey] = normalizedValue
            }
        }

        @JvmStatic
        fun addBreadcrumb(message: String) {
            val normalized = message.trim()
            if (normalized.isBlank()) {
                return
            }
            // The log gets the bare message, while the stored entry carries a timestamp prefix and
            // the 1024 cap applies to the combined text.
            Log.d("CrashReporter", normalized.take(1024))
            synchronized(breadcrumbs) {
                // Keep only the most recent breadcrumbs
                if (breadcrumbs.size >= 12) {
                    // Evicting before adding keeps the size at 12: with 12 stored, the oldest goes
                    // and the new one brings it back to 12.
                    breadcrumbs.removeFirst()
                }
                breadcrumbs.addLast(
                    "${currentTimestamp()} $normalized".take(
                        1024
                    )
                )
            }
        }

        @JvmStatic
        fun reportHandledException(area: String, throwable: Throwable, context: Map<String, String>) {
            // An area that is blank after trimming becomes runtime; either way it is cut to 64
            // characters.
            val normalizedArea = (
                if (area.trim().isBlank()) "runtime" else area.trim()
            ).take(64)
            // These values stay in contextData after the call, so later reports also carry the
            // latest handled error's details; caller keys get a handled_ prefix.
            setContextValue("handled_area", normalizedArea)
            setContextValue("handled_error_type", throwable.javaClass.simpleName)
            setContextValue("handled_error_message", throwable.message)
            for ((key, value) in context) {
                setContextValue("handled_$key", value)
            }
            addBreadcrumb("handled_exception area=$normalizedArea type=${throwable.javaClass.simpleName}")
            storePendingReport(
                buildReport(
                    "handled",
                    "error",
                    normalizedArea,
                    throwable,
                    context
                ),
                false
            )
            // Without an app context nothing was stored, so there is nothing to upload.
            val current = appContext ?: return
            // Only one upload runs at a time
            if (sending.compareAndSet(false, true)) {
                // The network work runs on a new thread; if an upload is already running, this
                // report stays queued until a later upload.
                Thread(Runnable {
                    try {
                        CrashReporter.Companion.uploadPendingReports(current)
                    } finally {
                        CrashReporter.Companion.sending.set(false)
                    }
                }).start()
            }
        }

        @JvmStatic
        fun uploadPendingReports(context: Context) {
            // Mode 0 is MODE_PRIVATE.
            val prefs = context.getSharedPreferences("yule_crash_reporter", 0)
            var reports = loadPendingReports(prefs)
            while (reports.length() > 0) {
                // A non-object entry at the head ends the loop, since it cannot be sent and the
                // removal step only removes objects.
                val report = reports.optJSONObject(0) ?: break
                val url = ApiTracker.buildUrl(context, "/api/app/bug-report")
                // Any exception, including a response body that is not a JSON object, is logged
                // and counts as a failed delivery.
                val uploaded = runCatching {
                    val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                        requestMethod = "POST"
                        connectTimeout = 8000
                        readTimeout = 8000
                        doOutput = true
                        setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    }
                    ConnectionHelper.applyHeaders(context, connection, url)
                    connection.outputStream.use { outputStream ->
                        outputStream.write(report.toString().toByteArray(Charsets.UTF_8))
                    }
                    val status = connection.responseCode
                    // Error statuses expose their body through errorStream, which may be null.
                    val inputStream = if (status in 200..299) connection.inputStream else connection.errorStream
                    val response = if (inputStream != null) {
                        val text = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use { reader ->
                            reader.readText()
                        }
                        val normalizedText = text.ifBlank { null }
                        normalizedText?.let(::JSONObject)
                    } else {
                        null
                    }
                    ConnectionHelper.handleResponse(context, connection, response, url)
                    connection.disconnect()
                    // Success needs a 2xx status and, when there is a body, an ok field that is
                    // not false; a missing ok counts as true. Example: 200 with {"ok":false} keeps
                    // the report queued.
                    status in 200..299 && (response == null || response.optBoolean("ok", true))
                }.onFailure {
                    Log.e("CrashReporter", "postReport failed", it)
                }.getOrDefault(false)
                
                // Stop at the first report that could not be delivered
                if (!uploaded) {
                    break
                }
                // Drops the delivered report from the stored queue and rewrites the array, so a
                // crash mid-loop loses at most the report just sent.
                synchronized(CrashReporter.Companion) {
                    // Reloads from storage instead of reusing reports, so reports stored since the
                    // loop began are kept.
                    val stored = loadPendingReports(prefs)
                    val sentId = report.optString("report_id")
                    var dropped = false
                    val next = JSONArray()
                    val size = stored.length()
                    for (index in 0 until size) {
                        val item = stored.opt(index)
                        // Only the first entry with the sent report_id is removed; if none
                        // matches, the array is written back unchanged.
                        if (!dropped && item is JSONObject && item.optString("report_id") == sentId) {
                            dropped = true
                            continue
                        }
                        item?.let(next::put)
                    }
                    // commit writes synchronously, so the removal is on disk before the next
                    // report is posted.
                    prefs.edit().putString("pending_reports", next.toString()).commit()
                    reports = next
                }
            }
        }

        @JvmStatic
        @Synchronized
        fun storePendingReport(report: JSONObject, synchronous: Boolean) {
            // Without an app context the report is discarded.
            val context = appContext ?: return
            val prefs = context.getSharedPreferences("yule_crash_reporter", 0)
            val reports = loadPendingReports(prefs)
            reports.put(report)
            // Drop the oldest reports until at most 20 remain
            while (reports.length() > 20) {
                // Each pass shifts the elements one slot left in place and trims the tail,
                // removing the oldest; e.g. 21 entries become former entries 1 through 20.
                val next = JSONArray()
                val size = reports.length()
                for (index in 1 until size) {
                    next.put(reports.opt(index))
                }
                for (index in 0 until next.length()) {
                    reports.put(index, next.opt(index))
                }
                while (reports.length() > next.length()) {
                    reports.remove(reports.length() - 1)
                }
            }
            // commit blocks until the write finishes, apply writes in the background;
            // reportHandledException passes false and so uses apply.
            val editor = prefs.edit().putString("pending_reports", reports.toString())
            if (synchronous) {
                editor.commit()
            } else {
                editor.apply()
            }
        }

        @JvmStatic
        fun buildReport(type: String, severity: String, area: String, throwable: Throwable, extra: Map<String, String>): JSONObject {
            // contextData, then the breadcrumbs array, then extra are merged in that order, so an
            // extra key replaces a same-named earlier key, breadcrumbs included.
            val context = JSONObject()
            synchronized(contextData) {
                for ((key, value) in contextData) {
                    context.put(key, value)
                }
            }
            synchronized(breadcrumbs) {
                val array = JSONArray()
                for (breadcrumb in breadcrumbs) {
                    array.put(breadcrumb)
                }
                context.put("breadcrumbs", array)
            }
            for ((key, value) in extra) {
                context.put(key.take(64), value.take(1024))
            }
            val context2 = appContext
            // When contextData has no non-blank user_id, the hint falls back to last_user_id in
            // preferences, and to an empty string without an app context.
            val userId = synchronized(contextData) {
                (contextData.get("user_id") ?: "").trim()
            }
            // report_id is abr_ plus a dashless random UUID, which uploadPendingReports matches to
            // remove the delivered copy; a throwable without a message uses its toString, and the
            // stack trace is cut to 20000 characters.
            return JSONObject().put("report_id", "abr_" + UUID.randomUUID().toString().replace("-", "")).put("report_type", type).put("severity", severity).put("area", area.take(64)).put("exception_type", throwable.javaClass.simpleName.take(128)).put("message", (throwable.message ?: throwable.toString()).take(4000)).put("stack_trace", run {
                val writer = StringWriter()
                val printWriter = PrintWriter(writer)
                throwable.printStackTrace(printWriter)
                printWriter.flush()
                writer.toString()
            }.take(20000)).put("context_json", context.toString()).put("app_version_name", "0.7.0").put("app_version_code", 7).put("device_model", Build.MODEL ?: "").put("device_brand", Build.BRAND ?: "").put("android_version", Build.VERSION.RELEASE ?: "").put("client_platform", "android_native").put("occurred_at_client", currentTimestamp()).put("user_id_hint", userId.ifBlank {
        val pref = context2?.getSharedPreferences("yule_crash_reporter", 0)
        (pref?.getString("last_user_id", "") ?: "").trim()
    })
        }

        @JvmStatic
        fun loadPendingReports(prefs: SharedPreferences): JSONArray {
            // A missing, blank or unparsable value yields an empty array, so unreadable stored
            // data counts as no pending reports and the next store overwrites it.
            val raw = (prefs.getString("pending_reports", "") ?: "").trim()
            if (raw.isBlank()) {
                return JSONArray()
            }
            return runCatching {
                JSONArray(raw)
            }.getOrElse {
                JSONArray()
            }
        }

        @JvmStatic
        fun currentTimestamp(): String {
            // A new formatter per call means no SimpleDateFormat instance is shared between
            // threads; times use a fixed zone rather than the device's.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            format.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            return format.format(Date())
        }
    }
}
