package app.speedtest

import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.assertIsDisplayed
import androidx.test.core.app.ApplicationProvider
import app.monitor.LogManager
import app.network2.HostOverride
import app.prefs.SettingsRepository
import app.security.SecurityViewModel
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import portal.PortalStandIn

@RunWith(RobolectricTestRunner::class)
class DiagnosticsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val portal = PortalStandIn().start()

    @get:Rule
    val compose = createComposeRule()

    @Before
    fun setUp() { System.setProperty(HostOverride.PROPERTY, portal.url) }

    @After
    fun tearDown() {
        System.clearProperty(HostOverride.PROPERTY)
        portal.close()
    }

    @Test
    fun leakTestReportsThePublicIpSeenByTheServer() {
        val probe = SessionStoreForTests.create(context)
        val security = SecurityViewModel(probe, SettingsRepository(context))
        val support = HomeViewModel(context, LogManager(context), probe, ConnectionManagerForTests.create(context), SettingsRepository(context))
        compose.setContent { DiagnosticsScreen({}, security, support, {}, {}) }
        compose.onNodeWithText("Not connected").performScrollTo().assertIsDisplayed()
        compose.onNodeWithText("Run leak test").performScrollTo().performClick()
        // The test's network steps run off the main thread; their result lands on it.
        for (i in 0 until 200) {
            compose.waitForIdle()
            if (security.ipState.value != null) break
            Thread.sleep(100)
        }
        compose.onNodeWithText(portal.devicePublicIp).performScrollTo().assertIsDisplayed()
    }
}
