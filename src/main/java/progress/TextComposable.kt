package progress

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.ui.TextStyles
import app.ui.ThemeColors

/** A line of text that takes no space when there is nothing to say (null or blank). */
@Composable
fun TextComposable(
    text: String?,
    modifier: Modifier = Modifier,
    color: Color = ThemeColors.iconTint,
    style: TextStyle = TextStyles.bodyLargeStyle,
) {
    if (text.isNullOrBlank()) return
    Text(text, modifier = modifier, color = color, style = style)
}
