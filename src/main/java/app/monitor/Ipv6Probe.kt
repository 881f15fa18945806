package app.monitor

/** The IPv6 address the last probe saw; the probe answers from it while it is set. */
object Ipv6Probe {
    @Volatile
    var cachedIpv6: String? = null
}
