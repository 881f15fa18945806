/*
 * Builds the custom DNS subpage: a Resolver group comes first, then a layout holding a text field
 * and a nested row with a hint line and a Use button, then a second group with the ad-blocker and
 * leak-protection switches, and last a note. dnsText holds the typed text, customDnsText holds an
 * error message or null, and tunnelRouting drives the "In use" hint. Typing resets customDnsText
 * and tunnelRouting, while the keyboard's done action and the Use button pass all three states to
 * ApplyCustomDnsAction. Each handler is cached in a composer slot and rebuilt only when its keys
 * change.
 */
package app.session

import a2.l0_2
import app.signin.ScreenContent
import app.theme.AppColors
import app.theme.AppTypography
import app.ui.Dimens
import app.ui.buttons.ButtonsKt
import app.ui.forms.FormFieldsKt
import app.ui.style.ButtonSize
import app.ui3.ComponentsKt
import g0.k1_2
import g0.o_2
import g0.t0_2
import g0.z0_2
import r.u_2
import r.w0_2
import r.x0_2
import r.y0_2

class CustomDnsSubPage(
  val dnsOverride: z0_2,
  val viewModel: SettingsViewModel,
  val customDnsText: z0_2,
  val dnsText: z0_2,
  val tunnelRouting: z0_2,
  val allowLocalNetwork: Boolean,
) : (u_2, o_2, Int) -> Unit {
  override fun invoke(column: u_2, composer: o_2, changed: Int) {
    if ((changed and 0x11) == 16 && composer.x()) {
      composer.L()
      return
    }
    ComponentsKt.PVGroup(
      "Resolver",
      null,
      o0.g_2.b(-440198686, ScreenContent(dnsOverride, viewModel, customDnsText, 2), composer),
      composer,
      390,
    )
    val columnPolicy = r.r_2.a(r.i.c, s0.b_2.p, composer, 0)
    val columnKeyHash = composer.P
    val columnLocals: k1_2 = composer.m()
    val modifierCompanion = s0.n_2.a
    val columnModifier = s0.a_2.c(composer, modifierCompanion)
    val factory = r1.j_2.b
    composer.U()
    if (composer.O) {
      composer.l(factory)
    } else {
      composer.d0()
    }
    val setPolicy = r1.j_2.f
    g0.d_2.Q(composer, columnPolicy, setPolicy)
    val setLocals = r1.j_2.e
    g0.d_2.Q(composer, columnLocals, setLocals)
    val setKeyHash = r1.j_2.g
    if (composer.O || composer.G() != columnKeyHash) {
      j.a0_2.n(columnKeyHash, composer, columnKeyHash, setKeyHash)
    }
    val setModifier = r1.j_2.d
    g0.d_2.Q(composer, columnModifier, setModifier)
    val text = dnsText.value as String
    // Any non-null customDnsText marks the field as failed, and the same text then becomes the
    // hint below.
    val hasError = (customDnsText.value as String?) != null
    composer.Q(2145460931)
    val textChanged = composer.f(dnsText)
    var cachedOnChange = composer.G()
    val empty: t0_2 = g0.k_2.a
    if (textChanged || cachedOnChange === empty) {
      // Kind 0 writes the new text into dnsText, sets customDnsText to null and sets tunnelRouting
      // to false, so editing clears both the error and the in-use hint. The cache key covers only
      // dnsText, so passing different customDnsText or tunnelRouting objects keeps the old
      // handler.
      cachedOnChange = FieldUpdateAction(dnsText, customDnsText, tunnelRouting, 0)
      composer.a0(cachedOnChange)
    }
    val onTextChange = cachedOnChange as (String) -> Unit
    composer.p(false)
    composer.Q(2145470689)
    val doneChanged = composer.h(viewModel) or composer.f(dnsText)
    var cachedOnDone = composer.G()
    if (doneChanged || cachedOnDone === empty) {
      // Mode 0 runs on the keyboard's done action and mode 1 runs on the Use button below, and
      // both get the same three states.
      cachedOnDone = ApplyCustomDnsAction(viewModel, dnsText, tunnelRouting, customDnsText, 0)
      composer.a0(cachedOnDone)
    }
    val onImeDone = cachedOnDone as () -> Unit
    composer.p(false)
    FormFieldsKt.TextInput(
      text,
      onTextChange,
      "Custom DNS",
      null,
      "e.g. 192.168.1.2, 9.9.9.9",
      5,
      7,
      onImeDone,
      false,
      true,
      false,
      hasError,
      null,
      composer,
      807100800,
      0,
      5384,
    )
    val gap = Dimens.gap
    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.d(modifierCompanion, gap))
    val centerVertically = s0.b_2.n
    val rowPolicy: x0_2 = w0_2.b(r.i.a, centerVertically, composer, 48)
    val rowKeyHash = composer.P
    val rowLocals: k1_2 = composer.m()
    val rowModifier = s0.a_2.c(composer, modifierCompanion)
    composer.U()
    if (composer.O) {
      composer.l(factory)
    } else {
      composer.d0()
    }
    g0.d_2.Q(composer, rowPolicy, setPolicy)
    g0.d_2.Q(composer, rowLocals, setLocals)
    if (composer.O || composer.G() != rowKeyHash) {
      j.a0_2.n(rowKeyHash, composer, rowKeyHash, setKeyHash)
    }
    g0.d_2.Q(composer, rowModifier, setModifier)
    val hint: String
    // Example: when customDnsText holds "Invalid address" the hint shows that text in
    // AppColors.error; when it is null the hint shows one of the two fixed strings in
    // AppColors.textSecondary.
    if ((customDnsText.value as String?) != null) {
      hint = (customDnsText.value as String?)!!
    } else {
      // Without an error, the "In use" text shows while tunnelRouting is true.
      hint = if (!(tunnelRouting.value as Boolean)) "Up to two IPv4 or IPv6 addresses."
        else "In use. Lookups go to these addresses through the tunnel."
    }
    val caption: l0_2 = AppTypography.caption
    val hintColor = if ((customDnsText.value as String?) != null) AppColors.error else AppColors.textSecondary
    d0.w0_2.b(hint, y0_2.a(1.0f), hintColor, 0L, 0L, null, 0L, 0, false, 0, 0, caption, composer, 0, 0, 65528)
    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.q(gap))
    val size = ButtonSize.Small
    val canApply = !u7.m_2.q0(dnsText.value as String)
    composer.Q(-1492912220)
    val useChanged = composer.h(viewModel) or composer.f(dnsText)
    var cachedOnUse = composer.G()
    if (useChanged || cachedOnUse === empty) {
      cachedOnUse = ApplyCustomDnsAction(viewModel, dnsText, tunnelRouting, customDnsText, 1)
      composer.a0(cachedOnUse)
    }
    val onUse = cachedOnUse as () -> Unit
    composer.p(false)
    ButtonsKt.PrimaryButton("Use", onUse, null, null, size, canApply, false, null, false, composer, 100687878, 204)
    // These two p(true) calls follow the two U() calls made at the layout start and the row start,
    // innermost first, so adding or removing a node block needs a matching change here.
    composer.p(true)
    composer.p(true)
    ComponentsKt.PVGroup(
      null,
      null,
      o0.g_2.b(-473004789, ConnectionOptionsGroup(viewModel, dnsOverride, 1), composer),
      composer,
      390,
    )
    d0.w0_2.b(
      "Lookups are never logged. A resolver on your own network (like a Pi-hole) only works with Allow local network on in Split tunnelling.",
      null, AppColors.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, caption, composer, 6, 0, 65530,
    )
  }
}
