package app.prefs;

import androidx.datastore.preferences.core.Preferences;

import java.util.Set;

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
    public static final Preferences.Key<Boolean> killSwitch = new Preferences.Key<>("kill_switch");

    /**
     * Auto connect preference key.
     */
    public static final Preferences.Key<Boolean> autoConnect = new Preferences.Key<>("auto_connect");

    /**
     * Auto reconnect preference key.
     */
    public static final Preferences.Key<Boolean> autoReconnect = new Preferences.Key<>("auto_reconnect");

    /**
     * Connect on boot preference key.
     */
    public static final Preferences.Key<Boolean> connectOnBoot = new Preferences.Key<>("connect_on_boot");

    /**
     * Untrusted Wi-Fi auto connect key.
     */
    public static final Preferences.Key<Boolean> autoConnectUntrustedWifi = new Preferences.Key<>("auto_connect_untrusted_wifi");

    /**
     * Trusted Wi-Fi SSIDs key.
     */
    public static final Preferences.Key<Set<String>> trustedWifiSsids = new Preferences.Key<>("trusted_wifi_ssids");

    /**
     * DNS leak protection key.
     */
    public static final Preferences.Key<Boolean> dnsLeakProtection = new Preferences.Key<>("dns_leak_protection");

    /**
     * DNS override key.
     */
    public static final Preferences.Key<String> dnsOverride = new Preferences.Key<>("dns_override");

    /**
     * Ad blocker preference key.
     */
    public static final Preferences.Key<Boolean> adBlocker = new Preferences.Key<>("ad_blocker");

    /**
     * Logging preference key.
     */
    public static final Preferences.Key<Boolean> enableLogging = new Preferences.Key<>("enable_logging");

    /**
     * Allow LAN access preference key.
     */
    public static final Preferences.Key<Boolean> allowLanAccess = new Preferences.Key<>("allow_lan_access");

    /**
     * Mock location preference key.
     */
    public static final Preferences.Key<Boolean> mockLocationEnabled = new Preferences.Key<>("mock_location_enabled");

    /**
     * Split tunnel enabled preference key.
     */
    public static final Preferences.Key<Boolean> splitTunnelEnabled = new Preferences.Key<>("split_tunnel_enabled");

    /**
     * Split tunnel apps preference key.
     */
    public static final Preferences.Key<Set<String>> splitTunnelApps = new Preferences.Key<>("split_tunnel_apps");

    /**
     * Last connected server preference key.
     */
    public static final Preferences.Key<String> lastConnectedServer = new Preferences.Key<>("last_connected_server");

    /**
     * Favourite servers preference key.
     */
    public static final Preferences.Key<Set<String>> favouriteServers = new Preferences.Key<>("favourite_servers");

    /**
     * Onboarding completion preference key.
     */
    public static final Preferences.Key<Boolean> onboardingCompleted = new Preferences.Key<>("onboarding_completed");

    /**
     * Split tunnel mode preference key.
     */
    public static final Preferences.Key<String> splitTunnelMode = new Preferences.Key<>("split_tunnel_mode");

    /**
     * VPN protocol preference key.
     */
    public static final Preferences.Key<String> vpnProtocol = new Preferences.Key<>("vpn_protocol");

    /**
     * Stealth transport preference key.
     */
    public static final Preferences.Key<String> stealthTransport = new Preferences.Key<>("stealth_transport");

    /**
     * Custom DNS preference key.
     */
    public static final Preferences.Key<String> customDns = new Preferences.Key<>("custom_dns");

    /**
     * Automatic fallback preference key.
     */
    public static final Preferences.Key<Boolean> autoFallback = new Preferences.Key<>("auto_fallback");

    /**
     * Style preference key.
     */
    public static final Preferences.Key<String> pvStyle = new Preferences.Key<>("pv.style");

    /**
     * Accent preference key.
     */
    public static final Preferences.Key<String> pvAccent = new Preferences.Key<>("pv.accent");

    /**
     * Welcome flag preference key.
     */
    public static final Preferences.Key<Boolean> pvWelcomeSeen = new Preferences.Key<>("pv.welcome_seen");

    /**
     * Setup completion preference key.
     */
    public static final Preferences.Key<Boolean> pvSetupCompleted = new Preferences.Key<>("pv.setup_completed");

    /**
     * Crash-report consent; never written means not yet chosen.
     */
    public static final Preferences.Key<Boolean> allowCrashReporting = new Preferences.Key<>("allow_crash_reporting");

}
