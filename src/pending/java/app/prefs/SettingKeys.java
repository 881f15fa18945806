package app.prefs;

import app.datastore.PreferenceKey;

/**
 * Each string is the stored name of a preference, so renaming one leaves values saved under the
 * old name unread, and two fields with the same string would read and write one value.
 * trustedWifiSsids and favouriteServers hold sets of strings. lastConnectedServer and
 * stealthTransport are removed rather than set when the new value is null. Setting customDns also
 * sets dnsOverride to "CUSTOM" and adBlocker to false. The pv. keys form their own dotted group.
 */
public abstract class SettingKeys {

    /**
     * Kill switch preference key.
     */
    public static final PreferenceKey killSwitch = new PreferenceKey("kill_switch");

    /**
     * Auto connect preference key.
     */
    public static final PreferenceKey autoConnect = new PreferenceKey("auto_connect");

    /**
     * Auto reconnect preference key.
     */
    public static final PreferenceKey autoReconnect = new PreferenceKey("auto_reconnect");

    /**
     * Connect on boot preference key.
     */
    public static final PreferenceKey connectOnBoot = new PreferenceKey("connect_on_boot");

    /**
     * Untrusted Wi-Fi auto connect key.
     */
    public static final PreferenceKey autoConnectUntrustedWifi = new PreferenceKey("auto_connect_untrusted_wifi");

    /**
     * Trusted Wi-Fi SSIDs key.
     */
    public static final PreferenceKey trustedWifiSsids = new PreferenceKey("trusted_wifi_ssids");

    /**
     * DNS leak protection key.
     */
    public static final PreferenceKey dnsLeakProtection = new PreferenceKey("dns_leak_protection");

    /**
     * DNS override key.
     */
    public static final PreferenceKey dnsOverride = new PreferenceKey("dns_override");

    /**
     * Ad blocker preference key.
     */
    public static final PreferenceKey adBlocker = new PreferenceKey("ad_blocker");

    /**
     * Logging preference key.
     */
    public static final PreferenceKey enableLogging = new PreferenceKey("enable_logging");

    /**
     * Allow LAN access preference key.
     */
    public static final PreferenceKey allowLanAccess = new PreferenceKey("allow_lan_access");

    /**
     * Mock location preference key.
     */
    public static final PreferenceKey mockLocationEnabled = new PreferenceKey("mock_location_enabled");

    /**
     * Split tunnel enabled preference key.
     */
    public static final PreferenceKey splitTunnelEnabled = new PreferenceKey("split_tunnel_enabled");

    /**
     * Split tunnel apps preference key.
     */
    public static final PreferenceKey splitTunnelApps = new PreferenceKey("split_tunnel_apps");

    /**
     * Last connected server preference key.
     */
    public static final PreferenceKey lastConnectedServer = new PreferenceKey("last_connected_server");

    /**
     * Favourite servers preference key.
     */
    public static final PreferenceKey favouriteServers = new PreferenceKey("favourite_servers");

    /**
     * Onboarding completion preference key.
     */
    public static final PreferenceKey onboardingCompleted = new PreferenceKey("onboarding_completed");

    /**
     * Split tunnel mode preference key.
     */
    public static final PreferenceKey splitTunnelMode = new PreferenceKey("split_tunnel_mode");

    /**
     * VPN protocol preference key.
     */
    public static final PreferenceKey vpnProtocol = new PreferenceKey("vpn_protocol");

    /**
     * Stealth transport preference key.
     */
    public static final PreferenceKey stealthTransport = new PreferenceKey("stealth_transport");

    /**
     * Custom DNS preference key.
     */
    public static final PreferenceKey customDns = new PreferenceKey("custom_dns");

    /**
     * Automatic fallback preference key.
     */
    public static final PreferenceKey autoFallback = new PreferenceKey("auto_fallback");

    /**
     * Style preference key.
     */
    public static final PreferenceKey pvStyle = new PreferenceKey("pv.style");

    /**
     * Accent preference key.
     */
    public static final PreferenceKey pvAccent = new PreferenceKey("pv.accent");

    /**
     * Welcome flag preference key.
     */
    public static final PreferenceKey pvWelcomeSeen = new PreferenceKey("pv.welcome_seen");

    /**
     * Setup completion preference key.
     */
    public static final PreferenceKey pvSetupCompleted = new PreferenceKey("pv.setup_completed");

}
