/*
 * Launches MainActivity from the manifest with only the welcome flag set and checks which first
 * screen LaunchViewModel resolves: Welcome when the welcome was not seen, whose Sign in leaves it
 * and stores it as seen, and SignIn when it was. Each test runs its checks inside start, which
 * prepares the key store and the flag, holds the scenario open for the check and closes it
 * afterwards.
 */
package app.nav

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.di.AppComponent
import app.prefs.SettingKeys
import app.prefs.SettingsRepository
import com.quavilia.android.app.QuaviLiaApplication
import com.quavilia.android.ui.MainActivity
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The app started from its manifest: the launch route resolves the first screen. */
@RunWith(RobolectricTestRunner::class)
class StartRouteTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Looked up through the application's component on each read, so it returns what the running
     * app holds.
     */
    private val settings: SettingsRepository
        get() = (ApplicationProvider.getApplicationContext<QuaviLiaApplication>().generatedComponent() as AppComponent)
            .settingsRepositoryProvider.get() as SettingsRepository

    /**
     * Waits with the compose rule's own clock, up to 10 seconds, until some node shows the text.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The flag is written before launch so that the launch route reads it; the scenario is closed
     * by use when check returns.
     */
    private fun start(welcomeSeen: Boolean, check: (MainActivity) -> Unit) {
        AndroidKeyStoreStandIn.install()
        runBlocking { settings.writeSetting(SettingKeys.pvWelcomeSeen, welcomeSeen) }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var activity: MainActivity
            // onActivity runs the block before it returns, so activity is set before check uses
            // it.
            scenario.onActivity { activity = it }
            check(activity)
        }
        // Runs what the closed activity left on the main looper before the next test starts.
        ShadowLooper.idleMainLooper()
    }

    private fun launchRoute(activity: MainActivity): LaunchRoute? =
        ViewModelProvider(activity)[LaunchViewModel::class.java].launchState.value

    @Test
    fun firstRunShowsWelcome_andItsSignInOpensSignIn() = start(welcomeSeen = false) {
        waitForText("Welcome to QuaviLia VPN")
        assertEquals(LaunchRoute.Welcome, launchRoute(it))
        // Sign in on the welcome screen leaves it.
        rule.onNodeWithText("Sign in").performClick()
        // The welcome text is gone once the sign-in screen has replaced it.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Welcome to QuaviLia VPN")).fetchSemanticsNodes().isEmpty() }
        // Leaving the welcome marks it as seen, for the next launch.
        rule.waitUntil(5_000) { runBlocking { settings.prefsFlow.first().welcomeSeen } }
    }

    @Test
    fun aRunAfterTheWelcomeWasSeenStartsAtSignIn() = start(welcomeSeen = true) {
        // The route is null until LaunchViewModel has resolved it, so the test waits before
        // comparing.
        rule.waitUntil(10_000) { launchRoute(it) != null }
        assertEquals(LaunchRoute.SignIn, launchRoute(it))
        // The UI settles first, so a welcome screen that came up late would still be caught by the
        // next check.
        rule.waitForIdle()
        rule.onNodeWithText("Welcome to QuaviLia VPN").assertDoesNotExist()
    }
}
