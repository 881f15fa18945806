/*
 * Serves the settings screen. It mirrors stored settings, theme and accent as eagerly started
 * StateFlows, keeps a subscription plan label, and turns user choices into store writes. The plan
 * label starts from the cached subscription and is refreshed once by a fetch at creation. Every
 * setter launches its write in viewModelScope and returns before the write completes.
 */
package app.session

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import account.AccountRepository
import app.connection.ConnectionSettingsStore
import app.monitor.NetworkMonitor
import app.prefs.SettingKeys
import app.prefs.SettingsRepository
import app.ui.AccentColor
import app.ui.ThemeStyle
import app.ui.forms.XrayEngine
import com.quavilia.android.data.api.SubscriptionResponse
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.DnsInput
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel(
    internal val settingsManager: SettingsRepository,
    internal val accountRepository: AccountRepository,
    internal val networkMonitor: NetworkMonitor,
    internal val mockLocationProvider: ConnectionSettingsStore,
    private val xrayEngine: XrayEngine,
) : ViewModel() {

    val settings: StateFlow<AppSettings> = settingsManager.combinedFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, AppSettings())

    // The stored names resolve case-insensitively with Glass and Frost as fallbacks, the rule of
    // app.compose's themeStyle() and accentColor().
    val appTheme: StateFlow<ThemeStyle> = settingsManager.prefsFlow
        .map { p -> ThemeStyle.entries.firstOrNull { it.name.equals(p.style, ignoreCase = true) } ?: ThemeStyle.Glass }
        .stateIn(viewModelScope, SharingStarted.Eagerly, ThemeStyle.Glass)

    val accentColor: StateFlow<AccentColor> = settingsManager.prefsFlow
        .map { p -> AccentColor.entries.firstOrNull { it.name.equals(p.accent, ignoreCase = true) } ?: AccentColor.Frost }
        .stateIn(viewModelScope, SharingStarted.Eagerly, AccentColor.Frost)

    /**
     * Seeded from the cache so a label shows before the fetch in init returns.
     */
    private val subscriptionPlan = MutableStateFlow(accountRepository.cachedSubscription?.let { planLabel(it) })
    val planLabelState: StateFlow<String?> = subscriptionPlan.asStateFlow()
    val loading = MutableStateFlow(false)
    val loadingState: StateFlow<Boolean> = loading.asStateFlow()

    /** Raised when the mock-location probe fails; the help dialog's buttons clear it. */
    val showMockLocationHelp = MutableStateFlow(false)

    fun dismissMockLocationHelp() {
        showMockLocationHelp.value = false
    }

    /** Whether this device can run the stealth engine (protocol screen). */
    val protocolSupport: XrayEngine get() = xrayEngine

    companion object {
        /**
         * Active-like statuses are matched after lowercasing, so "ACTIVE" with no plan yields
         * "Active". A null status skips that branch, and hasSubscription with no plan name yields
         * null rather than "No plan".
         */
        fun planLabel(subscription: SubscriptionResponse): String? =
            when {
                subscription.status?.lowercase() in listOf("active", "trialing", "on_grace_period") ->
                    subscription.plan?.name ?: "Active"
                subscription.hasSubscription -> subscription.plan?.name
                else -> "No plan"
            }
    }

    init {
        viewModelScope.launch {
            // The fetch result wins. A null fetch falls back to the cache, and if both are null
            // the label becomes null.
            subscriptionPlan.value = (accountRepository.fetchSubscription() ?: accountRepository.cachedSubscription)
                ?.let { planLabel(it) }
        }
    }

    /**
     * Returns false without writing when parsing fails. True only means the text parsed, because
     * the store write runs later in a coroutine.
     */
    fun importDnsServers(text: String): Boolean {
        val servers = DnsInput.parse(text) ?: return false
        viewModelScope.launch {
            settingsManager.setCustomDnsServers(servers)
        }
        return true
    }

    /**
     * The new theme and accent reach appTheme and accentColor only after the store emits updated
     * prefs.
     */
    fun setAppTheme(theme: ThemeStyle) {
        viewModelScope.launch { settingsManager.setThemeStyle(theme) }
    }

    fun setAccentColor(accent: AccentColor) {
        viewModelScope.launch { settingsManager.setAccentColor(accent) }
    }

    fun setAutoConnectMode(mode: AutoConnectMode): Job = viewModelScope.launch {
        // The three modes become two flags: Never gives false/false, Always true/true, and
        // UntrustedWifi true/false.
        settingsManager.writeSetting(SettingKeys.autoConnectUntrustedWifi, mode != AutoConnectMode.Never)
        // The two flags are written one after the other, so an observer can briefly see the new
        // first flag next to the old second one.
        settingsManager.writeSetting(SettingKeys.connectOnBoot, mode == AutoConnectMode.Always)
    }
}
