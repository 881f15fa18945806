/*
 * A single callable holds two captured values, and caseId selects one of ten actions over them and
 * the argument. The actions are placing a padded child, connecting to a chosen server, building
 * accessibility text, handling a location permission result for Wi-Fi trust, importing a history
 * file by name, drawing a glow, setting a layer's alpha, firing a callback once a code is
 * complete, and drawing a bandwidth chart. Each case casts first and second to its own types, so
 * pairing a caseId with the wrong captures throws ClassCastException.
 */
package app.ui.screens

import androidx.lifecycle.p0_2

import com.quavilia.android.domain.model.BandwidthSample
import com.quavilia.android.domain.model.ServerInfo

import app.paywall.PlanOffer
import app.compose.MainViewModel
import app.speedtest.HistoryViewModel
import app.servers.ServerRowState
import app.ui.ConnectionState
import app.ui.Dimens
import app.ui.GlowLayout
import app.ui.GlowSpec
import app.ui.ThemeColors
import app.ui.ThemeTokens

import g0.o2
import g0.z0_2

import app.session.SettingsViewModel
import app.session.SuspendFetch

import java.io.File

import p1.g0_2
import p1.n0_2
import p1.o0_2

import x.t0_2

import x7.c0_2

import y1.r_2

import app.colorspace.l0_2
import app.colorspace.v_2

/**
 * Shared lambda body; [caseId] selects which behaviour runs on [first] and [second].
 */
class UiActionLambda(
    val caseId: Int,
    val first: Any?,
    val second: Any?
) : l7.c_2 {

    /**
     * This constructor is used by PaddedLayoutMeasure, and it fixes caseId to 0 for placement.
     */
    constructor(placeable: o0_2, scope: g0_2) : this(0, placeable, scope)

    override fun invoke(arg: Any?): Any? {
        when (caseId) {
            0 -> {
                val placeable = first as o0_2
                val density = second as g0_2
                val placementScope = arg as n0_2
                // The child is placed left by the same padding that PaddedLayoutMeasure added to
                // each side, so the extra width extends past both edges.
                n0_2.d(placementScope, placeable, -density.J(GlowLayout.edgePadding), 0)
                return Unit
            }
            1 -> {
                val viewModel = first as MainViewModel
                val onSelected = second as l7.a_2
                val info = arg as ServerInfo
                // The connect call runs before onSelected is invoked, so the callback fires only
                // after the connection request has been issued.
                MainViewModel.connect(viewModel, info, null, 6)
                onSelected.invoke()
                return Unit
            }
            2 -> {
                val label = first as String
                val offer = second as PlanOffer
                val semantics = arg as y1.j_2
                val title = offer.title
                val price = offer.priceText()
                val monthly = offer.monthlyPrice
                // For example, label "Plan", title "Yearly", price "$40" and monthly "$3.33"
                // produce "Plan, Yearly $40, $3.33 a month". Without a monthly price the suffix is
                // dropped.
                val monthlyText = if (monthly != null) ", $monthly a month" else ""
                r_2.e(semantics, "$label, $title $price$monthlyText")
                return Unit
            }
            3 -> {
                val viewModel = first as SettingsViewModel
                val message = second as z0_2
                val granted = arg as Boolean
                // If permission is denied, the message explains why it is needed. If it is granted
                // but no Wi-Fi name is available, the message asks the user to connect. Otherwise
                // a SuspendFetch for that name is handed to c0_2.r and the message is cleared to
                // null.
                val text = if (!granted) {
                    "Android only shares the Wi-Fi name with apps that have location permission."
                } else {
                    val wifiName = viewModel.settings.currentWifiName()
                    if (wifiName == null) {
                        "Connect to the Wi-Fi network you want to trust, then try again."
                    } else {
                        c0_2.r(p0_2.i(viewModel), null, 0, SuspendFetch(viewModel, wifiName, null, 2), 3)
                        null
                    }
                }
                message.setValue(text)
                return Unit
            }
            4 -> {
                val viewModel = first as HistoryViewModel
                val files = second as z0_2
                val name = arg as String
                // The file name must match exactly, and with duplicate names the first file wins.
                // If nothing matches, nothing is imported.
                val match = (files.getValue() as List<*>)
                    .firstOrNull { (it as File).name == name } as File?
                if (match != null) {
                    viewModel.importHistory(match)
                }
                return Unit
            }
            5 -> {
                val spec = first as GlowSpec
                val progress = second as o2
                val scope = arg as b1.d_2
                // Nothing is drawn while progress is zero or negative.
                if ((progress.getValue() as Number).toFloat() > 0.0f) {
                    val minDimension = y0.i.c(scope.d())
                    // For example, if scope.v gives 10 and the smaller dimension is 200, the
                    // radius is 5 + 100 = 105.
                    val radius = scope.v(spec.width) / 2f + minDimension / 2f
                    val color = spec.color
                    val alpha = v_2.d(color)
                    // The gradient starts at the spec colour with its alpha value scaled by
                    // progress, so 0.8 at progress 0.5 gives 0.4, and ends at v_2.f.
                    val colors = listOf(
                        v_2(v_2.b((progress.getValue() as Number).toFloat() * alpha, color)),
                        v_2(v_2.f)
                    )
                    val center = scope.R()
                    scope.n(l0_2(colors, center, radius), radius, scope.R())
                }
                return Unit
            }
            6 -> {
                val state = first as ConnectionState
                val progress = second as o2
                val layer = arg as z0.n0_2
                // While connected, alpha follows progress but is clamped to at least 0.001, so it
                // never reaches exactly zero. In every other state the layer stays at 1.
                val alpha = if (state == ConnectionState.Connected) {
                    val value = (progress.getValue() as Number).toFloat()
                    if (value < 0.001f) 0.001f else value
                } else 1.0f
                layer.b(alpha)
                return Unit
            }
            7 -> {
                val onComplete = first as l7.a_2?
                val code = second as z0_2
                arg as t0_2
                // The callback fires only when the text is exactly six characters long and a
                // callback was supplied. The argument is cast but not otherwise used.
                if ((code.getValue() as g2.z_2).a.d.length == 6 && onComplete != null) {
                    onComplete.invoke()
                }
                return Unit
            }
            8 -> {
                val label = first as String
                val row = second as ServerRowState
                val semantics = arg as y1.j_2
                r_2.e(semantics, label)
                // A row that is not connected gets an empty string rather than no value.
                y1.p_2.b.a(semantics, if (row.isConnected) "Connected" else "")
                return Unit
            }
            else -> {
                val samples = first as List<*>
                val tokens = second as ThemeTokens
                val scope = arg as b1.d_2
                val width = y0.i.d(scope.d())
                val height = y0.i.b(scope.d())
                // The divider is drawn half a unit above the bottom edge.
                val baselineY = height - 0.5f
                b1.d_2.K(
                    scope,
                    ThemeColors.divider,
                    z6.b0_2.a(0.0f, baselineY),
                    z6.b0_2.a(width, baselineY),
                    scope.v(1f),
                    0,
                    null,
                    496,
                )
                // At least two samples are needed before the chart lines are drawn.
                if (samples.size >= 2) {
                    val recent = z6.l_2.P(60, samples)
                    val peak = recent.maxOf {
                        val sample = it as BandwidthSample
                        Math.max(sample.rxBytesPerSec, sample.txBytesPerSec)
                    }
                    // The peak is floored at 1 to avoid a zero scale, then given 15% headroom, so
                    // a peak of 1000 becomes 1150.
                    val scale = (if (peak < 1L) 1L else peak) * 1.15f
                    // Dividing by 59 lets 60 points span the full width. startX right-aligns
                    // shorter series: with width 590 and 10 samples, the step is 10 and startX is
                    // 590 - 90 = 500.
                    val step = width / 59
                    val startX = width - (recent.size - 1) * step
                    b1.d_2.I(
                        scope,
                        z6.b0_2.i(recent, startX, step, height, scope, scale, m8.k_2(21)),
                        ThemeColors.chartLine,
                        b1.g_2(scope.v(Dimens.strokeWide), 0.0f, 1, 1, null, 18),
                        52,
                    )
                    // This second pass draws the narrower accent line after the wider chartLine
                    // pass, so it sits on top. The two passes differ only in the m8.k_2 selector,
                    // colour and stroke width.
                    b1.d_2.I(
                        scope,
                        z6.b0_2.i(recent, startX, step, height, scope, scale, m8.k_2(22)),
                        tokens.colors.accent,
                        b1.g_2(scope.v(Dimens.strokeNarrow), 0.0f, 1, 1, null, 18),
                        52,
                    )
                }
                return Unit
            }
        }
    }
}
