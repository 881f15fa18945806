/*
 * Measures latency to a list of servers in parallel. Results are published through latencies as a
 * map from hostname to milliseconds, with null for a host that could not be reached, and isRunning
 * is true while a sweep is in progress. refreshLatencies skips a new sweep while one is active, or
 * while the last results are under ten minutes old and force is false.
 */
package app.monitor

import app.network2.HostOverride
import com.quavilia.android.domain.model.ServerInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

class ServerPinger() {

    companion object {
        private const val STALE_MS = 600_000L
        private const val PING_TIMEOUT_MS = 1500
        private const val HTTPS_PORT = 443
        private const val NANOTIME_PER_MS = 1_000_000L
    }

    val _latencies = MutableStateFlow<Map<String, Long?>>(emptyMap())
    val latencies: StateFlow<Map<String, Long?>> = _latencies.asStateFlow()
    val _isRunning = MutableStateFlow(false)
    val isRunning: StateFlow<Boolean> = _isRunning.asStateFlow()

    var pingJob: Job? = null
    var lastPingTime = 0L

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun refreshLatencies(servers: List<ServerInfo>, force: Boolean) {
        if (servers.isEmpty()) return

        val isStale = System.currentTimeMillis() - lastPingTime >= STALE_MS
        val alreadyRunning = pingJob?.isActive == true

        // A running sweep is never replaced, even with force. lastPingTime starts at 0, so the
        // first call is always stale. Example: five minutes after a sweep that left results, a
        // call with force false returns here.
        if (alreadyRunning || !isStale && _latencies.value.isNotEmpty() && !force) return

        pingJob = scope.launch {
            _isRunning.value = true
            // Each host is probed in its own async, and awaitAll waits for every probe. The whole
            // map is then replaced, so hosts missing from this list drop out of latencies.
            val results = servers.map { server ->
                async(Dispatchers.IO) {
                    server.hostname to measureLatency(server.hostname)
                }
            }.awaitAll().toMap()
            _latencies.value = results
            lastPingTime = System.currentTimeMillis()
            _isRunning.value = false
        }
    }

    // Times a TCP connect to port 443, falling back to an ICMP reachability check
    private fun measureLatency(host: String): Long? {
        return try {
            // With the portal stand-in set (HostOverride), the probe times a connect to it instead.
            val addr = HostOverride.target()?.let { InetSocketAddress(it.host, it.port) }
                ?: InetSocketAddress(host, HTTPS_PORT)
            // This return leaves the function itself, so an unresolved address gets null without
            // trying the fallback.
            if (addr.isUnresolved) return null
            Socket().use { socket ->
                val start = System.nanoTime()
                socket.connect(addr, PING_TIMEOUT_MS)
                (System.nanoTime() - start) / NANOTIME_PER_MS
            }
        } catch (_: Exception) {
            // A timeout or a refused connect lands here. The fallback resolves the original host
            // rather than the override target, with the same 1500 ms limit.
            try {
                val inet = InetAddress.getByName(host)
                val start = System.nanoTime()
                if (inet.isReachable(PING_TIMEOUT_MS)) {
                    (System.nanoTime() - start) / NANOTIME_PER_MS
                } else null
            } catch (_: Exception) {
                null
            }
        }
    }
}
