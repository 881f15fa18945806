package components

import androidx.activity.ComponentActivity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import theme.TvColors
import theme.TvSpacing
import theme.TvTextStyles

/** Colour families of the TV status chips. */
enum class ChipTone { Secure, Info, Warning }

/** A red line under a form; nothing when [message] is null or blank. */
@Composable
fun ErrorText(message: String?) {
    if (!message.isNullOrBlank()) {
        Text(message, color = TvColors.error, style = TvTextStyles.body)
    }
}

/** A scrolling column moved down by [verticalOffset] pixels, used by the TV settings tab. */
@Composable
fun ScrollScreen(verticalOffset: Float, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxSize().graphicsLayer { translationY = verticalOffset }
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.sm),
        content = content,
    )
}

/** The activity this composition runs in, or null outside one. */
@Composable
fun findActivity(): ComponentActivity? {
    var context: Context? = LocalContext.current
    while (context is ContextWrapper) {
        if (context is ComponentActivity) return context
        context = context.baseContext
    }
    return null
}

/** A soft ring of [color] drawn around [shape], for the focused TV target. */
fun Modifier.focusGlow(color: Color, shape: Shape): Modifier = drawBehind {
    val outline: Outline = shape.createOutline(size, layoutDirection, this)
    drawOutline(outline, color, style = Stroke(width = 12.dp.toPx()))
}

/** The card background of the TV status card. */
fun screenGradient(): Brush = Brush.verticalGradient(listOf(Color(0xFF1B2633), TvColors.background))
