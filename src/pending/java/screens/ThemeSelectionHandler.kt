/*
 * Saves a picked value as a setting. Index 0 treats the value as a theme style and any other index
 * treats it as an accent colour, writing it in a coroutine on the view model's scope.
 */
package screens

import androidx.lifecycle.viewModelScope
import app.ui.AccentColor
import app.ui.ThemeStyle
import kotlinx.coroutines.launch

class ThemeSelectionHandler(
    private val index: kotlin.Int, private val viewModel: screens.SettingsViewModel
) : (Any) -> kotlin.Unit {
    override fun invoke(value: Any) {
        when(index) {
            0 -> {
                // A value of any other type throws ClassCastException here.
                val style = value as ThemeStyle
                viewModel.viewModelScope.launch { viewModel.settingsManager.setThemeStyle(style) }
            }

            else -> {
                val accent = value as AccentColor
                viewModel.viewModelScope.launch { viewModel.settingsManager.setAccentColor(accent) }
            }
        }
    }
}
