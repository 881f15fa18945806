package app.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.DnsOverride
import com.quavilia.android.domain.model.SplitTunnelMode
import com.quavilia.android.domain.model.VpnProtocol
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/*
 * The three views of the settings file that SettingsRepository exposes (its prefsFlow,
 * combinedFlow and toggleFlow).
 */

/** The settings data with [catchSettingsError] as its error handler (Java cannot name `catch`). */
fun Flow<Preferences>.catchReadErrors(): Flow<Preferences> = catch(catchSettingsError)

/**
 * Enum fields parse the stored name with valueOf, which throws on an unknown name; the catch
 * maps that to the default so one bad value cannot fail the whole flow. Absent keys take
 * defaults, with kill switch, auto-reconnect, DNS leak protection and auto-fallback on.
 * lastConnectedServer and stealthTransport stay null when unset.
 */
fun Flow<Preferences>.mapAppSettings(): Flow<AppSettings> = map { p ->
    AppSettings(
        killSwitch                = p[SettingKeys.killSwitch]                ?: true,
        autoConnect               = p[SettingKeys.autoConnect]               ?: false,
        autoReconnect             = p[SettingKeys.autoReconnect]             ?: true,
        connectOnBoot             = p[SettingKeys.connectOnBoot]             ?: false,
        autoConnectUntrustedWifi  = p[SettingKeys.autoConnectUntrustedWifi]  ?: false,
        trustedWifiSsids          = p[SettingKeys.trustedWifiSsids]          ?: emptySet(),
        dnsLeakProtection         = p[SettingKeys.dnsLeakProtection]         ?: true,
        dnsOverride               = try { DnsOverride.valueOf(p[SettingKeys.dnsOverride] ?: "VPN_DEFAULT") } catch (e: Exception) { DnsOverride.VPN_DEFAULT },
        adBlocker                 = p[SettingKeys.adBlocker]                 ?: false,
        enableLogging             = p[SettingKeys.enableLogging]             ?: false,
        allowLanAccess            = p[SettingKeys.allowLanAccess]            ?: false,
        mockLocationEnabled       = p[SettingKeys.mockLocationEnabled]       ?: false,
        splitTunnelEnabled        = p[SettingKeys.splitTunnelEnabled]        ?: false,
        splitTunnelApps           = p[SettingKeys.splitTunnelApps]           ?: emptySet(),
        splitTunnelMode           = try { SplitTunnelMode.valueOf(p[SettingKeys.splitTunnelMode] ?: "BYPASS") } catch (e: Exception) { SplitTunnelMode.BYPASS },
        lastConnectedServer       = p[SettingKeys.lastConnectedServer],
        onboardingCompleted       = p[SettingKeys.onboardingCompleted]       ?: false,
        protocol                  = try { VpnProtocol.valueOf(p[SettingKeys.vpnProtocol] ?: "AUTO") } catch (e: Exception) { VpnProtocol.AUTO },
        stealthTransport          = p[SettingKeys.stealthTransport],
        customDns                 = p[SettingKeys.customDns] ?: "",
        autoFallback              = p[SettingKeys.autoFallback] ?: true,
    )
}

/**
 * A missing key yields an empty set. This re-emits on every preference write, not only changes
 * to favourites.
 */
fun Flow<Preferences>.mapFavouriteServers(): Flow<Set<String>> = map { p ->
    p[SettingKeys.favouriteServers] ?: emptySet()
}

/**
 * Style and accent stay raw strings here and are resolved by themeStyle() and accentColor(),
 * so an unrecognised name falls back instead of throwing. setupCompleted passes through as
 * null when never written.
 */
fun Flow<Preferences>.mapUiPrefs(): Flow<UiPrefs> = map { p ->
    UiPrefs(
        style = p[SettingKeys.pvStyle],
        accent = p[SettingKeys.pvAccent],
        welcomeSeen = p[SettingKeys.pvWelcomeSeen] ?: false,
        setupCompleted = p[SettingKeys.pvSetupCompleted],
    )
}

/** The stored crash-report consent; null when the user never chose. */
fun Flow<Preferences>.mapAllowCrashReporting(): Flow<Boolean?> = map { p ->
    p[SettingKeys.allowCrashReporting]
}

/**
 * DataStore's edit for the Java repository: the caller is resumed with Unit, not the new Preferences
 * (the edit runs in a scope of its own, so its result is not handed straight to the caller).
 */
suspend fun editStore(store: DataStore<Preferences>, transform: suspend (MutablePreferences) -> Unit): Unit =
    coroutineScope {
        store.edit(transform)
        Unit
    }
