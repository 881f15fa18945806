package app.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import app.ui.LabelTextStyles
import app.ui.TextStyles
import app.ui.ThemeColors

/**
 * A null style, accent or setupCompleted means the key was never stored, which is distinct from
 * false or a named value.
 */
data class UiPrefs(
    val style: String? = null,
    val accent: String? = null,
    val welcomeSeen: Boolean = false,
    val setupCompleted: Boolean? = null,
)

/**
 * Centered title that animates when its text changes. With [fullSize] the title style keeps
 * its own font size, otherwise it takes the smaller label size.
 */
@Composable
fun AnimatedTitleContent(text: String, fullSize: Boolean) {
    /**
     * Uses the lambda's title rather than text so the outgoing content keeps showing its old
     * string during the transition.
     */
    AnimatedContent(targetState = text) { title ->
        val style = TextStyles.title.copy(
            fontSize = (if (fullSize) TextStyles.title else LabelTextStyles.medium).fontSize,
        )
        Text(
            text = title,
            modifier = Modifier.semantics { heading() },
            color = ThemeColors.title,
            textAlign = TextAlign.Center,
            style = style,
        )
    }
}
