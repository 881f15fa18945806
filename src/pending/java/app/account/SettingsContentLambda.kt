/*
 * Renders four settings sections and the decoration box of a six-cell code field as one Function3
 * that Compose invokes, with kind choosing the branch and state and payload supplying the captured
 * values. Every branch takes the Composer from the second argument and the changed flags from the
 * third. It then either emits its content or calls skipToGroupEnd to keep the previous output.
 * Click handlers are cached in the composer's remembered slots inside replaceable groups and
 * rebuilt only when a captured instance changes or the slot is still empty. The code-field branch
 * emits layout nodes directly, so each startReusableNode must be closed by a matching endNode in
 * the order written.
 */
@file:Suppress("UNCHECKED_CAST")

package app.account

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import app.screens.AppScreens
import app.session.AppListViewModel
import app.session.ConnectionModeSetter
import app.session.SettingsToggleReference
import app.session.SettingsViewModel
import app.session.TrustedNetworkAction
import app.ui.Dimens
import app.ui.LabelTextStyles
import app.ui.ThemeColors
import app.ui.ThemeTokens
import app.ui.components.IconButtons
import app.ui2.ComponentsKt as ComponentsKt2
import app.util.compat.ScreenHelpers

import com.quavilia.android.domain.model.AppSettings
import com.quavilia.flutter.app.R

import r.y0_2

/**
 * Composable content lambdas of the settings and code-entry screens; [kind] selects the body,
 * [state] and [payload] are its two captured values.
 */
class SettingsContentLambda(
    @JvmField val kind: Int,
    @JvmField val state: Any?,
    @JvmField val payload: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Takes the captured values in a different order and stores them as kind, state and payload;
     * here the state must be a MutableState.
     */
    constructor(payload: Any?, state: MutableState<*>, kind: Int) : this(kind, state, payload)

    /**
     * Always returns Unit. p1 is a ColumnScope, a y0_2 scope or the inner text field depending on
     * kind, and each cast throws ClassCastException if kind and the captured types don't match.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        val empty = Composer.Empty
        when (kind) {
            0 -> {
                val column = p1 as ColumnScope
                val uiState = state as MutableState<AccountUiState>
                // The body runs unless the changed flags match the skip pattern and the composer
                // is actually skipping; in that case skipToGroupEnd keeps the output of the last
                // composition. The other branches use the same rule.
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    composer.startReplaceableGroup(124733650)
                    val dedicated = uiState.value.dedicated
                    val ctx = payload as Context
                    // Emits one list item per dedicated IP; an empty list emits no items but still
                    // opens and closes the surrounding group.
                    for (ip in dedicated) {
                        val locationName = ip.locationName
                        val ipAddress = ip.ipAddress
                        // Each item gets its own replaceable group, so its remembered click
                        // handler occupies a separate slot in every iteration instead of sharing
                        // one.
                        composer.startReplaceableGroup(638937734)
                        val invalid = composer.changedInstance(ctx) or composer.changed(ip)
                        var remembered = composer.rememberedValue()
                        // Reuses the cached handler unless the context instance or the IP changed,
                        // or this is the first composition. The handler is VpnActionLambda kind 0,
                        // which copies this IP's address to the clipboard under the label
                        // Dedicated IP.
                        if (invalid || remembered === empty) {
                            remembered = VpnActionLambda(0, ctx, ip)
                            composer.updateRememberedValue(remembered)
                        }
                        val onClick = remembered as () -> Any?
                        composer.endReplaceableGroup()
                        ComponentsKt2.listItem("Dedicated IP", null, locationName, ipAddress, 0L, null, 0L, null, false, false, 0L, onClick,
                            0, null, composer, 6, 0, 14322
                        )
                    }
                    composer.endReplaceableGroup()
                    val account = uiState.value.account
                    // A null account counts as disabled, so it shows Off.
                    val twoFactorLabel = if (account != null && account.twoFactorEnabled) "On" else "Off"
                    val accountForColor = uiState.value.account
                    // The colour follows the same rule, with accent only when an account exists
                    // and has two-factor on. For example, a null account or one with
                    // twoFactorEnabled false gives textSecondary.
                    val labelColor = if (accountForColor != null && accountForColor.twoFactorEnabled) ThemeColors.accentColor else ThemeColors.textSecondary
                    ComponentsKt2.listItem("Two-factor authentication", null, null, twoFactorLabel, labelColor, null, 0L, null, false, !"".isBlank() || !"".isBlank(), 0L,
                        null, 0, null, composer, 6, 48, 13798
                    )
                    // The header is emitted after the rows, however many dedicated IPs there are.
                    AppScreens.ServerListHeader(0, composer)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val column = p1 as ColumnScope
                val mode = state as ConnectionModeSetter
                val vm = payload as SettingsViewModel
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    // Each row is selected only when mode equals its own value, so with mode
                    // UntrustedWifi only the second row is marked.
                    var selected = mode == ConnectionModeSetter.Never
                    composer.startReplaceableGroup(-1210273709)
                    val neverChanged = composer.changedInstance(vm)
                    var neverRemembered = composer.rememberedValue()
                    // Each row caches its own SettingsToggleReference in a separate group, told
                    // apart by the second argument 0, 1 or 2. It is rebuilt only when the view
                    // model instance changes.
                    if (neverChanged || neverRemembered === empty) {
                        neverRemembered = SettingsToggleReference(vm, 0)
                        composer.updateRememberedValue(neverRemembered)
                    }
                    val onNever = neverRemembered as () -> Any?
                    composer.endReplaceableGroup()
                    ScreenHelpers.toggleRow("Never", null, selected, false, onNever, composer, 54, 8)
                    selected = mode == ConnectionModeSetter.UntrustedWifi
                    composer.startReplaceableGroup(-1210265957)
                    val untrustedChanged = composer.changedInstance(vm)
                    var untrustedRemembered = composer.rememberedValue()
                    if (untrustedChanged || untrustedRemembered === empty) {
                        untrustedRemembered = SettingsToggleReference(vm, 1)
                        composer.updateRememberedValue(untrustedRemembered)
                    }
                    val onUntrusted = untrustedRemembered as () -> Any?
                    composer.endReplaceableGroup()
                    ScreenHelpers.toggleRow("On Wi-Fi I don't trust", "Recommended. Home and office stay direct.",
                        selected, false, onUntrusted, composer, 54, 8
                    )
                    val alwaysSelected = mode == ConnectionModeSetter.Always
                    composer.startReplaceableGroup(-1210257708)
                    val alwaysChanged = composer.changedInstance(vm)
                    var alwaysRemembered = composer.rememberedValue()
                    if (alwaysChanged || alwaysRemembered === empty) {
                        alwaysRemembered = SettingsToggleReference(vm, 2)
                        composer.updateRememberedValue(alwaysRemembered)
                    }
                    val onAlways = alwaysRemembered as () -> Any?
                    composer.endReplaceableGroup()
                    ScreenHelpers.toggleRow("Always", "Also connects when your phone restarts.", alwaysSelected, false, onAlways, composer, 3126, 0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val scope = p1 as y0_2
                val vm = payload as SettingsViewModel
                val ssid = state as String
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    val description = j.a0_2.g("Stop trusting ", ssid)
                    composer.startReplaceableGroup(-122648293)
                    // The remove handler depends on both the view model and the network name, so a
                    // different ssid produces a fresh TrustedNetworkAction instead of reusing one
                    // bound to the old name.
                    val invalid = composer.changedInstance(vm) or composer.changed(ssid)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === empty) {
                        remembered = TrustedNetworkAction(vm, ssid, 0)
                        composer.updateRememberedValue(remembered)
                    }
                    val onStopTrusting = remembered as () -> Any?
                    composer.endReplaceableGroup()
                    IconButtons.iconButton(R.drawable.pv_ic_close, description, onStopTrusting, null, 44, composer, 24576, 8)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                val column = p1 as ColumnScope
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    // Reads allowLanAccess anew each time this body runs; the cast fails if the
                    // state holds anything but AppSettings.
                    val allowed = ((state as MutableState<*>).value as AppSettings).allowLanAccess
                    val viewModel = payload as AppListViewModel
                    composer.startReplaceableGroup(704057145)
                    val invalid = composer.changedInstance(viewModel)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === empty) {
                        // The bound method reference is cached, so the switch receives the same
                        // callback object across recompositions until the view model instance
                        // changes.
                        val reference = viewModel::setAllowLan
                        composer.updateRememberedValue(reference)
                        remembered = reference
                    }
                    val onToggle = remembered as (Boolean) -> Any?
                    composer.endReplaceableGroup()
                    ComponentsKt2.switchRow("Allow local network", allowed, onToggle,
                        null, "Printers, casting and NAS drives keep working while you're connected.",
                        false, false, composer, 221190, 200
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // decoration box of the six-digit code field: the real text field stays inside,
                // the row of cells shows one character each and highlights the next one to type
                val innerTextField = p1 as (Composer, Int) -> Unit
                // dirty starts from the caller's flags. When those carry no status for the inner
                // field lambda, changedInstance is checked here and the result is merged in.
                var dirty = changed
                if ((dirty and 6) == 0) {
                    dirty = dirty or if (composer.changedInstance(innerTextField)) 4 else 2
                }
                // The skip test reads dirty, so a new inner field lambda forces the body to run
                // even while the composer is skipping.
                if ((dirty and 0x13) != 18 || !composer.skipping) {
                    val tokens = payload as ThemeTokens
                    val textState = state as MutableState<*>
                    val topAlignment = s0.b_2.d
                    val boxPolicy = r.m_2.e(topAlignment, false)
                    val boxHash = composer.compoundKeyHash
                    val boxLocals = composer.currentCompositionLocalMap
                    val modifier = Modifier
                    val boxModifier = s0.a_2.c(composer, modifier)
                    val constructor = r1.j_2.b
                    // Outer box node; the field node and the cell row below are emitted as its
                    // children until the final endNode.
                    composer.startReusableNode()
                    // A node is created only while inserting; on recomposition the existing node
                    // at this position is reused.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = r1.j_2.f
                    g0.d_2.Q(composer, boxPolicy, setMeasurePolicy)
                    val setLocals = r1.j_2.e
                    g0.d_2.Q(composer, boxLocals, setLocals)
                    val setKeyHash = r1.j_2.g
                    // The key hash is written only on insertion or when the remembered value
                    // differs from the current compound hash.
                    if (composer.inserting || composer.rememberedValue() != boxHash) {
                        j.a0_2.n(boxHash, composer, boxHash, setKeyHash)
                    }
                    val setModifier = r1.j_2.d
                    g0.d_2.Q(composer, boxModifier, setModifier)
                    val fieldModifier = androidx.compose.foundation.layout.a_2.a.b()
                    val fieldPolicy = r.m_2.e(topAlignment, false)
                    val fieldHash = composer.compoundKeyHash
                    val fieldLocals = composer.currentCompositionLocalMap
                    val fieldMaterialized = s0.a_2.c(composer, fieldModifier)
                    // Second node, which wraps the real text field and sits before the cell row
                    // inside the outer box.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    g0.d_2.Q(composer, fieldPolicy, setMeasurePolicy)
                    g0.d_2.Q(composer, fieldLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != fieldHash) {
                        j.a0_2.n(fieldHash, composer, fieldHash, setKeyHash)
                    }
                    g0.d_2.Q(composer, fieldMaterialized, setModifier)
                    // The real field composes inside this node and receives only the masked part
                    // of dirty.
                    innerTextField(composer, dirty and 0xE)
                    // Closes the field node before the row starts, so the row becomes its sibling
                    // rather than its child.
                    composer.endNode()
                    val rowModifier = androidx.compose.foundation.layout.b_2.c(modifier, 1.0F)
                    val rowPolicy = r.w0_2.b(r.i.g(Dimens.codeSpacing), s0.b_2.m, composer, 6)
                    val rowHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val rowMaterialized = s0.a_2.c(composer, rowModifier)
                    // Row node that holds the six cells, spaced by Dimens.codeSpacing.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    g0.d_2.Q(composer, rowPolicy, setMeasurePolicy)
                    g0.d_2.Q(composer, rowLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != rowHash) {
                        j.a0_2.n(rowHash, composer, rowHash, setKeyHash)
                    }
                    g0.d_2.Q(composer, rowMaterialized, setModifier)
                    composer.startReplaceableGroup(276854287)
                    // There are always six cells whatever the text length, so characters past the
                    // sixth have no cell.
                    for (position in 0 until 6) {
                        // getOrNull gives null for positions past the end of the text, and those
                        // positions render an empty cell.
                        val character = (textState.value as g2.z_2).a.d.getOrNull(position)
                        var length = (textState.value as g2.z_2).a.d.length
                        // Clamping the cursor index to 5 keeps it on one of the six cells.
                        if (length > 5) {
                            length = 5
                        }
                        // With three characters the cursor index is 3, so the fourth cell is
                        // highlighted; with five it is 5, the last cell. With six it is clamped to
                        // 5, but the length is no longer below 6, so no cell is highlighted. With
                        // no characters the first cell is highlighted.
                        val focused = position == length && (textState.value as g2.z_2).a.d.length < 6
                        // The highlighted cell passes 2 and the accent colour where the other
                        // cells pass 1 and ThemeColors.border. Both use tokens.cornerShape, and
                        // the surface colour is applied inside.
                        val cellModifier = j1.c_2.t(
                            androidx.compose.foundation.a_2.b(
                                AppScreens.clip(androidx.compose.foundation.layout.b_2.d(y0_2.a(1.0F), 64), tokens.cornerShape),
                                ThemeColors.surface, z0.q_2.a
                            ),
                            if (focused) 2 else 1, if (focused) tokens.accent.color else ThemeColors.border,
                            tokens.cornerShape
                        )
                        val cellPolicy = r.m_2.e(s0.b_2.h, false)
                        val cellHash = composer.compoundKeyHash
                        val cellLocals = composer.currentCompositionLocalMap
                        val cellMaterialized = s0.a_2.c(composer, cellModifier)
                        val cellConstructor = r1.j_2.b
                        // Each cell is its own node inside the row and is closed at the end of its
                        // iteration.
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(cellConstructor)
                        } else {
                            composer.useNode()
                        }
                        g0.d_2.Q(composer, cellPolicy, r1.j_2.f)
                        g0.d_2.Q(composer, cellLocals, r1.j_2.e)
                        val cellKeyHash = r1.j_2.g
                        if (composer.inserting || composer.rememberedValue() != cellHash) {
                            j.a0_2.n(cellHash, composer, cellHash, cellKeyHash)
                        }
                        g0.d_2.Q(composer, cellMaterialized, r1.j_2.d)
                        // A null character renders as an empty label, so the cell keeps its size
                        // while showing nothing.
                        val digit = character?.toString() ?: ""
                        val digitStyle = LabelTextStyles.codeDigit
                        d0.w0_2.b(digit, null, ThemeColors.textPrimary, 0L, 0L, l2.g_2(3), 0L, 0, false, 0, 0, digitStyle, composer, 384,
                            1572864, 65018
                        )
                        composer.endNode()
                    }
                    // The closing order is the loop group, then the row node, then the outer box
                    // node. It mirrors the opening order; any other order would leave the
                    // composer's groups and nodes unbalanced.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
