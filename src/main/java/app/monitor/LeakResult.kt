package app.monitor

/**
 * One leak test: the public IPv4 address seen, the IPv6 address seen (null = none reachable),
 * whether that IPv6 address leaks past the VPN, whether DNS resolved, and the lines logged.
 */
data class LeakResult(
    val time: Long,
    val ipv4: String?,
    val ipv6: String?,
    val leaking: Boolean,
    val dnsOk: Boolean,
    val log: List<String>,
) {
    /** Of the three checks (IPv4 seen, no IPv6 leak, DNS answers), how many passed. */
    fun passedCount(): Int = listOf(ipv4 != null, !leaking, dnsOk).count { it }
}
