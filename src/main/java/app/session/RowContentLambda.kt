/*
 * Builds a row's trailing slot that shows the checked state as a switch in the glass style and as
 * a check icon otherwise.
 */
package app.session

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.ui.ThemeTokens
import app.ui2.checkIcon
import app.ui2.toggleSwitch

internal fun pvRowTrailingToggle(tokens: ThemeTokens, checked: Boolean): @Composable RowScope.() -> Unit = {
    if (tokens.isGlass) {
        toggleSwitch(checked, null)
    } else {
        checkIcon(checked, null)
    }
}
