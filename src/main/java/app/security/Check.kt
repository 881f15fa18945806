package app.security

import app.monitor.LeakResult
import app.ui3.BannerLevel
import com.quavilia.flutter.app.R

/**
 * One check; the grid layout shows result and meta, the list layout signalValue and copy.
 */
data class Check(
    val icon: Int,
    val title: String,
    val result: String,
    val signalValue: String,
    val tone: BannerLevel,
    val meta: String?,
    val metaMono: Boolean = false,
    val copy: String? = null,
    // Passed to the tap handler when this check is tapped; null = not tappable.
    val onClick: String? = "vpn",
)

/**
 * The checks shown for the tunnel and the last leak test (public IPv4 seen, DNS answers); IPv6
 * has its own row. Before a test the two leak checks read "Not run"; only the tunnel opens the VPN.
 */
fun leakChecks(leak: LeakResult?, vpnActive: Boolean): List<Check> {
    fun tone(ok: Boolean) = if (ok) BannerLevel.Secure else BannerLevel.Warning
    val tunnel = if (vpnActive) "On" else "Off"
    val ip = leak?.let { it.ipv4 ?: "Not reachable" } ?: "Not run"
    val dns = leak?.let { if (it.dnsOk) "Resolving" else "No answer" } ?: "Not run"
    return listOf(
        Check(R.drawable.pv_ic_security_lock, "Tunnel", tunnel, tunnel, tone(vpnActive), null),
        Check(R.drawable.pv_ic_locations_globe, "Public IP", if (leak?.ipv4 != null) "Seen" else ip, ip,
            leak?.let { tone(it.ipv4 != null) } ?: BannerLevel.Neutral, leak?.ipv4, metaMono = true, copy = leak?.ipv4, onClick = null),
        Check(R.drawable.pv_ic_wifi, "DNS", dns, dns, leak?.let { tone(it.dnsOk) } ?: BannerLevel.Neutral, null, onClick = null),
    )
}
