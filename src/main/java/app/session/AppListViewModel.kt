/*
 * Backs the split-tunnel app list. It mirrors stored settings, loads the installed apps once at
 * creation, and writes mode, LAN and per-app choices to the settings store from viewModelScope.
 */
package app.session

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.viewModelScope
import app.prefs.SettingKeys
import app.prefs.SettingsRepository
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.SplitTunnelMode
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppListViewModel(
    internal val context: Context,
    internal val settingsManager: SettingsRepository,
) : ViewModel() {

    /**
     * Eagerly shared so a value exists before any screen collects it; the value is AppSettings()
     * until the store first emits.
     */
    val settings: StateFlow<AppSettings> = settingsManager.combinedFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, AppSettings())

    /**
     * Null until loading finishes, and the split-tunnel page shows a loading placeholder while it
     * is null, so an empty list means loaded with no apps.
     */
    private val appsState = MutableStateFlow<List<AppItem>?>(null)
    val appsFlow: StateFlow<List<AppItem>?> = appsState.asStateFlow()

    init {
        viewModelScope.launch {
            appsState.value = loadInstalledApps(context)
        }
    }

    fun setSplitTunnelMode(mode: SplitTunnelMode) {
        viewModelScope.launch { settingsManager.setSplitTunnelMode(mode) }
    }

    /**
     * Returns the Job so a caller can wait for the write to finish.
     */
    fun setAllowLan(allowed: Boolean): Job = viewModelScope.launch {
        settingsManager.writeSetting(SettingKeys.allowLanAccess, allowed)
    }

    /**
     * Switches one app in or out of the split-tunnel list. Split tunnelling counts as on while
     * the list holds at least one app.
     */
    fun toggleApp(packageName: String): Job = viewModelScope.launch {
        // A tap still counts when Back closes the page before the store has written it.
        withContext(NonCancellable) {
            settingsManager.store.edit {
                val apps = (it[SettingKeys.splitTunnelApps] ?: emptySet()).toMutableSet()
                // remove returns false when the package was absent, so one call flips membership:
                // {a} toggled with a gives {}, and toggled with b gives {a, b}.
                if (!apps.remove(packageName)) apps.add(packageName)
                it[SettingKeys.splitTunnelApps] = apps
                it[SettingKeys.splitTunnelEnabled] = apps.isNotEmpty()
            }
        }
    }
}
