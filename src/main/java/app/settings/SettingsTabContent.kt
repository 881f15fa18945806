package app.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui4.SectionTitle
import home.HomeViewModel

/**
 * The Settings tab. Its rows (app/ui/screens/SettingsPage.kt with app/session/SettingsScreen.kt) wait
 * in src/pending with the settings sub-screens.
 */
@Composable
fun SettingsTabContent(viewModel: HomeViewModel, onNavigate: (String) -> Unit, contentPadding: Dp) {
    Column(Modifier.fillMaxSize().padding(horizontal = 24.dp, vertical = contentPadding + 24.dp)) {
        SectionTitle("Settings")
    }
}
