package app.ui3

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics

/** Marks the element as a button with a content description, and as disabled when not [enabled]. */
private fun Modifier.semanticsDescription(description: String, enabled: Boolean) =
    semantics {
        role = Role.Button
        contentDescription = description
        // When enabled, no disabled flag is set at all.
        if (!enabled) disabled()
    }
