/*
 * Shows a headline string that slides in from below and pushes the old one out upward whenever the
 * string changes, clipping the size change during the swap. For each shown string it measures a
 * one-line layout with the given measurer. If that is wider than the pixel limit, it shrinks font
 * size and line height in proportion, never below the minimum headline size. The fitted style is
 * cached per string, width and style.
 */
package app.ui3

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import app.ui.TextSizes

/**
 * Animated single-line headline text whose font shrinks so the text fits [maxWidthPx].
 */
@Composable
internal inline fun AnimatedTextContent(
    targetState: String,
    textStyle: TextStyle,
    textColor: Color,
    maxWidthPx: Int,
    textMeasurer: TextMeasurer,
): Unit = AnimatedContent(
    targetState = targetState,
    transitionSpec = {
        ContentTransform(
            targetContentEnter = slideInVertically { it },
            initialContentExit = slideOutVertically { -it },
            sizeTransform = SizeTransform(clip = true),
        )
    },
    label = "headline",
) { message: String ->
    val fittedStyle = remember(message, maxWidthPx, textStyle) {
        // Measured unwrapped on one line, like the Text below, so the compared width is the width
        // that will be drawn.
        val textWidth = textMeasurer.measure(message, textStyle, softWrap = false, maxLines = 1).size.width
        // The zero check keeps the division below from running with a zero width.
        if (textWidth > maxWidthPx && textWidth != 0) {
            // Scale the font down proportionally, with a small margin and a lower bound
            var fontSize = textStyle.fontSize.value * maxWidthPx / textWidth * 0.98f
            // For example, 24sp text measuring 300px against a 200px limit gives 24 × 200 / 300 ×
            // 0.98 = 15.68sp, which is raised to TextSizes.minHeadline if that is larger.
            if (fontSize < TextSizes.minHeadline) {
                fontSize = TextSizes.minHeadline
            }
            // Line height follows the new size at 95%.
            textStyle.copy(fontSize = fontSize.sp, lineHeight = (fontSize * 0.95f).sp)
        } else {
            textStyle
        }
    }

    Text(
        text = message,
        modifier = Modifier.semantics { heading() },
        color = textColor,
        softWrap = false,
        maxLines = 1,
        style = fittedStyle,
    )
}
