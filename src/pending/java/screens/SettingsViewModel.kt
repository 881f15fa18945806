/*
 * Turns the repository's preferences flow into two state flows, a theme style and an accent
 * colour, for screens to read.
 */
package screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.prefs.SettingsRepository
import app.session.TaggedFlow
import app.ui.AccentColor
import app.ui.ThemeStyle
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel exposing theme settings from [settingsManager] as state flows.
 */
class SettingsViewModel(
    val settingsManager: SettingsRepository
) : ViewModel() {
    /**
     * Both flows start eagerly in viewModelScope and hold Glass and Frost until the first upstream
     * value arrives.
     */
    val glassTheme: StateFlow<ThemeStyle> = TaggedFlow(settingsManager.prefsFlow, 2)
        .stateIn(viewModelScope, SharingStarted.Eagerly, ThemeStyle.Glass)

    val frostTheme: StateFlow<AccentColor> = TaggedFlow(settingsManager.prefsFlow, 3)
        .stateIn(viewModelScope, SharingStarted.Eagerly, AccentColor.Frost)
}
