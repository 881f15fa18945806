/*
 * Draws one of two UI bodies, chosen by kind, which is fixed by the public constructor that was
 * called. Kind 0 lays out a server list: it keeps a row-model builder and a favourite-toggle
 * reference between passes through the composer, rebuilding each only when its inputs change, and
 * hands both to showServerRows. Kind 1 lays out a settings page: a "Settings" header, then
 * Connection, Appearance, Account and About sections separated by section spacing. The untyped
 * fields are cast back in invoke, so each constructor's argument types decide what each branch may
 * assume.
 */
package app.ui.screens

import android.content.Context
import app.account.AccountFooterContent
import app.compose.MainViewModel
import app.session.SettingsScreen
import app.session.SettingsViewModel
import app.signin.MemberFunctionReference
import app.signin.ScreenContent
import app.ui.Dimens
import app.ui.ThemeTokens
import app.ui2.titleHeader
import app.ui2.titledSection
import g0.o2
import g0.z0_2

/**
 * The untyped slots mean different things per kind. For kind 0, content is the server list,
 * context and extra are the selected and connected ids, and favourites is the MainViewModel. For
 * kind 1, content is ThemeTokens, context the Context, extra the SettingsViewModel and favourites
 * the account state.
 */
class SettingsPage private constructor(
    @JvmField val kind: Int,
    @JvmField val content: Any?,
    @JvmField val context: Any?,
    @JvmField val selectedState: o2,
    @JvmField val extra: Any?,
    @JvmField val stateHolder: o2,
    @JvmField val pingState: o2,
    @JvmField val favouriteState: o2,
    @JvmField val onSelect: l7.c_2,
    @JvmField val favourites: Any?,
) : l7.f_2 {

    constructor(
        content: List<*>,
        context: String,
        selectedState: o2,
        extra: String,
        stateHolder: z0_2,
        pingState: o2,
        favouriteState: o2,
        onSelect: l7.c_2,
        favourites: MainViewModel,
    ) : this(0, content, context, selectedState, extra, stateHolder, pingState, favouriteState, onSelect, favourites)

    /**
     * Sets kind 1. The parameter order differs from the field order (onSelect comes third), so
     * positional callers must follow this list, not the field list.
     */
    constructor(
        content: ThemeTokens,
        context: Context,
        onSelect: l7.c_2,
        extra: SettingsViewModel,
        selectedState: z0_2,
        pingState: z0_2,
        favouriteState: z0_2,
        stateHolder: z0_2,
        favourites: z0_2,
    ) : this(1, content, context, selectedState, extra, stateHolder, pingState, favouriteState, onSelect, favourites)

    /**
     * composerArg is the composer and changedArg the changed flags. Both branches return y6.z_2.a.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                val stateHolder = this.stateHolder as z0_2
                val composer = composerArg as g0.o_2
                val changed = (changedArg as Number).toInt()
                // Skip the body when nothing changed and the composer allows skipping.
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.L()
                } else {
                    // The same call with groupSpacing runs before and after the rows, so the list
                    // is bracketed on both sides.
                    val spacing = Dimens.groupSpacing
                    val modifier = s0.n_2.a
                    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.d(modifier, spacing))
                    val servers = content as List<*>
                    composer.Q(507204470)
                    // Uses or rather than ||, so composer.f runs for all six values on every pass,
                    // whatever the earlier results are.
                    val keysChanged = composer.f(context as String) or composer.f(selectedState) or
                        composer.f(extra as String) or composer.f(stateHolder) or
                        composer.f(pingState) or composer.f(favouriteState)
                    val selectedId = context as String
                    val connectedId = extra as String
                    // A stored value equal to g0.k_2.a means nothing is cached yet, so the
                    // reference is built even when no key changed.
                    var modelReference = composer.G()
                    val empty = g0.k_2.a
                    // The row model reference is rebuilt whenever any captured value changes.
                    if (keysChanged || modelReference === empty) {
                        // The reference captures these values at construction, so reusing it after
                        // any of them changed would build rows from stale ids or states.
                        val reference = LocationModelReference(
                            selectedId, connectedId, selectedState, stateHolder, pingState, favouriteState, 0
                        )
                        composer.a0(reference)
                        modelReference = reference
                    }
                    val model = modelReference as s7.e_2
                    composer.p(false)
                    val rowModel = model as l7.c_2
                    val viewModel = favourites as MainViewModel
                    composer.Q(507204994)
                    // Only the view model is checked, because it is the only value this reference
                    // captures.
                    val viewModelChanged = composer.h(viewModel)
                    var toggleReference = composer.G()
                    if (viewModelChanged || toggleReference === empty) {
                        val reference = MemberFunctionReference(
                            1, viewModel, MainViewModel::class.java, "toggleFavourite",
                            "toggleFavourite(Ljava/lang/String;)V", 0, 5
                        )
                        composer.a0(reference)
                        toggleReference = reference
                    }
                    val toggleFavourite = toggleReference as s7.e_2
                    composer.p(false)
                    val onToggleFavourite = toggleFavourite as l7.c_2
                    // onSelect is passed through unchanged, next to the cached row builder and the
                    // toggle reference.
                    showServerRows(servers, rowModel, onSelect, onToggleFavourite, composer, 0)
                    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.d(modifier, spacing))
                }
                return y6.z_2.a
            }
            else -> {
                val composer = composerArg as g0.o_2
                val changed = (changedArg as Number).toInt()
                val context = this.context as Context
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.L()
                } else {
                    titleHeader(6, 14, composer, "Settings", null, null, null)
                    val spacing = Dimens.sectionSpacing
                    val modifier = s0.n_2.a
                    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.d(modifier, spacing))
                    val settingsViewModel = extra as SettingsViewModel
                    // Each section gets its title, null, its content wrapped through o0.g_2.b with
                    // its own integer constant, the composer and 390.
                    titledSection(
                        "Connection", null,
                        o0.g_2.b(
                            -190912873,
                            SettingsScreen(context, onSelect, settingsViewModel, selectedState, pingState, 0),
                            composer
                        ),
                        composer, 390
                    )
                    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.d(modifier, spacing))
                    titledSection(
                        "Appearance", null,
                        o0.g_2.b(736050958, ScreenContent(onSelect, favouriteState, stateHolder, 3), composer),
                        composer, 390
                    )
                    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.d(modifier, spacing))
                    // In kind 1 the favourites slot carries the account state that the Account
                    // section reads.
                    val accountState = favourites as o2
                    titledSection(
                        "Account", null,
                        o0.g_2.b(-304240881, ScreenContent(onSelect, context, accountState, 4), composer),
                        composer, 390
                    )
                    r.b_2.c(composer, androidx.compose.foundation.layout.b_2.d(modifier, spacing))
                    titledSection(
                        "About", null,
                        o0.g_2.b(-1344532720, AccountFooterContent(context, 1), composer),
                        composer, 390
                    )
                    // With a glass theme the page ends right after About, with no bottomSpacing
                    // call.
                    if (!(content as ThemeTokens).isGlass()) {
                        r.b_2.c(composer, androidx.compose.foundation.layout.b_2.d(modifier, Dimens.bottomSpacing))
                    }
                }
                return y6.z_2.a
            }
        }
    }
}
