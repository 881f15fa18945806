/*
 * Shows a row switch in state checked, passing null as toggleSwitch's second argument.
 */
package app.ui3

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.ui2.toggleSwitch

@Composable
fun RowScope.PVRowSwitch(checked: Boolean) {
    toggleSwitch(checked, null)
}
