/*
 * Groups unrelated suspend jobs, each casting receiver to the type it needs. The jobs start a job,
 * list installed apps, write a diagnostics export, fetch an address string from several services,
 * probe IPv6, fetch the remote server list, resolve a hostname, refresh the connection or run a
 * pipeline. Cases that compute a value return it directly, and the rest return Unit. The input
 * parameter is never read. Network cases call execute, which blocks the calling thread until the
 * response arrives.
 */
package app.network

import android.content.pm.ApplicationInfo
import android.os.Build
import app.geo.CountryCodes
import app.logging.AppLog
import app.monitor.CredentialStore
import app.monitor.Ipv6Probe
import app.monitor.SessionStore
import app.monitor.readLogFile
import account.NetworkJson
import account.ServerRepository
import app.session.AppItem
import app.session.AppListViewModel
import app.speedtest.HomeViewModel
import app.ui.FormatUtils
import app.vpn.core.ConnectionManager
import app.vpn.coroutines.FlowPipeline
import com.quavilia.android.domain.model.ServerInfo
import kotlinx.coroutines.Job
import okhttp3.Request
import java.io.File
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Locale

/** Runs one of several unrelated suspend blocks, chosen by [kind], on [receiver]. */
internal class SuspendTask(
    private val kind: Int,
    private val receiver: Any?,
) {
    suspend fun run(input: Any?): Any? {
        when (kind) {
            // Starts a job created with lazy start; if the job is already started, this does
            // nothing.
            0 -> (receiver as Job).start()
            1 -> {
                val vm = receiver as AppListViewModel
                val pm = vm.context.packageManager
                // Flags 0 asks for no extra metadata; the app's own package is filtered out next.
                val packages = pm.getInstalledApplications(0)
                // The result puts non-system apps first, because false sorts before true, then
                // orders by lowercase name: a user app "beta" comes before system "alpha".
                return packages
                    .filter { it.packageName != vm.context.packageName }
                    .map { info ->
                        val hasLauncher = pm.getLaunchIntentForPackage(info.packageName) != null
                        // Only a non-updated system app counts here, and AppItem further limits it
                        // to apps with no launch intent, so updated or launchable system apps sort
                        // with user apps.
                        val isSystem =
                            (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0 &&
                                (info.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                        AppItem(
                            packageName = info.packageName,
                            name = info.loadLabel(pm).toString(),
                            icon = try {
                                pm.getApplicationIcon(info.packageName)
                            } catch (_: Exception) {
                                null
                            },
                            isSystem = isSystem && !hasLauncher
                        )
                    }
                    .sortedWith(compareBy<AppItem> { it.isSystem }.thenBy { it.name.lowercase() })
            }
            2 -> {
                val vm = receiver as HomeViewModel
                // The exports directory is emptied before each export, so only the newest file
                // remains.
                val logDir = File(vm.context.cacheDir, "exports").apply {
                    mkdirs()
                    listFiles()?.forEach { it.delete() }
                }
            val stamp = SimpleDateFormat("yyyyMMdd-HHmm", Locale.UK).format(java.util.Date())
            val outFile = File(logDir, "sampletunnel-logs-$stamp.txt")
            val sb = StringBuilder()
            sb.appendLine("SampleTunnel for Android 2.2.0 (13)")
            sb.appendLine("Device: ${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
            sb.appendLine("State: ${vm.connectionManager.connectionState.value.displayName}")
            sb.appendLine("Kill switch: ${vm.connectionManager.killSwitchEnabled()}")
            sb.appendLine()
            sb.appendLine("── Connection events ──")
            // Formatting runs inside synchronized on the shared formatter, so concurrent callers
            // never use it at the same time.
            vm.connectionManager.events.value.forEach { line ->
                sb.appendLine("${synchronized(FormatUtils.timeFormat) { FormatUtils.timeFormat.format(line.timestamp) }} [${line.tone.name}] ${line.text}")
            }
            sb.appendLine()
            val fileLogs = vm.fileLogger.listLogFiles()
            // With no saved log files, the export states that file logging is off rather than
            // leaving the section empty.
            if (fileLogs.isEmpty()) {
                sb.appendLine("── File logs: off (Settings › Diagnostics › Save debug logs) ──")
            } else {
                fileLogs.forEach { lf ->
                    sb.appendLine("── ${lf.name} ──")
                    sb.appendLine(readLogFile(lf))
                    sb.appendLine()
                }
            }
                outFile.writeText(sb.toString())
                return outFile
            }
            3 -> {
                val store = receiver as CredentialStore
                for (url in store.services) {
                    try {
                        val response = store.client.newCall(Request.Builder().url(url).build()).execute()
                        if (!response.isSuccessful) {
                            response.close()
                            // A failed HTTP status closes the response and moves on to the next
                            // service.
                            continue
                        }
                        val body = response.body?.string()?.trim()?.takeIf { it.isNotBlank() }
                            ?: continue
                        if (Regex("^[0-9a-fA-F.:]+$").matches(body)) return body
                    } catch (e: Exception) {
                        // An error from one service is logged at debug level and does not stop the
                        // loop.
                        AppLog.debug("IP resolve failed from $url: ${e.message}")
                    }
                }
                AppLog.warn("All IP resolution services failed")
                // Null means every service failed or none returned a matching body.
                return null
            }
            4 -> {
                val sessions = receiver as SessionStore
                // When an IPv6 address is already cached, the probe is skipped and returns null,
                // not the cached value.
                if (Ipv6Probe.cachedIpv6 != null) return null
                return try {
                    // The use call closes the response. The body counts only with a successful
                    // status and a colon in it; otherwise the result is null.
                    sessions.client.newCall(Request.Builder().url("https://api6.ipify.org").build()).execute().use { response ->
                        val value = response.body?.string()?.trim()?.takeIf { value ->
                            response.isSuccessful && value.contains(':')
                        }
                        value
                    }
                } catch (e: Exception) {
                    AppLog.debug("IPv6 probe: ${e.message}")
                    null
                }
            }
            5 -> {
                val repo = receiver as ServerRepository
                // Stays empty on any failure, so callers get an empty list instead of an
                // exception.
                var remote: List<ServerInfo> = emptyList()
                try {
                    val request = Request.Builder()
                        .url("https://sampletunnel.example/app/network.json")
                        .build()
                    val response = repo.client.newCall(request).execute()
                    if (response.isSuccessful) {
                        response.body?.string()?.let { body ->
                            val servers = repo.json.decodeFromString(NetworkJson.serializer(), body).servers.map { s ->
                                val code = s.countryCode.trim()
                                var cc: String
                                // A two-character code is lowercased as-is: " GB " trims to "GB"
                                // and becomes "gb".
                                if (code.length == 2) {
                                    cc = code.lowercase(Locale.ROOT)
                                } else {
                                    // No usable code in the feed: derive it from the hostname, then the title
                                    cc = CountryCodes.fromHostname(s.hostname)
                                    if (cc.isBlank()) {
                                        cc = CountryCodes.fromName(s.title)
                                    }
                                }
                                // A blank code after both fallbacks still yields a server; only a
                                // warning is logged.
                                if (cc.isBlank()) {
                                    AppLog.warn("No country code for '${s.title}' (${s.hostname}) — will show globe")
                                }
                                ServerInfo(
                                    name = s.title,
                                    hostname = s.hostname,
                                    countryCode = cc,
                                    category = s.region,
                                )
                            }
                            AppLog.info("Fetched ${servers.size} servers from remote")
                            remote = servers
                        }
                    } else {
                        // A non-success status logs the code and closes the response, leaving
                        // remote empty.
                        AppLog.warn("Remote server list fetch failed: ${response.code}")
                        response.close()
                    }
                } catch (e: Exception) {
                    AppLog.error(e, "Remote server list fetch error")
                }
                return remote
            }
            6 -> {
                return try {
                    val addrs = InetAddress.getAllByName(receiver as String)
                    // Prefers the first 4-byte (IPv4) address and falls back to the first address
                    // of any kind, as for an IPv6-only name.
                    val ipv4 = addrs.firstOrNull { it.address.size == 4 } ?: addrs.firstOrNull()
                    ipv4?.hostAddress
                } catch (_: Exception) {
                    // Lookup failures, including unknown hosts, return null.
                    null
                }
            }
            // The result of refresh is dropped, and Unit is returned.
            7 -> (receiver as ConnectionManager).refresh(false)
            else -> (receiver as FlowPipeline).process()
        }
        return Unit
    }
}
