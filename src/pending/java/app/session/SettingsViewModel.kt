package app.session

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import account.AccountRepository
import app.location.MockLocationProvider
import app.monitor.NetworkMonitor
import app.prefs.SettingsRepository
import app.ui.AccentColor
import app.ui.ThemeStyle
import app.ui.forms.XrayEngine
import com.quavilia.android.data.api.SubscriptionResponse
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.DnsInput
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class SettingsViewModel(
    private val settingsManager: SettingsRepository,
    private val accountRepository: AccountRepository,
    private val networkMonitor: NetworkMonitor,
    private val mockLocationProvider: MockLocationProvider,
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
    private val subscriptionPlan = MutableStateFlow(accountRepository.subscription?.let { planLabel(it) })
    val planLabelState: StateFlow<String?> = subscriptionPlan.asStateFlow()
    val loading = MutableStateFlow(false)
    val loadingState: StateFlow<Boolean> = loading.asStateFlow()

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
            subscriptionPlan.value = accountRepository.loadSubscription()
                .getOrElse { accountRepository.subscription }
                ?.let { planLabel(it) }
        }
    }

    fun importDnsServers(text: String): Boolean {
        // Unparseable text returns false and saves nothing. true only means the save was launched,
        // not that it finished.
        val servers = DnsInput.parse(text) ?: return false
        viewModelScope.launch {
            settingsManager.setCustomDnsServers(servers)
        }
        return true
    }

    fun applyAction(action: SettingsAction) {
        viewModelScope.launch { settingsManager.apply(action) }
    }

    fun setAppTheme(theme: ThemeStyle) {
        viewModelScope.launch { settingsManager.setAppTheme(theme) }
    }

    fun setAccentColor(accent: AccentColor) {
        viewModelScope.launch { settingsManager.setAccentColor(accent) }
    }
}
