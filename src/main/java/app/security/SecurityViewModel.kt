package app.security

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.monitor.SessionStore
import app.prefs.SettingsRepository
import com.quavilia.android.domain.model.AppSettings
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Holds the [SessionStore] probe and the user settings flow for the security page.
 */
class SecurityViewModel(
    val probe: SessionStore,
    settingsManager: SettingsRepository,
) : ViewModel() {

    val leakResult = probe.lastResult

    /** While this is true, [startLeakTest] does not start another test. */
    val testing = probe.testing

    /** User settings, starting from the defaults until the first value arrives. */
    val settings = settingsManager.combinedFlow.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        AppSettings()
    )

    /**
     * vpnActive goes to the probe unchanged; nothing here checks it.
     */
    fun startLeakTest(vpnActive: Boolean) {
        if (testing.value) return

        // Runs in viewModelScope, so the coroutine is cancelled when this view model is cleared.
        viewModelScope.launch {
            probe.runLeakTest(vpnActive)
        }
    }
}
