package app.account

import android.content.Context
import app.ui.Dimens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui.common.infoRow
import app.ui3.InfoIcon
import app.ui.components.showAnnotatedText
import com.quavilia.flutter.app.R

/**
 * kind 0 draws the subscription notice row. Any other kind draws the version, terms and privacy
 * rows.
 */
class AccountFooterContent(val context: Context, val kind: Int) :
    (r.u_2, g0.o_2, Int) -> Unit {

    override fun invoke(p1: r.u_2, p2: g0.o_2, p3: Int) {
        when (kind) {
            0 -> {
                // Both kinds use the same check: when the low bits of p3 equal 16 and p2.x() is
                // true, only p2.L() runs.
                if ((p3 and 0x11) == 16 && p2.x()) {
                    p2.L()
                } else {
                    val alignment = s0.b_2.m

                    val measurePolicy = r.w0_2.b(r.i.a, alignment, p2, 48)
                    val compositeKeyHash = p2.P
                    val localMap = p2.m()
                    val fillMaxWidthModifier = s0.a_2.c(p2, s0.n_2.a)
                    val factory = r1.j_2.b
                    p2.U()
                    if (p2.O) {
                        p2.l(factory)
                    } else {
                        p2.d0()
                    }
                    g0.d_2.Q(p2, measurePolicy, r1.j_2.f)
                    g0.d_2.Q(p2, localMap, r1.j_2.e)
                    val setCompositeKeyHash = r1.j_2.g
                    if (p2.O || p2.G() != compositeKeyHash) {
                        j.a0_2.n(compositeKeyHash, p2, compositeKeyHash, setCompositeKeyHash)
                    }
                    g0.d_2.Q(p2, fillMaxWidthModifier, r1.j_2.d)

                    InfoIcon(
                        R.drawable.pv_ic_info,
                        null,
                        ThemeColors.overlayWhite,
                        20,
                        null,
                        p2,
                        3078,
                        18,
                    )
                    r.b_2.c(p2, androidx.compose.foundation.layout.b_2.q(Dimens.iconSpacing))
                    // Text parts are joined in order. Only the middle part carries a target, and
                    // the package name is appended so the target names this app's own package.
                    showAnnotatedText(
                        listOf(
                            Pair(
                                "Deleting your account doesn't cancel a Google Play subscription. ",
                                null
                            ),
                            Pair(
                                "Manage subscription",
                                "https://play.google.com/store/account/subscriptions?sku=personal_vpn&package=" + context.packageName,
                            ),
                            Pair(" first so you aren't charged again.", null),
                        ),
                        null,
                        TextStyles.bodyStyle,
                        ThemeColors.textMuted,
                        5,
                        p2,
                        0,
                        2,
                    )

                    p2.p(true)
                }
            }

            else -> {
                if ((p3 and 0x11) == 16 && p2.x()) {
                    p2.L()
                } else {
                    infoRow(
                        "Version",
                        null,
                        null,
                        "2.2.0 (13)",
                        0L,
                        null,
                        0L,
                        null,
                        false,
                        false,
                        0L,
                        null,
                        0,
                        null,
                        p2,
                        6,
                        48,
                        14326,
                    )

                    p2.Q(-1113160367)

                    val colr = context
                    val bool = p2.h(colr)

                    var it = p2.G()

                    // The opener is rebuilt only when p2.h(colr) is true or the stored value
                    // equals g0.k_2.a. Terms uses UrlOpener kind 13 and Privacy Policy uses kind
                    // 14.
                    if (bool || it == g0.k_2.a) {
                        it = UrlOpener(colr, 13)
                        p2.a0(it)
                    }

                    p2.p(false)

                    // Unlike the Version row, the Terms and Privacy Policy rows pass a click
                    // action and true in the ninth argument.
                    infoRow(
                        "Terms",
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        null,
                        true,
                        false,
                        0L,
                        it as () -> Unit,
                        0,
                        null,
                        p2,
                        100663302,
                        0,
                        14078,
                    )

                    p2.Q(-1113156301)

                    val bool2 = p2.h(colr)

                    var value2 = p2.G()

                    if (bool2 || value2 == g0.k_2.a) {
                        value2 = UrlOpener(colr, 14)
                        p2.a0(value2)
                    }

                    p2.p(false)

                    val commit = 905969670

                    infoRow(
                        "Privacy Policy",
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        null,
                        true,
                        false,
                        0L,
                        value2 as () -> Unit,
                        0,
                        null,
                        p2,
                        commit,
                        0,
                        13566,
                    )
                }
            }
        }
    }
}
