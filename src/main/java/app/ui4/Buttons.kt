/*
 * Builds the kit's buttons. ActionButton picks height, text style and colours from style, size and
 * state, and StyledButton only forwards to it. Both button kinds share one content lambda that
 * takes the text colour, so the spinner or icon, the spacing and the single-line label are laid
 * out the same way in each. Loading and disabled are folded into one clickable flag that drives
 * both the enabled state and the dimmed colours. SectionTitle is a plain capitalised caption.
 */
package app.ui4

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.ui.LocalThemeTokens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui3.ButtonSize
import app.ui3.ButtonStyle
import app.ui3.InfoIcon

/**
 * The kit's button: Primary is filled with the accent, Secondary outlined, Destructive filled red.
 * While loading it shows a spinner and takes no clicks; disabled it is dimmed and takes no clicks.
 */
@Composable
fun ActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.Primary,
    size: ButtonSize = ButtonSize.Regular,
    enabled: Boolean = true,
    fullWidth: Boolean = true,
    loading: Boolean = false,
    @DrawableRes iconRes: Int? = null,
    underline: Boolean = false,
) {
    // Only cardShape and the accent colour are taken from the tokens.
    val tokens = LocalThemeTokens.current
    // A Small button is 36 dp tall and a Regular one is 52 dp.
    val height = if (size == ButtonSize.Small) 36.dp else 52.dp
    // The caller's modifier comes first, then full width if asked for, then the fixed height.
    val sized = (if (fullWidth) modifier.fillMaxWidth() else modifier).height(height)
    val textStyle = if (size == ButtonSize.Small) TextStyles.labelStyle else TextStyles.bodyMediumStyle
    // The lambda takes the colour from each branch so the outlined and filled buttons can tint the
    // same row differently.
    val content: @Composable (Color) -> Unit = { color ->
        if (loading) {
            // While loading, the spinner takes the icon's place, so iconRes is ignored until
            // loading ends.
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = color, strokeWidth = 2.dp)
            Spacer(Modifier.width(10.dp))
        } else if (iconRes != null) {
            InfoIcon(resId = iconRes, tint = color, size = 18.dp)
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text,
            color = color,
            style = textStyle.copy(textDecoration = if (underline) TextDecoration.Underline else null),
            maxLines = 1,
        )
    }
    // A loading button counts as not clickable. With enabled = true and loading = true it gets the
    // dimmed colours and ignores clicks.
    val clickable = enabled && !loading
    when (style) {
        // Secondary is outlined. When it cannot be clicked, both the border and the text switch to
        // their dimmed theme colours.
        ButtonStyle.Secondary -> OutlinedButton(
            onClick = onClick,
            modifier = sized,
            enabled = clickable,
            shape = tokens.cardShape,
            border = BorderStroke(1.dp, if (clickable) ThemeColors.border else ThemeColors.divider),
        ) { content(if (clickable) ThemeColors.textSecondary else ThemeColors.textDisabled) }
        else -> {
            // Primary and Destructive share one filled Button and differ only in container colour.
            val container = if (style == ButtonStyle.Destructive) ThemeColors.error else tokens.accent.color
            // Disabled, the container keeps its hue at 40% alpha. The content colour passed to the
            // lambda matches disabledContentColor at 70% alpha, so the spinner, icon and text dim
            // together.
            Button(
                onClick = onClick,
                modifier = sized,
                enabled = clickable,
                shape = tokens.cardShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = container,
                    contentColor = ThemeColors.onAccent,
                    disabledContainerColor = container.copy(alpha = 0.4f),
                    disabledContentColor = ThemeColors.onAccent.copy(alpha = 0.7f),
                ),
            ) { content(if (clickable) ThemeColors.onAccent else ThemeColors.onAccent.copy(alpha = 0.7f)) }
        }
    }
}

/** The same button under the name the account and dialog screens use, with a label. */
@Composable
fun StyledButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.Primary,
    size: ButtonSize = ButtonSize.Regular,
    loading: Boolean = false,
    enabled: Boolean = true,
    @DrawableRes iconRes: Int? = null,
    fullWidth: Boolean = true,
) {
    // The arguments follow ActionButton's order (enabled before fullWidth and loading), not this
    // function's own order, and underline stays at its default of false.
    ActionButton(label, onClick, modifier, style, size, enabled, fullWidth, loading, iconRes)
}

/** The title over a section of a page, in muted capitals. */
@Composable
fun SectionTitle(title: String, modifier: Modifier = Modifier) {
    // Kotlin's uppercase() is locale-invariant, so the capitals match SectionLabel's, but no
    // heading semantics is added here.
    Text(title.uppercase(), modifier = modifier, color = ThemeColors.textMuted, style = TextStyles.labelCaps)
}
