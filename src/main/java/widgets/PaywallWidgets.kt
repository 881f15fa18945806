package widgets

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.Dimens
import app.ui.LocalThemeTokens
import app.ui.ThemeColors
import theme.Spacing

/** How a status badge reads: good news, a caution or a plain note. */
enum class StatusLevel { Info, Secure, Warning }

/** The page of the paywall screens: a full-size column with the screen padding, scrolling when asked. */
@Composable
fun ScreenScaffold(scrollable: Boolean = false, content: @Composable ColumnScope.() -> Unit) {
    val base = Modifier.fillMaxSize().background(ThemeColors.background)
    Column(
        modifier = (if (scrollable) base.verticalScroll(rememberScrollState()) else base)
            .padding(horizontal = Dimens.screenHorizontal, vertical = Spacing.large),
        verticalArrangement = Arrangement.spacedBy(Spacing.large),
        content = content,
    )
}

/** A drawable icon, tinted, [size] dp square. */
@Composable
fun ContentIcon(@DrawableRes res: Int, tint: Color, size: Int) {
    Icon(painterResource(res), contentDescription = null, tint = tint, modifier = Modifier.size(size.dp))
}

/** The activity the composition runs in, or null outside one. */
@Composable
fun currentActivity(): Activity? {
    var context: Context? = LocalContext.current
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/** The frosted layer a card gets in the Glass style; other styles draw nothing extra. */
fun Modifier.glassSurface(shape: Shape): Modifier = composed {
    if (LocalThemeTokens.current.isGlass) background(Color.White.copy(alpha = 0.04f), shape) else this
}
