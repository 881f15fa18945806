/*
 * Feeds a drawable's callbacks into its DrawablePainter. Each invalidation bumps the painter's
 * counter and recomputes its intrinsic size, and scheduled frames are posted to or removed from
 * the shared main-thread handler.
 */
package ui.painter

import android.graphics.drawable.Drawable
import androidx.compose.ui.geometry.Size
import app.ui2.packFloats

internal class DrawableCallback(private val painter: DrawablePainter) : Drawable.Callback {
    override fun invalidateDrawable(d: Drawable) {
        painter.invalidateCount.value++
        painter.drawableIntrinsicSize.value = painter.drawable.let {
            // A negative dimension means the drawable has no intrinsic size, which gives
            // Size.Unspecified.
            if (it.intrinsicWidth >= 0 && it.intrinsicHeight >= 0) {
                packFloats(
                    it.intrinsicWidth,
                    it.intrinsicHeight,
                )
            } else {
                Size.Unspecified
            }
        }
    }

    override fun scheduleDrawable(d: Drawable, what: Runnable, `when`: Long) {
        MainHandler.postAtTime(what, `when`)
    }

    override fun unscheduleDrawable(d: Drawable, what: Runnable) {
        MainHandler.removeCallbacks(what)
    }
}
