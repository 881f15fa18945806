/*
 * Turns SettingsViewModel's theme and accent setters into plain callbacks for picker components.
 */
package app.session

import app.ui.AccentColor
import app.ui.ThemeStyle

internal fun themeStyleSelected(viewModel: SettingsViewModel): (ThemeStyle) -> Unit = {
    viewModel.setAppTheme(it)
}

internal fun accentColorSelected(viewModel: SettingsViewModel): (AccentColor) -> Unit = {
    viewModel.setAccentColor(it)
}
