/*
 * Measures a single child with its width bounds raised by twice the edge padding, but reports a
 * layout width taken from the original constraints. The placement step is delegated to
 * UiActionLambda case 0, which shifts the child back by one padding.
 */
package app.ui.screens

import app.ui.GlowLayout

import p1.d0_2
import p1.g0_2
import p1.o0_2

import app.ui4.u_2

/**
 * Measures the content wider by the edge padding on both sides and offsets it back.
 */
class PaddedLayoutMeasure : l7.f_2 {
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        val padding = GlowLayout.edgePadding
        val scope = first as g0_2
        val measurable = second as d0_2
        val constraints = third as m2.a_2
        // The padding is converted through scope.J and doubled for both sides. For example, 8
        // gives 16, which is added to both width bounds passed to the child.
        val extra = scope.J(padding) * 2
        val widenedMax = m2.a_2.h(constraints.a) + extra
        val packed = constraints.a
        val widenedMin = m2.a_2.j(packed) + extra
        val placeable: o0_2 = measurable.b(m2.a_2.a(constraints.a, widenedMin, widenedMax, 0, 0, 12))
        // The reported width comes from the unwidened constraints, while the height follows the
        // measured child.
        val layoutWidth = m2.a_2.h(packed)
        val layoutHeight = placeable.e
        val placement = UiActionLambda(placeable, scope)
        return scope.l0(layoutWidth, layoutHeight, u_2.d, placement)
    }
}
