/*
 * Builds the app typography from the shared text styles and wraps content in the theme root,
 * passing along whether system animations are switched off.
 */
@file:JvmName("ThemeKt")

package app.ui

import android.provider.Settings
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

val typography: Typography = Typography(
    displayLarge = TextStyles.headlineStyle,
    headlineLarge = TextStyles.titleStyle,
    headlineMedium = TextStyles.subtitleStyle,
    titleLarge = TextStyles.subtitleStyle,
    titleMedium = TextStyles.captionStyle,
    titleSmall = TextStyles.bodyMediumStyle,
    bodyLarge = TextStyles.bodyStyle,
    bodyMedium = TextStyles.bodyLargeStyle,
    bodySmall = TextStyles.labelStyle,
    labelLarge = TextStyles.bodyMediumStyle,
    labelMedium = TextStyles.labelStyle,
    labelSmall = TextStyles.smallLabelStyle
)

@Composable
fun ThemeContent(style: ThemeStyle, accent: AccentColor, content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Because this is keyed on the context, the setting is read once per context and not re-read
    // while that context stays the same; a missing value counts as 1, meaning animations are on.
    val animationsDisabled = remember(context) {
        try {
            Settings.Global.getFloat(
                context.contentResolver,
                "animator_duration_scale",
                1.0f
            ) == 0.0f
        } catch (e: Exception) {
            // Any failure while reading the setting leaves animations treated as on.
            false
        }
    }

    // The Java theme root takes the composable content as its compiled (Composer, Int) form.
    @Suppress("UNCHECKED_CAST")
    val themedContent: @Composable () -> Unit = { ThemeComposable(animationsDisabled, content, 1)() }
    // The lambda object is cast through Any to the two-argument function type that the theme root
    // takes.
    val themed = themedContent as Any as (Composer, Int) -> Unit
    AppTypography.ThemeRoot(style, accent, themed, currentComposer, 0)
}
