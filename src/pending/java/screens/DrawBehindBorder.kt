/*
 * Draws a divider as a DrawScope callback. The index is fixed at construction and picks between
 * two shapes, and every size is turned from dp into pixels through the draw scope's density, so
 * the result scales with screen density.
 */
package screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/**
 * Index 0 draws a dashed horizontal line through the vertical middle;
 * any other index draws a solid 1dp line along the top.
 */
class DrawBehindBorder(private val index: Int, private val color: Color) : (
    DrawScope
) -> kotlin.Unit {

    override fun invoke(drawScope: DrawScope) {
        when {
            index != 0 -> {
                // No topLeft is given, so the bar starts at the origin and spans the full width;
                // at density 2 it is 2px tall.
                drawScope.drawRect(
                    color = color,
                    size = Size(drawScope.size.width, drawScope.run { 1.dp.toPx() })
                )
            }
            else -> {
                    val drawscope = drawScope
                    val dash = 4.dp
                    val px = drawscope.run { dash.toPx() }
                    val halfHeight = drawscope.size.height / 2f
                    // The line is inset by one dash length at each end. For a 100px by 40px area
                    // at density 2, 4dp is 8px, so the line runs from (8, 20) to (92, 20).
                    val start = Offset(px, halfHeight)
                    val end = Offset(
                        drawscope.size.width - drawscope.run { dash.toPx() },
                        drawscope.size.height / 2f
                    )
                    val strokeWidth = drawscope.run { 2.dp.toPx() }
                    val px2 = drawscope.run { dash.toPx() }
                    // The on and off intervals are equal, so 4dp dashes alternate with 4dp gaps; a
                    // 2dp stroke gives them a 4px thickness at density 2.
                    val pathEffect = PathEffect.dashPathEffect(floatArrayOf(px2, drawscope.run { dash.toPx() }))
                    drawscope.drawLine(
                        color = color,
                        start = start,
                        end = end,
                        strokeWidth = strokeWidth,
                        pathEffect = pathEffect
                    )
            }
        }
    }
}
