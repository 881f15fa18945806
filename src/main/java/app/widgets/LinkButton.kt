package app.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import app.ui.Dimens
import app.ui.LocalThemeTokens
import app.ui.TextStyles

/** A text-only button in the accent colour; [mono] uses the monospaced style. */
@Composable
fun LinkButton(text: String, onClick: () -> Unit, mono: Boolean = false) {
    Text(
        text,
        modifier = Modifier.clickable(role = Role.Button, onClick = onClick).padding(Dimens.xs),
        color = LocalThemeTokens.current.accent.color,
        style = if (mono) TextStyles.hintStyle else TextStyles.bodyMediumStyle,
    )
}
