/*
 * Kind 0 draws a radio indicator set from enabled. Any other kind draws a box filled with
 * AppColors.background in the z0.q_2.a shape. That box shows PrimaryScreen when enabled is true
 * and AlternateScreen when it is false.
 */
package app.session

import app.alternate.AlternateScreenKt
import app.primary.PrimaryScreenKt
import app.theme.AppColors
import app.ui3.ComponentsKt
import g0.k1_2
import g0.o_2
import p1.e0_2
import app.colorspace.k0_2

class StatusIndicatorContent(
  val enabled: Boolean,
  val kind: Int,
) : (o_2, Int) -> Unit {
  override fun invoke(row: o_2, changed: Int) {
    when (kind) {
      0 -> {
        // When the low two bits of the flags are 2 and x() is true, only L() runs; any other low
        // bits render.
        if ((changed and 0x3) == 0x2 && row.x()) {
          row.L()
          return
        }
        ComponentsKt.RadioIndicator(enabled, null, row, 0)
      }
      else -> {
        if ((changed and 0x3) == 0x2 && row.x()) {
          row.L()
          return
        }
        val background = AppColors.background
        val shape: k0_2 = z0.q_2.a
        val boxModifier = androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.b_2.c, background, shape)
        val boxPolicy: e0_2 = r.m_2.e(s0.b_2.d, false)
        val keyHash = row.P
        val locals: k1_2 = row.m()
        val modifier = s0.a_2.c(row, boxModifier)
        val factory = r1.j_2.b
        row.U()
        if (row.O) {
          row.l(factory)
        } else {
          row.d0()
        }
        g0.d_2.Q(row, boxPolicy, r1.j_2.f)
        g0.d_2.Q(row, locals, r1.j_2.e)
        val setKeyHash = r1.j_2.g
        if (row.O || row.G() != keyHash) {
          j.a0_2.n(keyHash, row, keyHash, setKeyHash)
        }
        g0.d_2.Q(row, modifier, r1.j_2.d)
        if (enabled) {
          // Each branch passes its own key to Q before its screen, the p(false) after both
          // branches is shared, and p(true) follows the earlier U() call.
          row.Q(1164997578)
          PrimaryScreenKt.PrimaryScreen(0, row)
        } else {
          row.Q(1164998213)
          AlternateScreenKt.AlternateScreen(0, row)
        }
        row.p(false)
        row.p(true)
      }
    }
  }
}
