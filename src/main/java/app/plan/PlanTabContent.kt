package app.plan

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui4.ActionButton
import app.ui4.SectionTitle
import home.HomeViewModel

/**
 * The Plan/Account tab: the account's plan is kept on the account page, which its action opens.
 */
@Composable
fun PlanTabContent(viewModel: HomeViewModel, onOpenAccount: () -> Unit, contentPadding: Dp) {
    Column(Modifier.fillMaxSize().padding(horizontal = 24.dp, vertical = contentPadding + 24.dp)) {
        SectionTitle("Plan")
        ActionButton(text = "Account", onClick = onOpenAccount)
    }
}
