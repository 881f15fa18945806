/*
 * Draws one tappable text line for paywall actions, styled from the app theme; its behaviour comes
 * entirely from the modifier chain and the colour and underline choices in a single Text call.
 */
package components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextDecoration
import app.ui.AppTypography
import app.ui.Dimens
import app.ui.ThemeColors

/** A text button of the paywall: the label, underlined in the plain styles, greyed while disabled. */
@Composable
fun ActionButton(
    text: String,
    onClick: () -> Unit,
    underline: Boolean,
    enabled: Boolean = true,
    color: Color = ThemeColors.accent,
) {
    // Clickable comes before padding, so the vertical padding is part of the tap area; when
    // disabled the label keeps its place but ignores taps and is drawn at 40% alpha of the given
    // colour.
    Text(
        text,
        modifier = Modifier.clickable(enabled = enabled, role = Role.Button, onClick = onClick).padding(vertical = Dimens.sm),
        color = if (enabled) color else color.copy(alpha = 0.4f),
        style = AppTypography.body,
        textDecoration = if (underline) TextDecoration.Underline else null,
    )
}
