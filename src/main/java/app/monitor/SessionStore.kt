package app.monitor

import app.logging.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.InetAddress

/**
 * The leak test: public IPv4 (through [CredentialStore]), IPv6 reachability and DNS resolution.
 */
class SessionStore(private val credentials: CredentialStore) {

    val client: OkHttpClient = credentials.client

    /** The last finished test, null before the first. */
    val lastResult: StateFlow<LeakResult?> get() = _lastResult.asStateFlow()
    private val _lastResult = MutableStateFlow<LeakResult?>(null)

    /** The device's public address as last seen (the home screen keeps it current at launch). */
    @Volatile
    var publicIp: String? = null

    /** True while a test runs. */
    val testing: StateFlow<Boolean> get() = _testing.asStateFlow()
    private val _testing = MutableStateFlow(false)

    /**
     * Runs the three checks. With [vpnActive], any reachable IPv6 address counts as a leak, since
     * the tunnel carries IPv4 only.
     */
    suspend fun runLeakTest(vpnActive: Boolean): LeakResult {
        _testing.value = true
        try {
            val log = mutableListOf<String>()
            val ipv4 = credentials()
            if (ipv4 != null) publicIp = ipv4
            log += "IPv4: ${ipv4 ?: "not reachable"}"
            val ipv6 = probeIpv6()
            log += "IPv6: ${ipv6 ?: "blocked"}"
            // The portal's host must resolve through the current DNS.
            val dns = resolve("portal.appsvc.example")
            log += "DNS: ${dns ?: "no answer"}"
            val result = LeakResult(
                time = System.currentTimeMillis(),
                ipv4 = ipv4,
                ipv6 = ipv6,
                leaking = vpnActive && ipv6 != null,
                dnsOk = dns != null,
                log = log,
            )
            AppLog.info("Leak test: ${result.passedCount()} of 3 passed")
            _lastResult.value = result
            return result
        } finally {
            _testing.value = false
        }
    }

    /** The IPv6 address seen from outside, or null when IPv6 is not reachable. */
    suspend fun probeIpv6(): String? = withContext(Dispatchers.IO) {
        Ipv6Probe.cachedIpv6?.let { return@withContext it }
        try {
            // An IPv4 answer has no ':' and is treated as no IPv6 address.
            client.newCall(Request.Builder().url("https://api6.ipify.org").build()).execute().use { response ->
                response.body?.string()?.trim()?.takeIf { value ->
                    response.isSuccessful && value.contains(':')
                }
            }
        } catch (e: Exception) {
            AppLog.debug("IPv6 probe: ${e.message}")
            null
        }
    }

    /** The host's address, IPv4 preferred; null when the lookup fails. */
    suspend fun resolve(host: String): String? = withContext(Dispatchers.IO) {
        try {
            val addrs = InetAddress.getAllByName(host)
            // IPv4 (4-byte address) is preferred, with a fallback to the first address of
            // any family. Lookup errors give null.
            val address = addrs.firstOrNull { it.address.size == 4 } ?: addrs.firstOrNull()
            address?.hostAddress
        } catch (_: Exception) {
            null
        }
    }
}
