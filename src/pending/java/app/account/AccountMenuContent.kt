/*
 * Builds the content of a dropdown menu's column. The entry item is shown only when showEntry is
 * true, and the fixed item is shown every time after it. Both clicks go through ResetThenInvoke
 * with the same expanded state.
 */
package app.account

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui3.MenuEntry
import app.ui3.MenuIcons
import app.menu.MenuEntryLabel
import app.account.ResetThenInvoke

/** Dropdown menu items: the optional entry, then the fixed item. */
fun AccountMenuContent(
    showEntry: Boolean,
    onEntryClick: () -> Unit,
    onFixedClick: () -> Unit,
    entry: MenuEntry,
    expanded: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    if (showEntry) {
        // remember is keyed on the callback, so a new onEntryClick builds a new wrapper and an
        // unchanged one keeps the old wrapper.
        DropdownMenuItem(
            text = { MenuEntryLabel(entry) },
            onClick = remember(onEntryClick) { ResetThenInvoke(onEntryClick, expanded) },
        )
    }
    DropdownMenuItem(
        text = MenuIcons.fixedItemLabel,
        onClick = remember(onFixedClick) { ResetThenInvoke(onFixedClick, expanded) },
    )
}
