package app.ui3

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle

/**
 * Headline content of a BoxWithConstraints: passes the available width to the animated text.
 */
@Composable
private fun BoxWithConstraintsScope.HeadlineBoxContent(
    text: String,
    textStyle: TextStyle,
    textColor: Color,
    textMeasurer: TextMeasurer,
) {
    // This is in pixels. An unbounded box gives Constraints.Infinity, so the text is never shrunk.
    val maxWidth = constraints.maxWidth
    AnimatedTextContent(text, textStyle, textColor, maxWidth, textMeasurer)
}
