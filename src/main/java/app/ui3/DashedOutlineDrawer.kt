/*
 * Draws a dashed, rounded outline over the whole draw area. The class is itself a function of
 * DrawScope, so an instance can be passed directly as a drawing callback.
 */
package app.ui3

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/** Draws a dashed rounded outline behind the content. */
class DashedOutlineDrawer(
    val cornerRadiusDp: Float,
    val color: Color,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        val strokeWidth = 1.dp.toPx()
        // Each dash is 6 dp drawn and then 4 dp skipped, converted to pixels with the scope's
        // density.
        val dashEffect = PathEffect.dashPathEffect(floatArrayOf(6.dp.toPx(), 4.dp.toPx()))
        val style = Stroke(strokeWidth, pathEffect = dashEffect)
        val radius = cornerRadiusDp.dp.toPx()
        drawRoundRect(
            color = color,
            cornerRadius = CornerRadius(radius, radius),
            style = style,
        )
    }
}
