package app.session

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import account.AccountRepository
import app.compose.HomeUiState
import app.connection.ConnectionSettingsStore
import app.monitor.LogManager
import app.monitor.NetworkMonitor
import app.network2.AccountApi
import app.prefs.SettingsRepository
import app.speedtest.ConnectionManagerForTests
import app.speedtest.HomeViewModel
import app.speedtest.SessionStoreForTests
import app.ui.forms.XrayEngine
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class SettingsTabTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun eachSettingsRowOpensItsRoute() {
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").build().create(AccountApi::class.java)
        val vm = SettingsViewModel(SettingsRepository(context), AccountRepository(api), NetworkMonitor(context),
            ConnectionSettingsStore(context), XrayEngine(context))
        val support = HomeViewModel(context, LogManager(context), SessionStoreForTests.create(context),
            ConnectionManagerForTests.create(context), SettingsRepository(context))
        val opened = mutableListOf<String>()
        compose.setContent { SettingsTab({ opened += it }, vm, support, mutableStateOf(HomeUiState())) }
        for (row in listOf("Protocol", "Auto-connect", "Split tunnelling", "DNS", "Theme", "Speed test", "Account", "Diagnostics")) {
            compose.onNodeWithText(row).performScrollTo().performClick()
        }
        assertEquals(listOf("protocol", "auto_connect", "split_tunnel", "dns", "appearance", "speed_test", "account", "diagnostics"), opened)
    }
}
