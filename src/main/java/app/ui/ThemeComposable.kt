package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quavilia.android.ui.MainActivity

/**
 * One class serves three composable roles chosen by mode. In mode 2 owner is a MainActivity and
 * screen is the activity's content, in modes 0 and 1 owner is the content lambda.
 */
class ThemeComposable {
    @JvmField val mode: Int
    @JvmField val enabled: Boolean
    @JvmField val owner: Any
    @JvmField val screen: (@Composable () -> Unit)?

    constructor(activity: MainActivity, enabled: Boolean, screen: @Composable () -> Unit) {
        mode = 2
        this.enabled = enabled
        owner = activity
        this.screen = screen
    }

    /**
     * The flag is whether animations are disabled. It is passed unchanged from mode 1 to mode 0.
     */
    constructor(enabled: Boolean, content: @Composable () -> Unit, mode: Int) {
        this.mode = mode
        this.enabled = enabled
        owner = content
        screen = null
    }

    @Composable
    operator fun invoke() {
        when (mode) {
            // Provides the animation flag, content colour and default text style
            0 -> CompositionLocalProvider(
                ConnectionLabels.LocalAnimationsDisabled provides enabled,
                LocalContentColor provides ThemeColors.contentColor,
                LocalTextStyle provides TextStyles.bodyStyle.copy(color = ThemeColors.contentColor),
                content = owner as (@Composable () -> Unit)
            )
            // Applies the app typography on top of the current colour scheme
            1 -> {
                // Nests a mode-0 instance so the locals it provides sit inside this MaterialTheme.
                MaterialTheme(
                    colorScheme = MaterialTheme.colorScheme,
                    typography = typography,
                    // Called through a composable lambda: the class itself has no compiled (Composer, Int) form.
                    content = { ThemeComposable(enabled, owner as (@Composable () -> Unit), 0)() }
                )
            }
            // Root content: themed from the stored preferences once they are loaded
            else -> {
                val mainActivity = owner as MainActivity
                val settingsManager = mainActivity.settingsManager
                val lifecycleOwner = LocalLifecycleOwner.current
                // Starts as null, and collection pauses while the lifecycle is below STARTED.
                val collectedPrefs = settingsManager.prefsFlow.collectAsStateWithLifecycle(
                    initialValue = null,
                    lifecycle = lifecycleOwner.lifecycle,
                    minActiveState = Lifecycle.State.STARTED
                )
                val prefs = collectedPrefs.value
                if (prefs == null) {
                    // Until preferences arrive, only a full-size dark surface is drawn.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(ThemeColors.surfaceDark, RectangleShape)
                    )
                } else {
                    // Names match case-insensitively. An unknown or absent value falls back to
                    // Glass, and for the accent to Frost.
                    val themeStyle = ThemeStyle.values().firstOrNull { style ->
                        style.name.equals(prefs.style, ignoreCase = true)
                    } ?: ThemeStyle.Glass
                    val accent = AccentColor.values().firstOrNull { color ->
                        color.name.equals(prefs.accent, ignoreCase = true)
                    } ?: AccentColor.Frost
                    // Rendering continues as ThemeContent, then mode 1, then mode 0, then this
                    // content.
                    // The activity's screen sits on the app background inside the theme.
                    val activityScreen = screen!!
                    ThemeContent(style = themeStyle, accent = accent) {
                        Box(modifier = Modifier.fillMaxSize().background(ThemeColors.background, RectangleShape)) {
                            activityScreen()
                        }
                    }
                }
            }
        }
    }
}
