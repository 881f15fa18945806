/*
 * Draws one of four pieces of settings UI, chosen by caseIndex, from four untyped captured values
 * that each branch casts to its own types. Branch 0 lays out an info icon beside a heading and a
 * description. Branch 1 lists trusted Wi-Fi SSIDs in sorted order, then a "Trust current network"
 * row. Branch 2 lists app items with a check trailing each row. Any other index shows a
 * log-sending explanation, export and view buttons, and a log viewer. In every branch, click
 * lambdas are read back with composer.G() and rebuilt, then stored with composer.a0, only when
 * composer.h reports a changed input or the read value equals emptyValue.
 */
package app.ui.screens

import actions.TrustNetworkAction
import android.content.Context
import buttons.Buttons
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.flutter.app.R
import g0.o2
import g0.z0_2
import j.a0_2
import java.util.Arrays
import java.util.Collections
import lambdas.ClickAction
import lambdas.RowTrailingContent
import listitems.ListRows
import logs.LogExporter
import r.r_2
import r.w0_2
import r.y0_2
import settings.AppCheckContent
import settings.AppIconContent
import app.session.AppItem
import settings.AppToggleHandler
import app.session.SettingsViewModel
import app.ui.AppTypography
import app.ui.Dimens
import app.ui.ThemeColors
import theme.ThemeLocals
import app.ui.ThemeTokens
import widgets.ButtonVariant
import widgets.Icons
import widgets.LogViewer
import y6.z_2

/** Composable content of settings cards and groups; [caseIndex] selects which content is drawn. */
class ComposeLambda(
    val colors: Any?,
    val title: Any?,
    val rows: Any?,
    val selected: Any?,
    val caseIndex: Int,
) : l7.f_2 {

    /**
     * Fixes caseIndex at 2 and routes its typed arguments into the slots that branch 2 casts:
     * title becomes the app-item list, rows the selected package set, colors the tokens, and
     * selected the toggle handler.
     */
    constructor(title: List<*>, rows: Set<*>, colors: ThemeTokens, selected: AppToggleHandler) :
        this(colors, title, rows, selected, 2)

    /**
     * Returns unit in every branch. Any caseIndex other than 0, 1 or 2 falls through to the log
     * branch.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val emptyValue = g0.k_2.a
        val unit = z_2.a
        when (caseIndex) {
            0 -> {
                val composer = composerArg as g0.o_2
                val changed = (changedArg as Number).toInt()
                // The branch calls composer.L() and draws nothing only when bits 0x11 of changed
                // equal exactly 16 and composer.x() is true. For example, changed = 16 gives 16
                // and depends on x(), while changed = 17 gives 17 and always draws.
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.L()
                } else {
                    val verticalAlignment = s0.b_2.m
                    val tokens = colors as ThemeTokens
                    val glassTitle = title as String?
                    val plainTitle = rows as String?
                    val description = selected as String?
                    val rowPolicy = w0_2.b(r.i.a, verticalAlignment, composer, 48)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.m()
                    val modifier = s0.n_2.a
                    val rowModifier = s0.a_2.c(composer, modifier)
                    val nodeFactory = r1.j_2.b
                    // Row node: measure policy, locals, key hash, modifier
                    composer.U()
                    // composer.O selects composer.l(nodeFactory) or composer.d0(). Policy, locals,
                    // key hash and modifier are then applied in this order, the same order the
                    // column and the log button row use.
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.d0()
                    }
                    val setMeasurePolicy = r1.j_2.f
                    g0.d_2.Q(composer, rowPolicy, setMeasurePolicy)
                    val setLocals = r1.j_2.e
                    g0.d_2.Q(composer, rowLocals, setLocals)
                    val setKeyHash = r1.j_2.g
                    // The key hash is written only when composer.O is set or the value read from
                    // the composer differs from rowKeyHash. Otherwise the stored hash stays as it
                    // is.
                    if (composer.O || composer.G() != rowKeyHash) {
                        a0_2.n(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    val setModifier = r1.j_2.d
                    g0.d_2.Q(composer, rowModifier, setModifier)
                    // The info icon is drawn at size 20 and tinted with the palette's accent
                    // colour.
                    Icons.icon(R.drawable.pv_ic_info, null, tokens.palette.accent, 20, null, composer, 3078, 18)
                    // A spaceMd gap separates the icon from the text column.
                    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.q(Dimens.spaceMd))
                    // Column node holding the two texts
                    val columnPolicy = r_2.a(r.i.c, s0.b_2.p, composer, 0)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = s0.a_2.c(composer, modifier)
                    composer.U()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.d0()
                    }
                    g0.d_2.Q(composer, columnPolicy, setMeasurePolicy)
                    g0.d_2.Q(composer, columnLocals, setLocals)
                    if (composer.O || composer.G() != columnKeyHash) {
                        a0_2.n(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    g0.d_2.Q(composer, columnModifier, setModifier)
                    // The glass theme shows the title string in the title style. Other themes show
                    // the rows string in the muted title style. The description below is the same
                    // in both.
                    val heading = if (tokens.isGlass) glassTitle else plainTitle
                    val headingStyle = if (tokens.isGlass) AppTypography.title else AppTypography.titleMuted
                    d0.w0_2.b(heading, null, ThemeColors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, headingStyle,
                        composer, 0, 0, 65530)
                    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.d(modifier, Dimens.spaceXs))
                    val bodyStyle = AppTypography.body
                    d0.w0_2.b(description, null, ThemeColors.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0,
                        bodyStyle, composer, 0, 0, 65530)
                    // The two closing calls match the two U() calls: the first ends the column and
                    // the second ends the row. Dropping either one leaves a node open.
                    composer.p(true)
                    composer.p(true)
                }
                return unit
            }

            1 -> {
                val composer = composerArg as g0.o_2
                val changed = (changedArg as Number).toInt()
                // The launcher comes from title and the view model from colors. Both feed the
                // trust action built further down.
                val launcher = title as c.l_2?
                val viewModel = colors as SettingsViewModel?
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.L()
                } else {
                    // This group stays open through the SSID loop and is closed by the p(false)
                    // after it.
                    composer.Q(-1210235122)
                    // The SSIDs come from the AppSettings held in the rows state, so the list
                    // redraws from whatever settings value that state currently holds.
                    val trustedWifiSsids: Iterable<*> = ((rows as z0_2).value as AppSettings).trustedWifiSsids
                    // SSIDs are listed in natural order
                    val sortedSsids: List<*>
                    // Collections with at most one element skip sorting. Larger collections are
                    // copied to an array, sorted with Arrays.sort and wrapped. Any other iterable
                    // becomes a mutable list sorted with Collections.sort. For example, {"work",
                    // "home"} becomes [home, work].
                    if (trustedWifiSsids is Collection<*>) {
                        if (trustedWifiSsids.size <= 1) {
                            sortedSsids = z6.l_2.S(trustedWifiSsids)
                        } else {
                            val array: Array<Any?> = trustedWifiSsids.toTypedArray()
                            if (array.size > 1) {
                                Arrays.sort(array)
                            }
                            sortedSsids = z6.k_2.j(array)
                        }
                    } else {
                        val mutableSsids = z6.l_2.U(trustedWifiSsids) as MutableList<String>
                        if (mutableSsids.size > 1) {
                            Collections.sort(mutableSsids)
                        }
                        sortedSsids = mutableSsids
                    }
                    // Each SSID becomes one row with a Wi-Fi icon in iconMuted. Its trailing
                    // content is RowTrailingContent(2, ssid, viewModel), so each row holds its own
                    // SSID.
                    for (entry in sortedSsids) {
                        val ssid = entry as String
                        ListRows.row(ssid, null, null, null, 0L, R.drawable.pv_ic_wifi, ThemeColors.iconMuted, null,
                            false, false, 0L, null, 0,
                            o0.g_2.b(-974310181, RowTrailingContent(2, ssid, viewModel), composer), composer, 0, 3120,
                            6046)
                    }
                    composer.p(false)
                    val localTokens = ThemeLocals.localThemeTokens
                    // The title colour and the icon tint are both read from the palette accent of
                    // the current local theme tokens.
                    val titleColor = (composer.k(localTokens) as ThemeTokens).palette.accent
                    val iconTint = (composer.k(localTokens) as ThemeTokens).palette.accent
                    val plusIcon = R.drawable.pv_ic_plus
                    composer.Q(-1210203118)
                    // Only viewModel and launcher are checked for changes. trustState is captured
                    // in the action but is not checked, so a new state object alone keeps the
                    // earlier action.
                    val invalid = composer.h(viewModel) or composer.h(launcher)
                    val trustState = selected as z0_2?
                    var trustAction = composer.G()
                    if (invalid || trustAction === emptyValue) {
                        trustAction = TrustNetworkAction(viewModel, launcher, trustState, 2)
                        composer.a0(trustAction)
                    }
                    val onTrust = trustAction as l7.a_2?
                    composer.p(false)
                    // The trust row passes onTrust as its click handler and uses the accent colour
                    // for both its title and its plus icon.
                    ListRows.row("Trust current network", null, null, null, 0L, plusIcon, iconTint, null, false, false,
                        titleColor, onTrust, 0, null, composer, 805306374, 0, 12702)
                }
                return unit
            }

            2 -> {
                val composer = composerArg as g0.o_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.L()
                } else {
                    val items = title as List<*>
                    val selectedIds = rows as Set<Any?>
                    val tokens = colors as ThemeTokens
                    val handler = selected as AppToggleHandler?
                    var index = 0
                    for (element in items) {
                        val nextIndex = index + 1
                        var leading: o0.b_2? = null
                        if (index < 0) {
                            z6.m_2.o()
                            throw NullPointerException()
                        }
                        val item = element as AppItem
                        // Selection is decided by membership of the item's packageName in
                        // selectedIds, not by the item object.
                        val isSelected = selectedIds.contains(item.packageName)
                        val label = item.label
                        // In the glass theme the row has no subtitle and gets an AppIconContent
                        // leading slot. Other themes show packageName as the subtitle with no
                        // leading content.
                        val subtitle = if (tokens.isGlass) null else item.packageName
                        composer.Q(-860084780)
                        if (tokens.isGlass) {
                            leading = o0.g_2.b(99742036, AppIconContent(item, 0), composer)
                        }
                        composer.p(false)
                        val showDivider = index < z6.m_2.k(items)
                        composer.Q(-1915603994)
                        // The click action is rebuilt when the handler or the item changes.
                        // Otherwise the action read from the composer is reused, so each item
                        // keeps its own ClickAction(5, handler, item).
                        val invalid = composer.h(handler) or composer.h(item)
                        var clickAction = composer.G()
                        if (invalid || clickAction === emptyValue) {
                            clickAction = ClickAction(5, handler, item)
                            composer.a0(clickAction)
                        }
                        val onClick = clickAction as l7.a_2?
                        composer.p(false)
                        // The trailing AppCheckContent receives tokens and isSelected, so the
                        // check reflects the set membership computed above.
                        ListRows.row(label, null, subtitle, null, 0L, null, 0L, leading, false, showDivider, 0L,
                            onClick, 2, o0.g_2.b(1985230916, AppCheckContent(tokens, isSelected), composer), composer,
                            0, 3072, 1402)
                        index = nextIndex
                    }
                }
                return unit
            }

            else -> {
                val composer = composerArg as g0.o_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.L()
                } else {
                    // A title and a body text are separated by spaceSm, and spaceLg follows before
                    // the button row.
                    val titleStyle = AppTypography.title
                    d0.w0_2.b("Send logs to support", null, ThemeColors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0,
                        titleStyle, composer, 6, 0, 65530)
                    val smallSpace = Dimens.spaceSm
                    val modifier = s0.n_2.a
                    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.d(modifier, smallSpace))
                    val bodyStyle = AppTypography.body
                    d0.w0_2.b("Logs show app and connection events only: no sites, no traffic, no DNS lookups. You can read them before sending.",
                        null, ThemeColors.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, bodyStyle, composer, 6, 0,
                        65530)
                    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.d(modifier, Dimens.spaceLg))
                    val spacing = Dimens.spaceMd
                    // The button row spaces its children by spaceMd. The same spacing is reused
                    // below as the gap above the log viewer.
                    val arrangement = r.i.g(spacing)
                    // colors, title and rows hold the exporter, the Android context and the View
                    // callback in this branch.
                    val logExporter = colors as LogExporter?
                    val context = title as Context?
                    val onView = rows as l7.a_2?
                    val rowPolicy = w0_2.b(arrangement, s0.b_2.m, composer, 0)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.m()
                    val rowModifier = s0.a_2.c(composer, modifier)
                    val nodeFactory = r1.j_2.b
                    // Row node with the two buttons
                    composer.U()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.d0()
                    }
                    g0.d_2.Q(composer, rowPolicy, r1.j_2.f)
                    g0.d_2.Q(composer, rowLocals, r1.j_2.e)
                    val setKeyHash = r1.j_2.g
                    if (composer.O || composer.G() != rowKeyHash) {
                        a0_2.n(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    g0.d_2.Q(composer, rowModifier, r1.j_2.d)
                    composer.Q(-1310302392)
                    // The export action is rebuilt when the exporter or the context changes.
                    val invalid = composer.h(logExporter) or composer.h(context)
                    var exportAction = composer.G()
                    if (invalid || exportAction === emptyValue) {
                        exportAction = ClickAction(logExporter, context)
                        composer.a0(exportAction)
                    }
                    val onExport = exportAction as l7.a_2?
                    composer.p(false)
                    // Export gets y0_2.a(1.4f) and View gets y0_2.a(1.0f). View passes the onView
                    // callback from rows straight through, without the remember check.
                    Buttons.button("Export logs", onExport, y0_2.a(1.4f), null, null, false, false, null, false,
                        composer, 6, 504)
                    val secondary = ButtonVariant.Secondary
                    Buttons.button("View", onView, y0_2.a(1.0f), secondary, null, false, false, null, false, composer,
                        3078, 496)
                    // This closes the button row before the viewer, so LogViewer is placed after
                    // the row rather than inside it.
                    composer.p(true)
                    // The viewer's text is read from the o2 state in selected on each draw. Its
                    // modifier passes spacing as the second value to b_2.k.
                    LogViewer.content((selected as o2).value as String?,
                        androidx.compose.foundation.layout.b_2.k(modifier, 0.0f, spacing, 0.0f, 0.0f, 13), composer,
                        0, 0)
                }
                return unit
            }
        }
    }
}
