/*
 * Immutable VPN and app preferences in which every field has a default, so AppSettings() gives a
 * complete baseline; because all fields are val, a change means building a new instance with
 * copy().
 */
package com.quavilia.android.domain.model

/**
 * Only the kill switch, auto-reconnect, DNS leak protection and auto-fallback start enabled; both
 * sets start empty, and lastConnectedServer and stealthTransport start null.
 */
data class AppSettings(
    val killSwitch: Boolean = true,
    val autoConnect: Boolean = false,
    val autoReconnect: Boolean = true,
    val connectOnBoot: Boolean = false,
    val autoConnectUntrustedWifi: Boolean = false,
    val trustedWifiSsids: Set<String> = emptySet(),
    val dnsLeakProtection: Boolean = true,
    val dnsOverride: DnsOverride = DnsOverride.VPN_DEFAULT,
    val adBlocker: Boolean = false,
    val enableLogging: Boolean = false,
    val allowLanAccess: Boolean = false,
    val mockLocationEnabled: Boolean = false,
    val splitTunnelEnabled: Boolean = false,
    val splitTunnelApps: Set<String> = emptySet(),
    val splitTunnelMode: SplitTunnelMode = SplitTunnelMode.BYPASS,
    val lastConnectedServer: String? = null,
    val onboardingCompleted: Boolean = false,
    val protocol: VpnProtocol = VpnProtocol.AUTO,
    val stealthTransport: String? = null,
    val customDns: String = "",
    val autoFallback: Boolean = true,
)
