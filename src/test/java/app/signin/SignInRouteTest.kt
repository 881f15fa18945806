package app.signin

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.di.AppComponent
import app.prefs.SettingKeys
import app.prefs.SettingsRepository
import com.quavilia.android.app.QuaviLiaApplication
import com.quavilia.android.ui.MainActivity
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import portal.PortalStandIn

/** J04 from the app's start: the sign_in route (the existing sign-in screen) with its two-factor step. */
@RunWith(RobolectricTestRunner::class)
class SignInRouteTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun waitForText(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun tap(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()

    @Test
    fun signInAsksForTheCode_refusesAWrongOne_andTheRightOneReachesThePlanGate() {
        PortalStandIn().start().pointAppHere().use { portal ->
            portal.addAccount("sam@example.org", "correct horse 1")
            portal.enableTwoFactor("sam@example.org")
            AndroidKeyStoreStandIn.install()
            val component = ApplicationProvider.getApplicationContext<QuaviLiaApplication>().generatedComponent() as AppComponent
            runBlocking { (component.settingsRepositoryProvider.get() as SettingsRepository).writeSetting(SettingKeys.pvWelcomeSeen, true) }
            ActivityScenario.launch(MainActivity::class.java).use {
                waitForText("Use your")
                // A malformed address is refused before any request.
                rule.onAllNodes(hasSetTextAction())[0].performTextInput("sam")
                tap("Sign in")
                waitForText("Enter the email address")
                rule.onAllNodes(hasSetTextAction())[0].performTextInput("@example.org")
                rule.onAllNodes(hasSetTextAction())[1].performTextInput("wrong password")
                tap("Sign in")
                waitForText("Invalid email or password.")
                rule.onAllNodes(hasSetTextAction())[1].performTextInput("correct horse 1")
                tap("Sign in")
                waitForText("Enter the 6-digit code")
                rule.onAllNodes(hasSetTextAction())[0].performTextInput("000000")
                tap("Verify")
                waitForText("That code didn't work")
                rule.onAllNodes(hasSetTextAction())[0].performTextInput(portal.twoFactorCode("sam@example.org"))
                tap("Verify")
                // No plan on this account: the plan gate sends it to the paywall.
                waitForText("Subscribe")
            }
            System.clearProperty(PortalStandIn.PROPERTY)
        }
        ShadowLooper.idleMainLooper()
    }
}
