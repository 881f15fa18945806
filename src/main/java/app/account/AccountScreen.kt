package app.account

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import app.ui.AppTypography
import app.ui.Dimens
import app.ui.ThemeColors
import app.ui.details.DetailRows
import app.ui3.BannerLevel
import app.ui3.DataRow
import app.ui3.showSettingsScreen

/**
 * The account page (route account): the rows of the account sub-page (email, plan, devices,
 * dedicated IP, two-factor, billed by), Manage plan or Choose a plan, Sign out with its
 * confirmation, and Delete account. A row with a copy value copies it on a long press.
 */
@Composable
fun AccountScreen(
    viewModel: AccountViewModel,
    onBack: () -> Unit,
    onChoosePlan: () -> Unit,
    onSignedOut: () -> Unit,
    onDeleteAccount: () -> Unit,
) {
    val ui by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val signOutState = remember { mutableStateOf(false) }
    showSettingsScreen("Account", onBack, actionLabel = "Back") {
        Column(Modifier.padding(top = Dimens.md), verticalArrangement = Arrangement.spacedBy(Dimens.md)) {
            // The skeleton replaces the page only on a first load with no account yet.
            if (ui.loading && ui.account == null) {
                Text("Loading\u2026", color = ThemeColors.textSecondary, style = AppTypography.body)
            } else {
                AccountDetails(viewModel, ui, context, onChoosePlan, onDeleteAccount) { signOutState.value = true }
            }
        }
    }
    if (signOutState.value) {
        AlertDialog(
            onDismissRequest = { signOutState.value = false },
            title = { Text("Sign out?") },
            text = { Text("Disconnects and removes your account from this device.") },
            confirmButton = { TextButton(onClick = { signOutState.value = false; viewModel.signOut(onSignedOut) }) { Text("Sign out") } },
            dismissButton = { TextButton(onClick = { signOutState.value = false }) { Text("Cancel") } },
        )
    }
}

@Composable
private fun AccountDetails(viewModel: AccountViewModel, ui: AccountUi, context: Context, onChoosePlan: () -> Unit, onDeleteAccount: () -> Unit, onSignOut: () -> Unit) {
        if (ui.failed) {
            Text("Account details didn't load", color = ThemeColors.warningYellow, style = AppTypography.body)
            Text("Check your connection and try again.", color = ThemeColors.textSecondary, style = AppTypography.caption)
            Text("Try again", Modifier.clickable(role = Role.Button) { viewModel.refresh() }, color = ThemeColors.accent, style = AppTypography.body)
        }
        val active = ui.hasActiveSubscription
        val googleBilled = ui.subscription?.paymentGateway?.contains("google", ignoreCase = true) == true
        val twoFactor = ui.account?.twoFactorEnabled == true
        DetailRows.showItemList(
            listOfNotNull(
                DataRow("EMAIL", ui.account?.email.orEmpty(), copyValue = ui.account?.email),
                planRow(ui),
                DataRow("DEVICES", ui.devices?.toString().orEmpty()),
                // Only the first dedicated entry gets a row.
                ui.dedicated.firstOrNull()?.let {
                    DataRow("DEDICATED IP", listOfNotNull(it.ipAddress, it.locationName).joinToString(" \u00b7 "), copyValue = it.ipAddress)
                },
                DataRow("TWO-FACTOR", if (twoFactor) "On" else "Off", if (twoFactor) BannerLevel.Secure else null),
                // Billing row only for active plans that were not bought through Google.
                if (!googleBilled && active) DataRow("BILLED BY", "contoso.example") else null,
            ),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(Dimens.buttonSpacing)) {
            // Manage plan opens the store's subscription page or the portal's, by who bills the plan.
            Button(onClick = { if (active) UrlOpener(context, if (googleBilled) 0 else 3)() else onChoosePlan() }, modifier = Modifier.weight(1f)) {
                Text(if (active) "Manage plan" else "Choose a plan")
            }
            OutlinedButton(onClick = onSignOut, modifier = Modifier.weight(1f)) { Text("Sign out") }
        }
        Text("Delete account\u2026", Modifier.clickable(role = Role.Button, onClick = onDeleteAccount), color = ThemeColors.errorRed, style = AppTypography.body)
}

/** The plan label: the plan name wins when present; otherwise the subscription flag. */
internal fun planRow(ui: AccountUi): DataRow {
    val active = ui.hasActiveSubscription
    return DataRow("PLAN", ui.subscription?.plan?.name ?: if (active) "Active" else "None", if (active) BannerLevel.Secure else BannerLevel.Warning)
}
