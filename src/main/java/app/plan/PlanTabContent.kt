/*
 * Shows the Plan tab from AccountViewModel's UI state: a title, a detail list with the account
 * email and the plan row, and an Account button that calls onOpenAccount.
 */
package app.plan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.account.AccountViewModel
import app.account.planRow
import app.ui.details.DetailRows
import app.ui3.DataRow
import app.account.appViewModel
import app.ui4.ActionButton
import app.ui4.SectionTitle
import home.HomeViewModel

/**
 * The Plan/Account tab: the account's email and plan label as the account page shows them; its
 * action opens the account page (route account) with the rest.
 */
@Composable
fun PlanTabContent(viewModel: HomeViewModel, onOpenAccount: () -> Unit, contentPadding: Dp) {
    val account: AccountViewModel = appViewModel()
    // Property delegation reads the current uiState value, so the column recomposes each time the
    // flow emits.
    val ui by account.uiState.collectAsState()
    // The column scrolls vertically. After the 24 dp padding on all sides, contentPadding adds
    // more space at the bottom.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 24.dp).padding(bottom = contentPadding),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SectionTitle("Plan")
        // With no account loaded, the email shows as an empty string and copyValue stays null.
        DetailRows.showItemList(listOf(DataRow("EMAIL", ui.account?.email.orEmpty(), copyValue = ui.account?.email), planRow(ui)))
        ActionButton(text = "Account", onClick = onOpenAccount)
    }
}
