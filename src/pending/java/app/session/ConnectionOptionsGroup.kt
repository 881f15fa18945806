/*
 * Renders two settings switches: kind 0 shows the connect-on-open and reconnect rows, and any
 * other kind shows the ad-blocker and DNS leak rows. Each row reads its checked state from
 * settings.value, which must hold an AppSettings or the cast throws. Each row's change handler is
 * a FormSetterRef kept in the composer slot that G() returns. That ref is rebuilt and handed to a0
 * only when h(viewModel) reports true or the slot still holds k_2.a, so one handler object is
 * reused across passes while the view model stays the same.
 */
package app.session

import app.ui3.ComponentsKt
import com.quavilia.android.domain.model.AppSettings
import g0.k_2
import g0.o_2
import g0.t0_2
import g0.z0_2
import r.u_2

class ConnectionOptionsGroup(
  val viewModel: SettingsViewModel,
  val settings: z0_2,
  val kind: Int,
) : (u_2, o_2, Int) -> Unit {
  override fun invoke(column: u_2, composer: o_2, changed: Int) {
    when (kind) {
      0 -> {
        // Example: changed 0x10 gives 0x10 and 0x11 = 16, so when x() is true only L() runs and
        // nothing renders; changed 0x11 gives 17 and always renders.
        if ((changed and 0x11) == 16 && composer.x()) {
          composer.L()
          return
        }
        val autoConnect = (settings.value as AppSettings).autoConnect
        composer.Q(-1210183206)
        val viewModelChanged = composer.h(viewModel)
        var cachedConnect = composer.G()
        val empty: t0_2 = k_2.a
        if (viewModelChanged || cachedConnect === empty) {
          // FormSetterRef picks its call path from its last argument, not from the name string:
          // kind 0 launches MockLocationCheck mode 3, and kind 1 below launches mode 2.
          val ref = FormSetterRef(1, viewModel, SettingsViewModel::class.java, "setConnectOnAppOpen", "setConnectOnAppOpen(Z)Lkotlinx/coroutines/Job;", 8, 0)
          composer.a0(ref)
          cachedConnect = ref
        }
        // The cast works because FormSetterRef is an (Any?) -> Unit that receives the Boolean and
        // casts it back in its kind 0 and 1 branches.
        val onCheckedChange = cachedConnect as (Boolean) -> Unit
        composer.p(false)
        ComponentsKt.SwitchRow(
          "Connect when the app opens",
          autoConnect,
          onCheckedChange,
          null,
          null,
          false,
          false,
          composer,
          6,
          248,
        )
        val autoReconnect = (settings.value as AppSettings).autoReconnect
        composer.Q(-1210174569)
        val viewModelChanged2 = composer.h(viewModel)
        var cachedReconnect = composer.G()
        if (viewModelChanged2 || cachedReconnect === empty) {
          val ref = FormSetterRef(1, viewModel, SettingsViewModel::class.java, "setAutoReconnect", "setAutoReconnect(Z)Lkotlinx/coroutines/Job;", 8, 1)
          composer.a0(ref)
          cachedReconnect = ref
        }
        val onCheckedChange2 = cachedReconnect as (Boolean) -> Unit
        composer.p(false)
        ComponentsKt.SwitchRow(
          "Reconnect after a drop",
          autoReconnect,
          onCheckedChange2,
          null,
          "Tries up to 5 times when the connection is lost.",
          false,
          false,
          composer,
          221190,
          200,
        )
      }
      else -> {
        if ((changed and 0x11) == 16 && composer.x()) {
          composer.L()
          return
        }
        val adBlocker = (settings.value as AppSettings).adBlocker
        composer.Q(2145523425)
        val viewModelChanged = composer.h(viewModel)
        var cachedAdBlocker = composer.G()
        val empty: t0_2 = k_2.a
        if (viewModelChanged || cachedAdBlocker === empty) {
          // Kinds 2 and 3 here reach MockLocationCheck modes 0 and 4 inside FormSetterRef, so
          // these kind numbers must stay matched to the setter names if that mapping changes.
          val ref = FormSetterRef(1, viewModel, SettingsViewModel::class.java, "setAdBlocker", "setAdBlocker(Z)Lkotlinx/coroutines/Job;", 8, 2)
          composer.a0(ref)
          cachedAdBlocker = ref
        }
        val onCheckedChange = cachedAdBlocker as (Boolean) -> Unit
        composer.p(false)
        ComponentsKt.SwitchRow(
          "Ad and tracker blocker",
          adBlocker,
          onCheckedChange,
          null,
          "Uses AdGuard DNS. Overrides the resolver above.",
          false,
          false,
          composer,
          24582,
          232,
        )
        val dnsLeakProtection = (settings.value as AppSettings).dnsLeakProtection
        composer.Q(2145531753)
        val viewModelChanged2 = composer.h(viewModel)
        var cachedLeakProtection = composer.G()
        if (viewModelChanged2 || cachedLeakProtection === empty) {
          val ref = FormSetterRef(1, viewModel, SettingsViewModel::class.java, "setDnsLeakProtection", "setDnsLeakProtection(Z)Lkotlinx/coroutines/Job;", 8, 3)
          composer.a0(ref)
          cachedLeakProtection = ref
        }
        val onCheckedChange2 = cachedLeakProtection as (Boolean) -> Unit
        composer.p(false)
        ComponentsKt.SwitchRow(
          "DNS leak protection",
          dnsLeakProtection,
          onCheckedChange2,
          null,
          "Never falls back to your network's resolver.",
          false,
          false,
          composer,
          221190,
          200,
        )
      }
    }
  }
}
