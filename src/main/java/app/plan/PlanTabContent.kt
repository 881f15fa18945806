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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.account.AccountRow
import app.account.AccountViewModel
import app.account.PlanRow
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
    val ui by account.uiState.collectAsState()
    val context = LocalContext.current
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 24.dp).padding(bottom = contentPadding),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SectionTitle("Plan")
        AccountRow(context, "EMAIL", ui.account?.email ?: "\u2014", ui.account?.email)
        PlanRow(context, ui)
        ActionButton(text = "Account", onClick = onOpenAccount)
    }
}
