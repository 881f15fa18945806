/*
 * Compose screens for a subscription paywall and a renewal prompt, both driven by
 * PaywallViewModel's uiState flow. SubscriptionRoute shows a selectable PriceCard for each
 * available yearly or monthly offer, forwards taps to selectPeriod and Subscribe to purchase.
 * RenewalRoute instead derives a single offer from a seat status string and shows it as a fixed
 * card. Both routes watch ui.subscribed and call their completion callback once it turns true.
 * Both end with AccountSection, and every card lists the shared features checklist.
 */
package app.paywall

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quavilia.flutter.app.R
import components.ActionButton
import selection.SelectionIndicator
import status.StatusBadge
import app.ui.ThemeColors as AppColors
import app.account.UrlOpener
import app.ui.AppTypography
import app.ui.Dimens
import theme.Spacing
import app.ui.TextStyles
import app.ui.LocalThemeTokens
import widgets.ContentIcon
import widgets.ScreenScaffold
import widgets.StatusLevel
import widgets.currentActivity
import widgets.glassSurface

// region ── Standard paywall ─────────────────────────────────────────────────────────────────

val features = listOf(
    "Every location, including Direct servers",
    "5 devices at once",
    "WireGuard® with zero logs",
    "Leak test, speed test and Android's kill switch",
)

/**
 * In the glass theme the row is centred, Restore gets its longer label and no button is
 * underlined. Restore stays disabled while ui.restoring is true, so a second restore cannot be
 * started from here during one.
 */
@Composable
fun AccountSection(viewModel: PaywallViewModel, ui: PaywallUi, signedIn: Boolean, onSignOut: () -> Unit) {
    val tokens = LocalThemeTokens.current
    val context = LocalContext.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (tokens.isGlass) {
            Arrangement.spacedBy(Spacing.large, Alignment.CenterHorizontally)
        } else {
            Arrangement.spacedBy(Spacing.large)
        },
    ) {
        ActionButton(
            text = if (tokens.isGlass) {
                "Restore purchases"
            } else {
                "Restore"
            },
            onClick = viewModel::restorePurchases,
            underline = !tokens.isGlass,
            enabled = !ui.restoring,
        )
        // Terms and Privacy each build a UrlOpener from the composition's context and a fixed
        // number, then invoke it on every click.
        ActionButton(
            text = "Terms",
            onClick = { UrlOpener(context, 13)() },
            underline = !tokens.isGlass,
        )
        ActionButton(
            text = "Privacy",
            onClick = { UrlOpener(context, 14)() },
            underline = !tokens.isGlass,
        )
    }
    // Both shown call sites pass signedIn = true, so Sign out appears on both screens.
    if (signedIn) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = if (tokens.isGlass) Alignment.Center else Alignment.CenterStart,
        ) {
            ActionButton(
                text = "Sign out",
                onClick = onSignOut,
                color = AppColors.textSecondary,
                underline = !tokens.isGlass,
            )
        }
    }
}

@Composable
fun SubscriptionRoute(
    onSubscribed: () -> Unit,
    onSignOut: () -> Unit,
    onBack: (() -> Unit)?,
    viewModel: PaywallViewModel = viewModel(),
) {
    val tokens = LocalThemeTokens.current
    val activity = currentActivity()
    val ui by viewModel.uiState.collectAsState()
    // The effect restarts whenever ui.subscribed changes and calls onSubscribed only when the
    // value is true; recomposing with an unchanged value does not call it again.
    LaunchedEffect(ui.subscribed) {
        if (ui.subscribed == true) onSubscribed()
    }
    // Scrolls like the renewal screen: the two plan cards leave Subscribe and Restore below a phone's fold.
    ScreenScaffold(scrollable = true) {
        // Back is shown only when the caller supplies a handler, so a paywall reached without one
        // has no way back from this screen.
        if (onBack != null) {
            ActionButton(text = "Back", onClick = onBack, underline = !tokens.isGlass)
        }
        // A card appears only for a non-null offer, and its selected state is ui.selected compared
        // with that card's period. If both offers are null no card is drawn, but Subscribe is
        // still shown.
        ui.yearly?.let { PriceCard(title = "Yearly", offer = it, ui.selected == BillingPeriod.Yearly) { viewModel.selectPeriod(BillingPeriod.Yearly) } }
        ui.monthly?.let { PriceCard(title = "Monthly", offer = it, ui.selected == BillingPeriod.Monthly) { viewModel.selectPeriod(BillingPeriod.Monthly) } }
        // purchase gets the activity that currentActivity() returned during composition.
        ActionButton(
            text = "Subscribe",
            onClick = { viewModel.purchase(activity) },
            underline = !tokens.isGlass,
        )
        ui.message?.let { Text(it, color = AppColors.textSecondary, style = AppTypography.body) }
        AccountSection(viewModel, ui, signedIn = true, onSignOut = onSignOut)
    }
}

/**
 * The defaults, selected = true and a no-op onSelect, let RenewalRoute show its single card as
 * selected while tapping it changes nothing. Merged semantics make screen readers announce the
 * whole card as one radio item, reading the title followed by offer.price.
 */
@Composable
fun PriceCard(title: String, offer: PlanOffer, selected: Boolean = true, onSelect: () -> Unit = {}) {
    val tokens = LocalThemeTokens.current
    val shape = tokens.cardShape
    Column(
        Modifier.fillMaxWidth()
            .clip(shape)
            .background(AppColors.surface)
            .border(2.dp, tokens.colors.border, shape)
            .glassSurface(shape)
            .selectable(selected = selected, role = Role.RadioButton, onClick = onSelect)
            .semantics(mergeDescendants = true) { contentDescription = "$title ${offer.price}" }
            .padding(Spacing.large),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            SelectionIndicator(selected, null)
            Spacer(Modifier.width(Spacing.medium))
            // weight(1f) gives the title column all the leftover width, which pushes the price
            // column to the trailing edge.
            Column(Modifier.weight(1f)) {
                Text(
                    title,
                    color = AppColors.textPrimary,
                    style = AppTypography.title,
                )
                Text(
                    "5 devices · every location",
                    color = AppColors.textSecondary,
                    style = AppTypography.body,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(
                        offer.price,
                        color = AppColors.textPrimary,
                        style = AppTypography.title,
                    )
                    // Any period other than Yearly is labelled "/mo".
                    Text(
                        if (offer.period == BillingPeriod.Yearly) "/yr" else "/mo",
                        modifier = Modifier.padding(bottom = 2.dp),
                        color = AppColors.textSecondary,
                        style = AppTypography.body,
                    )
                }
                offer.trial?.let {
                    // The trial string as it is, for example "1 week free".
                    Text(
                        it,
                        color = AppColors.textSecondary,
                        style = AppTypography.caption,
                    )
                }
            }
        }
        // perMonth takes priority over intro, so at most one badge shows. When both are null,
        // neither the badge nor its spacer is drawn.
        val detail = offer.perMonth ?: offer.intro
        if (detail != null) {
            Spacer(Modifier.height(Spacing.small))
            StatusBadge(
                text = detail,
                level = StatusLevel.Secure,
                compact = true,
            )
        }
        Spacer(Modifier.height(Spacing.medium))
        // Indented so the checklist lines up with the plan title, past the selection indicator
        Column(
            modifier = Modifier.padding(start = Dimens.indicatorSize + Spacing.large),
            verticalArrangement = Arrangement.spacedBy(Spacing.small),
        ) {
            // Every card shows the same feature list, whatever its period.
            features.forEach { feature ->
                Row {
                    ContentIcon(
                        R.drawable.pv_ic_check,
                        tint = AppColors.accent,
                        size = 20,
                    )
                    Spacer(Modifier.width(Spacing.small))
                    Text(
                        feature,
                        color = AppColors.textPrimary,
                        style = AppTypography.body.copy(fontSize = TextStyles.emphasis.fontSize),
                    )
                }
            }
        }
    }
}

// endregion

// region ── Renewal ──────────────────────────────────────────────────────────────────────────

@Composable
fun RenewalRoute(
    seatStatus: String?,
    onRenew: () -> Unit,
    onRestored: () -> Unit,
    onSignOut: () -> Unit,
    viewModel: PaywallViewModel = viewModel(),
) {
    val tokens = LocalThemeTokens.current
    val ui by viewModel.uiState.collectAsState()
    // This is the same subscription watch as SubscriptionRoute, but it reports through onRestored.
    LaunchedEffect(ui.subscribed) {
        if (ui.subscribed == true) onRestored()
    }
    val period = seatStatus
    // Matching is on the prefix only and ignores case, so "Annual plan" and "YEARLY" both count as
    // yearly. A null status is never yearly.
    val yearly = (period?.startsWith("year", ignoreCase = true) == true) ||
        (period?.startsWith("annual", ignoreCase = true) == true)
    // A yearly status never falls back to the monthly offer. Any other status prefers ui.monthly
    // and uses ui.yearly only when monthly is null.
    val fallback = if (yearly) null else ui.monthly
    // For example, status "monthly" with ui.monthly null falls through to ui.yearly. Status
    // "yearly" with ui.yearly null gives a null offer and no card.
    val offer = when {
        yearly -> ui.yearly
        fallback != null -> fallback
        else -> ui.yearly
    }
    // Worked cases: a null status gives no label, "Monthly-Pro" gives "monthly", and an unmatched
    // status such as "Weekly" is shown lowercased as "weekly".
    val periodLabel = when {
        period == null -> null
        yearly -> "yearly"
        period.startsWith("month", ignoreCase = true) -> "monthly"
        else -> period.lowercase()
    }
    ScreenScaffold(scrollable = true) {
        Text("Your plan has ended", color = AppColors.textPrimary, style = AppTypography.title)
        // listOfNotNull drops missing parts, so planName "Pro" with label "yearly" reads "Pro ·
        // yearly". With both missing the line is empty.
        Text(listOfNotNull(ui.planName, periodLabel).joinToString(" \u00b7 "), color = AppColors.textSecondary, style = AppTypography.body)
        // With a null status the card title is an empty string. When offer is null, Renew still
        // calls onRenew but leaves the selected period unchanged.
        offer?.let { PriceCard(title = periodLabel ?: "", offer = it) }
        // Renew buys the period of the plan that ended when it is on offer.
        ActionButton(text = "Renew", onClick = { offer?.let { viewModel.selectPeriod(it.period) }; onRenew() }, underline = !tokens.isGlass)
        ui.message?.let { Text(it, color = AppColors.textSecondary, style = AppTypography.body) }
        AccountSection(viewModel, ui, signedIn = true, onSignOut = onSignOut)
    }
}

// endregion
