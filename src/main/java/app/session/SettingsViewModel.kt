package app.session

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import account.AccountRepository
import app.connection.ConnectionSettingsStore
import app.monitor.NetworkMonitor
import app.prefs.SettingKeys
import app.prefs.SettingsRepository
import app.prefs.SettingsWriteCoroutine
import app.prefs.dataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import app.ui.AccentColor
import app.ui.ThemeStyle
import app.ui.forms.XrayEngine
import com.quavilia.android.data.api.SubscriptionResponse
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.DnsInput
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel(
    internal val settingsManager: SettingsRepository,
    internal val accountRepository: AccountRepository,
    internal val networkMonitor: NetworkMonitor,
    internal val mockLocationProvider: ConnectionSettingsStore,
    private val xrayEngine: XrayEngine,
) : ViewModel() {

    /**
     * Eager sharing keeps value current from construction. AppSettings() stands in until the first
     * emission.
     */
    val settings: StateFlow<AppSettings> = settingsManager.settingsFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, AppSettings())

    val appTheme: StateFlow<ThemeStyle> = settingsManager.appThemeFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, ThemeStyle.Glass)

    val accentColor: StateFlow<AccentColor> = settingsManager.accentColorFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, AccentColor.Frost)

    /**
     * Seeded from the cached subscription so a label shows before loading finishes. It is null
     * when nothing is cached.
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
        // Status is compared in lowercase. Example: "ACTIVE" with no plan gives "Active". A
        // subscription outside those statuses with no plan name gives null. With no subscription
        // the result is "No plan".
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
            // A failed load falls back to the cached subscription. If that is also null, the label
            // becomes null.
            subscriptionPlan.value = (accountRepository.fetchSubscription() ?: accountRepository.cachedSubscription)
                ?.let { planLabel(it) }
        }
    }

    fun importDnsServers(text: String): Boolean {
        // Unparseable text returns false and saves nothing. true only means the save was launched,
        // not that it finished.
        val servers = DnsInput.parse(text) ?: return false
        viewModelScope.launch {
            // Stored as one string, for example [a, b] becomes "a, b"; the write also selects
            // the custom resolver.
            settingsManager.context.dataStore.edit(SettingsWriteCoroutine(servers.joinToString(", "), null, 3) as suspend (MutablePreferences) -> Unit)
        }
        return true
    }

    fun setAppTheme(theme: ThemeStyle) {
        // Locale.ROOT keeps the stored name the same on every device locale.
        viewModelScope.launch { settingsManager.writeSetting(SettingKeys.pvStyle, theme.name.lowercase(Locale.ROOT)) }
    }

    fun setAccentColor(accent: AccentColor) {
        viewModelScope.launch { settingsManager.writeSetting(SettingKeys.pvAccent, accent.name.lowercase(Locale.ROOT)) }
    }

    fun setAutoConnectMode(mode: AutoConnectMode): Job = viewModelScope.launch {
        // The three modes become two flags: Never gives false/false, Always true/true, and
        // UntrustedWifi true/false.
        settingsManager.writeSetting(SettingKeys.autoConnectUntrustedWifi, mode != AutoConnectMode.Never)
        settingsManager.writeSetting(SettingKeys.connectOnBoot, mode == AutoConnectMode.Always)
    }
}
