/*
 * Builds the log viewer text, a muted caption that does not wrap and scrolls horizontally.
 */
package app.session

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.ui.TextStyles
import app.ui.ThemeColors

internal fun logTextContent(logs: State<String>): @Composable () -> Unit = {
    val logText = logs.value
    val text = if (logText.isBlank()) "Empty" else logText.takeLast(60_000)
    Text(
        text = text,
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        color = ThemeColors.Muted,
        softWrap = false,
        style = TextStyles.Caption,
    )
}
