/*
 * Chooses which API base URL the app talks to at startup and reports on that choice. probeApiBases
 * hands each candidate base to probeRuntimeConfig on a small thread pool and keeps the first base
 * that answers with a 2xx status. The SelectionResult it returns, holding the chosen base and the
 * timed probes, can then be passed to postStartupBugReport, which posts a startup warning report
 * to the server. joinUrl builds every request URL for both paths.
 */
package app.ui

import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

object ServerSelector {
    /**
     * A single-thread executor runs submitted tasks one at a time, in the order they are
     * submitted.
     */
    @JvmField val EXECUTOR = Executors.newSingleThreadExecutor()

    /**
     * Only one trailing slash is removed from the base, so the base "host/" with path "x" or "/x"
     * both give "host/x". An empty path gives the base alone. An absolute http or https path is
     * returned unchanged, and the base is ignored.
     */
    @JvmStatic fun joinUrl(baseUrl: String, pathOrUrl: String): String {
        val trimmedBase = baseUrl.trim().removeSuffix("/")
        val trimmedPath = pathOrUrl.trim()
        if (trimmedPath.isEmpty()) return trimmedBase
        if (trimmedPath.startsWith("https://", ignoreCase = true) || trimmedPath.startsWith("http://", ignoreCase = true)) {
            return trimmedPath
        }
        return if (trimmedPath.startsWith("/")) trimmedBase + trimmedPath else "$trimmedBase/$trimmedPath"
    }

    @JvmStatic fun postStartupBugReport(
        activity: BaseActivity,
        runtimeConfig: RuntimeConfig,
        selectionResult: SelectionResult,
        refreshed: Boolean,
        stage: String
    ) {
        val attemptedApiBases = runtimeConfig.apiBaseUrls
        val selectedApiBase = selectionResult.selectedApiBase.orEmpty()
        val probeResults = selectionResult.probeResults
        // The report goes to the selected base if there is one, otherwise to the first attempted
        // base, and last to ApiTracker's default. If all of these are blank, nothing is sent.
        val requestBase = if (selectedApiBase.isBlank()) {
            attemptedApiBases.firstOrNull().orEmpty().ifBlank { ApiTracker.defaultApiBase(activity) }
        } else {
            selectedApiBase
        }
        if (requestBase.isBlank()) return
        val requestUrl = joinUrl(requestBase, "/api/app/bug-report")
        val context = JSONObject()
            .put("stage", stage)
            .put("runtime_config_version", runtimeConfig.configVersion)
            .put("refreshed", refreshed)
            .put("selected_api_base", selectedApiBase)
            .put("attempted_api_bases", JSONArray(attemptedApiBases))
            .put(
                "probe_results",
                JSONArray(
                    probeResults.map { result ->
                        JSONObject().put("base_url", result.baseUrl).put("elapsed_ms", result.elapsedMs)
                    }
                )
            )

        // The report_id is "startup_" followed by the 32 hex digits of a random UUID with its
        // dashes removed.
        val body = JSONObject()
            .put("report_id", "startup_${UUID.randomUUID().toString().replace("-", "")}")
            .put("report_type", "startup")
            .put("severity", "warning")
            .put("area", "startup_warmup")
            .put("exception_type", "ServerSelection")
            .put("message", "stage=$stage; selected_api_base=${selectedApiBase.ifBlank { "none" }}; request_base=$requestBase; probes=${probeResults.size}")
            .put("context_json", context.toString())
            .put("app_version_name", "0.7.0")
            .put("app_version_code", 7)
            .put("device_model", android.os.Build.MODEL)
            .put("device_brand", android.os.Build.BRAND)
            .put("android_version", android.os.Build.VERSION.RELEASE)
            .put("client_platform", "android-native")
            .put("occurred_at_client", System.currentTimeMillis().toString())

        // runCatching swallows every failure here, including connection errors, timeouts and a
        // response body that is not valid JSON. The report is best-effort and never throws to the
        // caller.
        runCatching {
            ConnectionHelper.track(activity, "startup.post_bug_report", requestUrl)
            val connection = (URL(requestUrl).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 1200
                readTimeout = 1200
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                ConnectionHelper.applyHeaders(activity, this, requestUrl)
            }
            connection.outputStream.use { output ->
                output.write(body.toString().toByteArray(Charsets.UTF_8))
            }
            // A non-2xx response still has its error body read and passed on. A blank or missing
            // body is passed as null.
            val responseStream = if (connection.responseCode in 200..299) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            val responseBody = responseStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
            ConnectionHelper.handleResponse(activity, connection, (responseBody?.takeIf { it.isNotBlank() })?.let(::JSONObject), requestUrl)
            connection.disconnect()
        }
    }

    @JvmStatic fun probeApiBases(
        activity: BaseActivity,
        apiBases: List<String>,
        preferredTimeoutMs: Long,
        totalTimeoutMs: Long
    ): SelectionResult {
        // Candidates are trimmed and lose one trailing slash before being deduplicated, so "a/"
        // and " a" count as the same base.
        val targets = apiBases
            .map { it.trim().removeSuffix("/") }
            .filter { it.isNotEmpty() }
            .distinct()
        if (targets.isEmpty()) {
            return SelectionResult(null, emptyList())
        }
        // With one candidate there is nothing to race, so it is returned without any network call
        // and recorded with 0 ms elapsed.
        if (targets.size == 1) {
            val target = targets.first()
            return SelectionResult(target, listOf(ApiBaseProbe(target, 0L)))
        }

        // The latch counts each completed task, whether its probe succeeded or failed. This lets
        // the wait end early once every probe has finished.
        val completionLatch = CountDownLatch(targets.size)
        // The first base that answers successfully is selected
        val winner = AtomicReference<ApiBaseProbe?>(null)
        // Worker threads add to this list concurrently, so it is wrapped to synchronize those
        // additions.
        val results = Collections.synchronizedList(mutableListOf<ApiBaseProbe>())
        val executor = java.util.concurrent.Executors.newFixedThreadPool(minOf(4, targets.size))

        try {
            targets.forEach { target ->
                executor.execute {
                    val probeResult = probeRuntimeConfig(activity, target, preferredTimeoutMs)
                    if (probeResult != null) {
                        results += probeResult
                        winner.compareAndSet(null, probeResult)
                    }
                    completionLatch.countDown()
                }
            }

            // If totalTimeoutMs runs out first, the wait ends with whatever has finished so far.
            // Probes still running are then interrupted by shutdownNow.
            completionLatch.await(totalTimeoutMs, TimeUnit.MILLISECONDS)
        } finally {
            executor.shutdownNow()
        }

        // The probes come back sorted fastest first. The chosen base is the first probe to finish
        // successfully, which is not necessarily the one with the smallest recorded time.
        return SelectionResult(
            winner.get()?.baseUrl,
            results.sortedBy { result -> result.elapsedMs }
        )
    }

    /**
     * Returns null for any non-2xx status or any exception. On success it returns the base with
     * the time in milliseconds from just before the client was built until the response arrived.
     */
    fun probeRuntimeConfig(activity: BaseActivity, baseUrl: String, timeoutMs: Long): ApiBaseProbe? {
        val probeUrl = joinUrl(baseUrl, "/api/app/runtime-config")
        ConnectionHelper.track(activity, "startup.probe_runtime_config", probeUrl)
        val requestBuilder = Request.Builder()
            .url(probeUrl)
            .get()
            .header("Accept", "application/json")
            .header("Cache-Control", "no-cache")
            .header("Pragma", "no-cache")
        ConnectionHelper.prepareRequest(activity, requestBuilder, probeUrl)
        val request = requestBuilder.build()
        val startNanos = System.nanoTime()
        // The same timeoutMs limits connecting, reading and the whole call. A new client is built
        // on every probe.
        val client = OkHttpClient.Builder()
            .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .callTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build()
        return try {
            client.newCall(request).execute().use { response ->
                if (response.code !in 200..299) {
                    null
                } else {
                    ApiBaseProbe(baseUrl, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos))
                }
            }
        } catch (e: Exception) {
            null
        }
    }
}
