/*
 * Builds the account sub-page from uiState, choosing between two layouts with tokens.isGlass().
 * While loading with no account it shows only a skeleton. Otherwise it shows, in order, a warning
 * banner when loading failed, the account details, a further section, sign-out buttons, and a
 * delete-account link at the bottom. Retry and sign-out callbacks are stored through composer.a0
 * and read back with composer.G(), so later passes reuse them. Every composer.Q call is closed by
 * a composer.p(false) in the same branch, and every composer.U() by a composer.p(true).
 */
package app.account

import android.content.Context
import app.ui.Dimens
import app.ui.ThemeColors
import app.ui.ThemeTokens
import app.ui.banner.alertBanner
import app.ui.buttons.StatusText
import app.ui.buttons.StyledButton
import app.ui.common.DetailFormatter
import app.ui.common.skeletonLoader
import app.ui.common.surfaceSection
import app.ui.common.titledSection
import app.ui3.BannerLevel
import app.ui3.ButtonStyle
import app.ui3.DataRow
import app.ui.details.DetailRows

/**
 * Holds every input the page needs and is itself the function called with a column, the composer
 * and the changed value.
 */
class AccountSubPageContent(
    val viewModel: AccountViewModel,
    val tokens: ThemeTokens,
    val email: String,
    val displayName: String,
    val accountLabel: String,
    val uiState: g0.z0_2<AccountUiState>,
    val onManagePlan: (() -> Unit)?,
    val planId: String,
    val context: Context,
    val signOutState: g0.z0_2<Boolean>,
    val onDeleteAccount: () -> Unit,
) : (r.u_2, g0.o_2, Int) -> Unit {

    override fun invoke(
        column: r.u_2,
        composer: g0.o_2,
        changed: Int,
    ) {
        // When the low bits of changed equal 0x10 and composer.x() is true, only composer.L() runs and
        // none of the page below is emitted.
        if ((changed and 0x11) == 0x10 && composer.x()) {
            composer.L()
            return
        }
        composer.Q(-421992386)
        // The skeleton replaces the page only while loading with no account held yet. With a held
        // account and loading true, the full page renders from that data. Both branches close the
        // group opened just above.
        if (uiState.value.loading && uiState.value.account == null) {
            skeletonLoader(4, 6, composer, null)

            composer.p(false)
        } else run {
            composer.p(false)
            composer.Q(-421988321)
            if (uiState.value.failed) {
                composer.Q(-421980007)
                // The retry callback is rebuilt as a bound reference to viewModel.refresh only
                // when composer.h reports a changed viewModel or the slot still holds g0.k_2.a.
                // Otherwise the stored callback is reused.
                val viewModelChanged = composer.h(viewModel)
                var retry = composer.G()
                if (viewModelChanged || retry == g0.k_2.a) {
                    retry = viewModel::refresh
                    composer.a0(retry)
                }
                composer.p(false)
                // The banner does not end the page, so the details and buttons below still render
                // from whatever uiState holds.
                alertBanner(
                    BannerLevel.Warning,
                    "Account details didn't load",
                    "Check your connection and try again.",
                    null,
                    0,
                    "Try again",
                    retry as () -> Unit,
                    null,
                    composer,
                    197046,
                    152,
                )
            }

            composer.p(false)
            if (tokens.isGlass()) {
                composer.Q(-196346825)
                // In the glass layout every detail row comes from ScreenContent, and none of the
                // rows built in the other branch are used.
                surfaceSection(
                    null,
                    false,
                    Dimens.sectionSpacing,
                    o0.g_2.b(
                        1239243578,
                        ScreenContent(
                            onManagePlan,
                            email,
                            uiState,
                            planId,
                            displayName,
                            accountLabel
                        ),
                        composer,
                    ),
                    composer,
                    24576,
                    11,
                )

                composer.p(false)
            } else {
                composer.Q(-194101960)
                val emailRow = DataRow(
                    label = "EMAIL",
                    text = email,
                    valueDesc = uiState.value.account?.email,
                )
                // This falls back when the subscription has no plan name. For example, a null
                // subscription with hasActiveSubscription() true gives "Active", and false gives
                // "None". The same check picks Secure or Warning as the row level.
                val planName = uiState.value.subscription?.plan?.name
                    ?: if (uiState.value.hasActiveSubscription()) "Active" else "None"
                val planRow = DataRow(
                    label = "PLAN",
                    text = planName,
                    level = if (uiState.value.hasActiveSubscription()) BannerLevel.Secure else BannerLevel.Warning,
                )
                // For an active subscription, the uppercased displayName is the label and
                // accountLabel is the value. Otherwise the row is null and is dropped below.
                val nameRow = if (uiState.value.hasActiveSubscription()) {
                    DataRow(
                        label = displayName.uppercase(),
                        text = accountLabel,
                    )
                } else {
                    null
                }
                val devicesRow = DataRow(
                    label = "DEVICES",
                    text = uiState.value.devices?.toString() ?: "—",
                )

                // Only the first dedicated entry is shown, and an empty list leaves the row null.
                // Its address and location go to DetailFormatter.joinParts with " · " between
                // them.
                val dedicated = uiState.value.dedicated.firstOrNull()
                val dedicatedRow = dedicated?.let {
                    DataRow(
                        label = "DEDICATED IP",
                        text = DetailFormatter.joinParts(it.ipAddress, " · ", it.locationName),
                        valueDesc = it.ipAddress,
                    )
                }
                // A null account or a null flag counts as off, and the Off row gets no level.
                val twoFactorRow =
                    DataRow(
                        label = "TWO-FACTOR",
                        text = if (uiState.value.account?.twoFactorEnabled == true) "On" else "Off",
                        level = if (uiState.value.account?.twoFactorEnabled == true) BannerLevel.Secure else null,
                    )
                // Billing row only for active plans that were not bought through Google
                val billingRow =
                    if (uiState.value.subscription?.paymentGateway?.contains("google", ignoreCase = true) != true &&
                        uiState.value.hasActiveSubscription()
                    ) {
                        // A null gateway makes the safe call yield null, which is not true, so an
                        // active plan with no gateway still gets this row. A gateway containing
                        // "google" in any letter case hides it.
                        DataRow(
                            label = "BILLED BY",
                            text = "contoso.example",
                        )
                    } else {
                        null
                    }
                // listOfNotNull drops the null rows and keeps this order. For example, an inactive
                // account with no dedicated entry shows four rows: email, plan, devices and
                // two-factor.
                DetailRows.showItemList(
                    listOfNotNull(emailRow, planRow, nameRow, devicesRow, dedicatedRow, twoFactorRow, billingRow),
                    null,
                    composer,
                    0,
                )

                composer.p(false)
            }
            if (tokens.isGlass()) {
                composer.Q(-193192947)
                // The glass layout fills this section with SettingsContentLambda of kind 0, built
                // from uiState and context.
                titledSection(
                    null,
                    null,
                    o0.g_2.b(192299200, SettingsContentLambda(0, uiState, context), composer),
                    composer,
                    0x186,
                )

                composer.p(false)
            } else {
                composer.Q(-192344942)
                if (!"".isBlank() || !"".isBlank()) {
                    titledSection(
                        "Contoso suite",
                        null,
                        HomeUiState.suiteContent,
                        composer,
                        0x186,
                    )
                }

                composer.p(false)
            }
            val modifier = s0.n_2.a
            if (tokens.isGlass()) {
                composer.Q(-192160802)
                composer.Q(-421839385)
                // Unlike retry, this slot is filled only while it holds g0.k_2.a, and no input is
                // compared. The StateAction of kind 1 built on the first pass therefore stays in
                // use even if signOutState is replaced.
                var signOutAction = composer.G()
                if (signOutAction == g0.k_2.a) {
                    signOutAction = StateAction(signOutState, 1)
                    composer.a0(signOutAction)
                }
                composer.p(false)
                StyledButton(
                    "Sign out",
                    signOutAction as () -> Unit,
                    null,
                    ButtonStyle.Secondary,
                    null,
                    false,
                    false,
                    null,
                    false,
                    composer,
                    0xC36,
                    500,
                )

                composer.p(false)
            } else {
                composer.Q(-192027874)
                // The steps from here to composer.p(true) repeat the ones around the delete link
                // below. They call composer.U(), then composer.l with the factory when composer.O
                // is true or composer.d0() otherwise, then g0.d_2.Q for policy, locals and
                // modifier. j.a0_2.n is called only when composer.O is true or the stored value
                // differs from composer.P.
                val rowPolicy = r.w0_2.b(r.i.g(Dimens.buttonSpacing), s0.b_2.m, composer, 0)
                val rowKeyHash = composer.P
                val rowLocals = composer.m()
                val rowModifier = s0.a_2.c(composer, modifier)
                val rowFactory = r1.j_2.b
                composer.U()
                if (composer.O) {
                    composer.l(rowFactory)
                } else {
                    composer.d0()
                }
                g0.d_2.Q(composer, rowPolicy, r1.j_2.f)
                g0.d_2.Q(composer, rowLocals, r1.j_2.e)
                val setRowKeyHash = r1.j_2.g
                if (composer.O || composer.G() != rowKeyHash) {
                    j.a0_2.n(rowKeyHash, composer, rowKeyHash, setRowKeyHash)
                }
                g0.d_2.Q(composer, rowModifier, r1.j_2.d)
                composer.Q(124772638)
                // Only the non-glass layout has this button, and only when onManagePlan is given.
                // Its label asks the user to choose a plan when there is no active subscription.
                if (onManagePlan != null) {
                    StyledButton(
                        if (uiState.value.hasActiveSubscription()) "Manage plan" else "Choose a plan",
                        onManagePlan,
                        r.y0_2.a(1F),
                        null,
                        null,
                        false,
                        false,
                        null,
                        false,
                        composer,
                        0,
                        0x1F8,
                    )
                }

                composer.p(false)
                val style = ButtonStyle.Secondary
                val signOutModifier = r.y0_2.a(1F)
                composer.Q(124779686)
                var signOutAction = composer.G()
                if (signOutAction == g0.k_2.a) {
                    // This layout builds its sign-out action with kind 2, not the kind 1 used in
                    // the glass branch.
                    signOutAction = StateAction(signOutState, 2)
                    composer.a0(signOutAction)
                }
                composer.p(false)
                StyledButton(
                    "Sign out",
                    signOutAction as () -> Unit,
                    signOutModifier,
                    style,
                    null,
                    false,
                    false,
                    null,
                    false,
                    composer,
                    0xC36,
                    0x1F0,
                )

                composer.p(true)

                composer.p(false)
            }
            // The delete link sits after both layouts, so it appears in every state except the
            // loading skeleton. Its color is ThemeColors.destructive passed through z0.v_2.
            val bottom = androidx.compose.foundation.layout.b_2.c(modifier, 1F)
            val boxPolicy = r.m_2.e(s0.b_2.h, false)
            val boxKeyHash = composer.P
            val boxLocals = composer.m()
            val boxModifier = s0.a_2.c(composer, bottom)
            val boxFactory = r1.j_2.b
            composer.U()
            if (composer.O) {
                composer.l(boxFactory)
            } else {
                composer.d0()
            }
            g0.d_2.Q(composer, boxPolicy, r1.j_2.f)
            g0.d_2.Q(composer, boxLocals, r1.j_2.e)
            val setBoxKeyHash = r1.j_2.g
            if (composer.O || composer.G() != boxKeyHash) {
                j.a0_2.n(boxKeyHash, composer, boxKeyHash, setBoxKeyHash)
            }
            g0.d_2.Q(composer, boxModifier, r1.j_2.d)
            val argb = z0.v_2(ThemeColors.destructive)

            StatusText(
                "Delete account…",
                onDeleteAccount,
                null,
                argb,
                false,
                false,
                composer,
                6,
                0x34,
            )

            composer.p(true)
        }
    }
}
