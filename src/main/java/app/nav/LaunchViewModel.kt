/*
 * Works out which screen the app opens on and publishes that choice as a state flow, together with
 * a flow of the welcome-seen flag. The route is computed once, in a coroutine started from init.
 * That coroutine reads the stored settings and secure preferences, may write setup flags, and may
 * try an automatic login. Other callers can run work in the view-model scope or record that the
 * welcome screen was left.
 */
package app.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import account.AccountRepository
import account.AuthRepository
import account.PlanChecker
import app.monitor.NetworkMonitor
import app.plan.resolvePlanRoute
import app.prefs.SecurePrefs
import app.prefs.SettingKeys
import app.prefs.SettingsRepository
import com.quavilia.android.stealth.StealthServerCache
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber as Logger

/**
 * Root view-model for the navigation host.
 *
 * Resolves the initial route on creation and publishes it through [launchState].
 */
class LaunchViewModel(
    private val settingsManager: SettingsRepository,
    private val secureStorage: SecurePrefs,
    private val authRepository: AuthRepository,
    private val subscriptionGate: PlanChecker,
    val networkMonitor: NetworkMonitor,
    private val accountRepository: AccountRepository,
    private val sessionEvents: StateHolder,
    private val stealthRepository: StealthServerCache,
) : ViewModel() {

    /**
     * Collection starts eagerly, so the value is false only until the first preferences value
     * arrives.
     */
    val welcomeSeenState: StateFlow<Boolean> = settingsManager.prefsFlow
        .map { it.welcomeSeen }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Stays null until resolveStartRoute finishes, so observers must treat null as "route not
     * known yet".
     */
    private val _launchTrigger = MutableStateFlow<LaunchRoute?>(null)
    val launchState: StateFlow<LaunchRoute?> = _launchTrigger.asStateFlow()

    init {
        viewModelScope.launch {
            _launchTrigger.value = resolveStartRoute()
        }
    }

    /**
     * Each check below can return early, so their order decides the route.
     */
    private suspend fun resolveStartRoute(): LaunchRoute {
        val flags = settingsManager.prefsFlow.first()
        val settings = settingsManager.combinedFlow.first()

        // Counts as onboarded if the onboarding setting is set, if both a login email and password
        // are stored, or if a portal token exists.
        val isOnboarded = settings.onboardingCompleted ||
            (secureStorage.prefs.getString("login_email", null) != null &&
                secureStorage.prefs.getString("login_password", null) != null) ||
            secureStorage.hasPortalToken()

        // Installs that predate the welcome/setup flags are marked as having completed both.
        if (flags.setupCompleted == null && isOnboarded) {
            Logger.d("Launch: existing install \u2014 skipping Welcome and setup")
            settingsManager.writeSetting(SettingKeys.pvWelcomeSeen, true)
            settingsManager.writeSetting(SettingKeys.pvSetupCompleted, true)
        }

        val welcomeSeen = flags.welcomeSeen || isOnboarded
        // A null setup flag falls back to isOnboarded, matching the values written just above;
        // flags was read before those writes.
        val setupCompleted = flags.setupCompleted ?: isOnboarded

        val prefs = secureStorage.prefs
        // With no portal token and either login value missing, the route is decided here. For
        // example, onboardingCompleted set but no credentials gives welcomeSeen true, so SignIn.
        if (!secureStorage.hasPortalToken() &&
            (prefs.getString("login_email", null) == null || prefs.getString("login_password", null) == null)
        ) {
            return if (welcomeSeen) LaunchRoute.SignIn else LaunchRoute.Welcome
        }

        // Offline with stored VPN credentials skips the login attempt entirely.
        if (!networkMonitor.isOnline() &&
            prefs.getString("vpn_username", null) != null &&
            prefs.getString("vpn_password", null) != null
        ) {
            Logger.d("Launch: offline with saved credentials \u2014 opening Home")
            return if (setupCompleted) LaunchRoute.Home else LaunchRoute.Setup
        }

        // A failed automatic login falls through to SignIn; on success the plan check picks the
        // route.
        if (authRepository.autoLogin()) {
            return resolvePlanRoute(setupCompleted, subscriptionGate)
        }
        return LaunchRoute.SignIn
    }

    /**
     * onComplete runs inside viewModelScope, so it never runs once that scope has been cancelled.
     */
    fun launchThen(onComplete: () -> Unit) {
        viewModelScope.launch {
            onComplete()
        }
    }

    /**
     * Leaving the welcome screen (to create an account or to sign in) marks it as seen, so later
     * launches without a stored login open sign-in instead.
     */
    fun markWelcomeSeen() {
        // The write is started without waiting for it to finish.
        viewModelScope.launch {
            settingsManager.writeSetting(SettingKeys.pvWelcomeSeen, true)
        }
    }
}
