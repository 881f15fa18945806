/*
 * Fills one settings row slot for each kind. Kinds 0 to 2 draw a radio indicator that is selected
 * when the current AppSettings field equals option. Kind 3 draws an uppercase label from an
 * entry's name, and any other kind passes option and settings to d0.r_2.a. In every branch the
 * first argument is the composer and the second holds its change flags as a Number. settings is a
 * state holding AppSettings for kinds 0 to 2 and a TileStyle for kind 3.
 */
package app.session

import a2.l0_2
import app.theme.AppTypography
import app.theme.TileStyle
import app.ui3.ComponentsKt
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.DnsOverride
import com.quavilia.android.domain.model.VpnProtocol
import progress.w0_2
import g0.o2
import g0.o_2
import g0.z0_2
import java.util.Locale

class SettingsRowContent(
  val kind: Int,
  val option: Any?,
  val settings: Any?,
) : (Any?, Any?) -> Unit {
  override fun invoke(row: Any?, selected: Any?) {
    when (kind) {
      0 -> {
        val composer = row as o_2
        val changed = (selected as Number).toInt()
        val state: o2 = settings as z0_2
        // Example: flags 2 give 2 and 3 = 2, so when x() is true only L() runs; flags 3 give 3 and
        // the row is drawn.
        if ((changed and 3) == 2 && composer.x()) {
          composer.L()
        } else {
          ComponentsKt.RadioIndicator(
            !(state.value as AppSettings).adBlocker &&
              (state.value as AppSettings).dnsOverride == option as DnsOverride,
            null,
            composer,
            0,
          )
        }
      }
      1 -> {
        val composer = row as o_2
        if (((selected as Number).toInt() and 3) == 2 && composer.x()) {
          composer.L()
        } else {
          ComponentsKt.RadioIndicator(
            ((settings as o2).value as AppSettings).protocol == option as VpnProtocol,
            null,
            composer,
            0,
          )
        }
      }
      2 -> {
        val composer = row as o_2
        if (((selected as Number).toInt() and 3) == 2 && composer.x()) {
          composer.L()
        } else {
          ComponentsKt.RadioIndicator(
            ((settings as o2).value as AppSettings).stealthTransport == option as String,
            null,
            composer,
            0,
          )
        }
      }
      3 -> {
        val composer = row as o_2
        if (((selected as Number).toInt() and 3) == 2 && composer.x()) {
          composer.L()
        } else {
          val initial = u7.m_2.E0(1, (option as NamedEntry).name)
          // A fixed locale keeps the uppercase result the same whatever the device locale is.
          val locale = Locale.UK
          val upper = initial.uppercase(locale)
          val style: l0_2 = AppTypography.label
          w0_2.b(upper, null, (settings as TileStyle).colors.foreground, 0L, 0L, null, 0L, 0, false, 0, 0, style, composer, 0, 0, 65530)
        }
      }
      else -> {
        val composer = row as o_2
        if (((selected as Number).toInt() and 3) == 2 && composer.x()) {
          composer.L()
        } else {
          d0.r_2.a(option as d0.f_2, null, null, settings as o0.b_2, composer, 0, 6)
        }
      }
    }
  }
}
