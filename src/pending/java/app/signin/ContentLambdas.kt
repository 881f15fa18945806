/*
 * Builds one of several UI pieces, or a focus-aware value, depending on `branch`, and reads the
 * single `captured` value as the type that branch expects. Branches 0 to 4 take a scope, a
 * composer and an integer change mask, emit content and return Unit. That content is three status
 * pills, a setup row with an icon, a title, a description and a Continue button, an accent swatch
 * followed by a spacer, a list of data rows, or the speed test history. Any other branch value
 * keeps a remembered focus flag and a listener, and returns the first argument combined with an
 * optional focus border. The secondary constructor routes a `q0_2` capture to that last path.
 */
package app.signin

import app.account.AccountStateSetter
import app.icons.CardIcons
import app.speedtest.SpeedUi
import app.ui.AccentColor
import app.ui.Dimens
import app.ui.Sizes
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui.ThemeTokens
import app.ui.cleanTitle
import app.ui.formatTime
import app.ui3.BannerLevel
import app.ui.components.ButtonSize
import app.ui3.DataRow
import app.ui.components.StatusPill
import app.ui2.contentBox
import app.ui2.listItem
import app.ui4.StyledButton
import g0.d_2
import g0.k_2
import g0.o2
import g0.o_2
import g0.t0_2
import g0.z0_2
import j.a0_2
import java.util.Locale
import r.k0_2
import r.u_2
import r.w0_2
import r.y0_2
import app.colorspace.q0_2

/**
 * Each call casts `captured` to the type its branch needs, so a mismatched `captured` and `branch`
 * pair fails at that cast with a ClassCastException.
 */
class ContentLambdas(@JvmField val captured: Any?, @JvmField val branch: Int) :
    Function3<Any?, Any?, Any?, Any> {
    /**
     * Fixes `branch` at 5, which matches no numbered case, so these instances always take the else
     * path, where `captured` is cast to `q0_2`.
     */
    constructor(captured: q0_2) : this(captured, 5) {
        val baseSize = Sizes.baseSize
    }

    /**
     * `p2` is cast to the composer in every branch, and `p3` to a Number read as an Int mask. The
     * cast applied to `p1` differs per branch.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // The same base value starts every modifier chain below and is the fallback result of the
        // else branch.
        val modifier = s0.n_2.a
        return when (branch) {
            0 -> {
                p1 as k0_2
                val composer = p2 as o_2
                // The test passes only when bit 0x10 is set and bit 0x01 is clear. A mask of 16
                // gives 16 and passes, while 17 gives 17 and fails, so the pills are emitted.
                val changed = (p3 as Number).toInt()
                val tokens = captured as ThemeTokens
                // Skips the content when nothing changed and recomposition may be skipped.
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.L()
                } else {
                    // Every pill gets `!isGlass()` and `isGlass()` as two adjacent flags, so
                    // exactly one of them is true for a given theme.
                    StatusPill("WireGuard®", BannerLevel.Info, null, false, !tokens.isGlass(), tokens.isGlass(), false, null, composer, 54, 204)
                    // The first pill uses the Info level, and the next two share this Secure
                    // level.
                    val secure = BannerLevel.Secure
                    StatusPill(
                        "Zero logs",
                        secure,
                        null,
                        false,
                        !tokens.isGlass(),
                        tokens.isGlass(),
                        false,
                        null,
                        composer,
                        54,
                        204
                    )
                    StatusPill(
                        "25+ locations",
                        secure,
                        null,
                        false,
                        !tokens.isGlass(),
                        tokens.isGlass(),
                        false,
                        null,
                        composer,
                        54,
                        204
                    )
                }
                Unit
            }

            1 -> {
                p1 as u_2
                val composer = p2 as o_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.L()
                } else {
                    val centerVertically = s0.b_2.m
                    @Suppress("UNCHECKED_CAST")
                    val onContinue = captured as () -> Unit
                    // Row node
                    val rowPolicy = w0_2.b(r.i.a, centerVertically, composer, 48)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.m()
                    val rowModifier = s0.a_2.c(composer, modifier)
                    // The same constructor and setters serve both the row and the nested column.
                    val constructor = r1.j_2.b
                    composer.U()
                    if (composer.O) {
                        composer.l(constructor)
                    } else {
                        composer.d0()
                    }
                    val setMeasurePolicy = r1.j_2.f
                    d_2.Q(composer, rowPolicy, setMeasurePolicy)
                    val setLocals = r1.j_2.e
                    d_2.Q(composer, rowLocals, setLocals)
                    val setKeyHash = r1.j_2.g
                    // The key hash step runs only when `composer.O` is set or `G()` differs from
                    // the hash read before the node was opened.
                    if (composer.O || composer.G() != rowKeyHash) {
                        a0_2.n(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    val setModifier = r1.j_2.d
                    d_2.Q(composer, rowModifier, setModifier)
                    // Row order is icon box, then a horizontal gap of `spacingMedium`, then the
                    // column.
                    contentBox(null, 0.0f, 0L, CardIcons.setupIcon, composer, 3072, 7)
                    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.q(Dimens.spacingMedium))
                    // Column node filling the rest of the row
                    val weighted = y0_2.a(1.0f)
                    val columnPolicy = r.r_2.a(r.i.c, s0.b_2.p, composer, 0)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = s0.a_2.c(composer, weighted)
                    composer.U()
                    if (composer.O) {
                        composer.l(constructor)
                    } else {
                        composer.d0()
                    }
                    d_2.Q(composer, columnPolicy, setMeasurePolicy)
                    d_2.Q(composer, columnLocals, setLocals)
                    if (composer.O || composer.G() != columnKeyHash) {
                        a0_2.n(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    d_2.Q(composer, columnModifier, setModifier)
                    d0.w0_2.b(
                        "Finish setup",
                        null,
                        ThemeColors.textPrimary,
                        0L, 0L, null, 0L, 0, false, 0, 0,
                        TextStyles.titleStyle,
                        composer, 6, 0, 65530
                    )
                    // A fixed 2f gap separates the title from the body text, while a
                    // `spacingLarge` gap sits before the button.
                    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.d(modifier, 2f))
                    d0.w0_2.b(
                        "Allow SampleApp to add a VPN configuration so you can connect in one tap.",
                        null,
                        ThemeColors.textMuted,
                        0L, 0L, null, 0L, 0, false, 0, 0,
                        TextStyles.bodyStyle,
                        composer, 6, 0, 65530
                    )
                    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.d(modifier, Dimens.spacingLarge))
                    StyledButton("Continue", onContinue, null, null, ButtonSize.Small, false, false, null, false, composer, 100687878, 236)
                    composer.p(true)
                    composer.p(true)
                }
                Unit
            }

            2 -> {
                p1 as y0_2
                val composer = p2 as o_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.L()
                } else {
                    // The colour is read from the holder's current value on every invocation, then
                    // clipped to a 14f shape before the `spacingSmall` spacer.
                    r.m_2.a(
                        androidx.compose.foundation.a_2.b(
                            t2.c_2.F(androidx.compose.foundation.layout.b_2.m(modifier, 14f), w.e_2.a),
                            ((captured as o2<*>).value as AccentColor).color,
                            z0.q_2.a
                        ),
                        composer,
                        0
                    )
                    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.q(Dimens.spacingSmall))
                }
                Unit
            }

            3 -> {
                p1 as u_2
                val composer = p2 as o_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.L()
                } else {
                    // An empty list emits nothing. Each element must be a DataRow, or the cast
                    // inside the loop throws.
                    val rows = captured as List<*>
                    rows.forEachIndexed { i, item ->
                        val row = item as DataRow
                        listItem(
                            row.label, null, null, row.value,
                            when (row.tone) {
                                BannerLevel.Error -> ThemeColors.errorRed
                                BannerLevel.Info -> ThemeColors.cardBackground
                                else -> ThemeColors.successGreen
                            },
                            null, 0L, null, false, i < rows.lastIndex, 0L, null, 0, null,
                            composer, 0, 48, 13798
                        )
                    }
                }
                Unit
            }

            4 -> {
                p1 as u_2
                val composer = p2 as o_2
                val changed = (p3 as Number).toInt()
                // The state is cast before the skip check, so a wrong capture fails even when the
                // content would be skipped.
                val state = captured as z0_2<*>
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.L()
                } else {
                    (state.value as SpeedUi).history.forEachIndexed { i, result ->
                        val locale = Locale.UK
                        // For 94.6 down and 12.2 up, the title reads "95 ↓  12 ↑ Mb/s". The
                        // trailing text becomes "23 ms", or null when `pingMs` is null.
                        listItem(
                            String.format(locale, "%.0f", result.downloadMbps) + " ↓  " +
                                String.format(locale, "%.0f", result.uploadMbps) + " ↑ Mb/s",
                            null,
                            "${result.serverName.cleanTitle()} · ${result.timestamp.formatTime()}",
                            result.pingMs?.let { "${it} ms" },
                            0L, null, 0L, null, false,
                            i < (state.value as SpeedUi).history.lastIndex,
                            0L, null, 0, null,
                            composer, 0, 48, 13810
                        )
                    }
                }
                Unit
            }

            else -> {
                // Unlike the other branches, this one returns a value rather than Unit.
                val base = p1 as s0.q_2
                val composer = p2 as o_2
                (p3 as Number).toInt()
                composer.Q(220994650)
                composer.Q(-541694469)
                // A new holder is built and passed to `a0` only when `G()` returns the `k_2.a`
                // object by identity. Otherwise the value from `G()` is reused.
                var remembered = composer.G()
                val empty = k_2.a
                if (remembered === empty) {
                    // The focus flag starts false, so no border is drawn until the listener
                    // changes it.
                    remembered = d_2.J(false, t0_2.i)
                    composer.a0(remembered)
                }
                val focused = remembered as z0_2<*>
                composer.p(false)
                composer.Q(-541692301)
                var listener = composer.G()
                if (listener === empty) {
                    // The listener is built around the same `focused` holder that the border check
                    // reads, so both share that state.
                    listener = AccountStateSetter(focused, 10)
                    composer.a0(listener)
                }
                @Suppress("UNCHECKED_CAST")
                val onFocus = listener as (Any?) -> Unit
                composer.p(false)
                // Draws a border around the element while it has focus.
                val result = androidx.compose.ui.focus.a_2.b(base, onFocus)
                    .j(
                        if (focused.value as Boolean) j1.c_2.t(
                            modifier,
                            Sizes.focusBorderWidth,
                            ThemeColors.focusRing,
                            captured as q0_2
                        ) else modifier
                    )
                composer.p(false)
                result
            }
        }
    }
}
