/*
 * Draws an Android Drawable as a Compose Painter and ties it to the composition. Remembering
 * attaches a DrawableCallback, marks the drawable visible and starts it if it is animatable;
 * forgetting or abandoning undoes those steps. When the drawable invalidates itself, the callback
 * bumps invalidateCount and updates drawableIntrinsicSize. Both are Compose state, so the draw
 * pass and layout pick up the change.
 */
package ui.painter

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.LayoutDirection
import app.ui2.packFloats
import kotlin.math.roundToInt

internal class DrawablePainter(
    val drawable: Drawable,
) : Painter(),
    RememberObserver {
    val invalidateCount = mutableStateOf(0)

    val drawableIntrinsicSize = mutableStateOf(
        drawable.let {
            if (it.intrinsicWidth >= 0 && it.intrinsicHeight >= 0) {
                packFloats(
                    it.intrinsicWidth,
                    it.intrinsicHeight,
                )
            } else {
                Size.Unspecified
            }
        },
    )

    private val callback by lazy { DrawableCallback(this) }

    init {
        // Gives the drawable its natural bounds before the first draw; onDraw resets them to the
        // draw size anyway.
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    override fun onRemembered() {
        // The callback is attached before start so an animation's first frames can be scheduled
        // and can invalidate the painter.
        drawable.callback = callback
        drawable.setVisible(true, true)

        if (drawable is Animatable) {
            drawable.start()
        }
    }

    override fun onForgotten() {
        onAbandoned()
    }

    override fun onAbandoned() {
        if (drawable is Animatable) {
            drawable.stop()
        }

        drawable.setVisible(false, false)
        drawable.callback = null
    }

    override fun applyAlpha(alpha: Float): Boolean {
        // Maps 0..1 to 0..255 with rounding, so 0.5 becomes 127.5 and then 128; coerceIn clamps
        // anything out of range.
        drawable.alpha = (alpha * 255).roundToInt().coerceIn(0, 255)
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        drawable.colorFilter = colorFilter?.asAndroidColorFilter()
        return true
    }

    override fun applyLayoutDirection(layoutDirection: LayoutDirection): Boolean {
        val direction = when (layoutDirection) {
            LayoutDirection.Ltr -> View.LAYOUT_DIRECTION_LTR
            LayoutDirection.Rtl -> View.LAYOUT_DIRECTION_RTL
        }
        drawable.setLayoutDirection(direction)
        return true
    }

    override val intrinsicSize: Size
        get() = drawableIntrinsicSize.value

    override fun DrawScope.onDraw() {
        drawIntoCanvas { canvas ->
            // Reading the counter makes this draw pass re-run whenever the drawable invalidates itself.
            invalidateCount.value
            // Bounds follow the draw size on each pass, so the drawable is scaled to fill it; a
            // 48.6 by 24.4 area gives bounds of 49 by 24.
            drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
            try {
                canvas.save()
                drawable.draw(canvas.nativeCanvas)
            } finally {
                canvas.restore()
            }
        }
    }
}
