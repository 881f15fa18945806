/*
 * Turns DataStore Preferences snapshots into typed settings flows, filling in a default wherever a
 * key is absent. Each property maps store.data on its own, so every collector re-reads the store
 * and gets a fresh value on each change. The top-level extensions then work on the pvUiPrefs flow,
 * turning its nullable raw strings into theme enums or a Boolean. The last one is a generic filter
 * over flows of value and flag pairs.
 */
package app.compose

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.prefs.SettingKeys
import app.ui.AccentColor
import app.ui.ThemeStyle
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.DnsOverride
import com.quavilia.android.domain.model.SplitTunnelMode
import com.quavilia.android.domain.model.VpnProtocol
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * SettingsRepository — exposes user preferences stored in DataStore Preferences as flows.
 */
@Singleton
class SettingsRepository @Inject constructor(
    private val store: DataStore<Preferences>,
) {

    /**
     * Each emitted snapshot is rebuilt into AppSettings. Enum fields go through valueOf inside
     * try, because valueOf matches names exactly and throws on anything else. A stored "bypass" in
     * lower case, or a name no longer in the enum, therefore falls back to BYPASS rather than
     * failing the flow. lastConnectedServer and stealthTransport have no default and stay null
     * when their keys are missing.
     */
    val appSettings: Flow<AppSettings> = store.data.map { p ->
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
            vpnProtocol               = try { VpnProtocol.valueOf(p[SettingKeys.vpnProtocol] ?: "AUTO") } catch (e: Exception) { VpnProtocol.AUTO },
            stealthTransport          = p[SettingKeys.stealthTransport],
            customDns                 = p[SettingKeys.customDns] ?: "",
            autoFallback              = p[SettingKeys.autoFallback] ?: true,
        )
    }

    /**
     * A missing key yields an empty set, so collectors never receive null for favourites.
     */
    val favouriteServerIds: Flow<Set<String>> = store.data.map { p ->
        p[SettingKeys.favouriteServers] ?: emptySet()
    }

    /**
     * Style, accent and setupCompleted are left null when unset, so the extensions below pick the
     * defaults. welcomeSeen alone defaults to false here.
     */
    val pvUiPrefs: Flow<UiPrefs> = store.data.map { p ->
        UiPrefs(
            style = p[SettingKeys.pvStyle],
            accent = p[SettingKeys.pvAccent],
            welcomeSeen = p[SettingKeys.pvWelcomeSeen] ?: false,
            setupCompleted = p[SettingKeys.pvSetupCompleted],
        )
    }
}

// Resolves the stored style name case-insensitively, falling back to Glass.
fun Flow<UiPrefs>.themeStyle(): Flow<ThemeStyle> = map { prefs ->
    ThemeStyle.entries.firstOrNull { it.name.equals(prefs.style, ignoreCase = true) } ?: ThemeStyle.Glass
}

// Resolves the stored accent name case-insensitively, falling back to Frost.
fun Flow<UiPrefs>.accentColor(): Flow<AccentColor> = map { prefs ->
    AccentColor.entries.firstOrNull { it.name.equals(prefs.accent, ignoreCase = true) } ?: AccentColor.Frost
}

/**
 * A null flag, meaning it was never written, counts as false, so setup reads as not completed
 * until the key is stored as true.
 */
fun Flow<UiPrefs>.setupCompleted(): Flow<Boolean> = map { prefs ->
    prefs.setupCompleted ?: false
}

// Drops pairs whose flag is set and emits the remaining values.
fun <T> Flow<Pair<T, Boolean>>.unflaggedValues(): Flow<T> =
    filter { !it.second }.map { it.first }
