package app.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.account.appViewModel
import app.session.SettingsTab
import home.HomeViewModel

/**
 * The Settings tab: the settings page (app/session/SettingsTab.kt with the SettingsScreen.kt
 * groups); each row opens its route through [onNavigate].
 */
@Composable
fun SettingsTabContent(viewModel: HomeViewModel, onNavigate: (String) -> Unit, contentPadding: Dp) {
    val homeState = viewModel.uiState.collectAsState()
    Box(Modifier.fillMaxSize().padding(bottom = contentPadding)) {
        SettingsTab(onNavigate, appViewModel(), appViewModel(), homeState)
    }
}
