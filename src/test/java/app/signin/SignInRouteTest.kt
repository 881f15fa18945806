/*
 * Walks sign-in from the Welcome page through AppRig for an account with two-factor on. It covers
 * the page's field errors, its Forgot password link and a round trip through Create account, then
 * a wrong and a right code. The account has no plan, so the test ends on the plan gate's paywall.
 */
package app.signin

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.nav.AppRig
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J04 from the app's start: Welcome, the sign-in page with its errors and links, then the two-factor route. */
@RunWith(RobolectricTestRunner::class)
class SignInRouteTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Finds an editable node by its content description, so only the input itself matches.
     */
    private fun field(label: String): SemanticsNodeInteraction = rule.onNode(hasContentDescription(label) and hasSetTextAction())

    /**
     * Only a clickable node with the text matches, which picks the button on the page.
     */
    private fun press(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()

    @Test
    fun signInShowsEachError_opensItsLinks_andTheRightCodeReachesThePlanGate() = AppRig(rule).use { rig ->
        rig.portal.addAccount("sam@example.org", "correct horse 1")
        rig.portal.enableTwoFactor("sam@example.org")
        rig.launch()
        rig.tap("Sign in")
        val page = "Use the email and password of your account."
        rig.waitForText(page)
        // Sent with both fields empty, which must bring up the email error.
        press("Sign in")
        rig.waitForText("Enter the email address you use for ExampleApp.")
        field("Email").performTextReplacement("sam@example.org")
        field("Password").performTextReplacement("wrong password")
        press("Sign in")
        rig.waitForText("Invalid email or password.")

        rig.tap("Forgot password?")
        // The link opens the portal's forgot-password page in an outside activity.
        assertEquals("https://portal.brand.example/forgot-password", shadowOf(rig.app).nextStartedActivity.dataString)
        rig.tap("Create account")
        rig.waitForText("One account works on all your devices.")
        // Waits for the sign-in page to be gone, so Back below returns to it.
        rig.await { !rig.shows(page) }
        rig.tap("Back")
        rig.waitForText(page)

        // The email typed earlier is kept; only the password is replaced.
        field("Password").performTextReplacement("correct horse 1")
        press("Sign in")
        rig.waitForText("Enter the 6-digit code from your authenticator app.")
        rig.await { !rig.shows(page) }
        // The code boxes submit on the sixth digit.
        val good = rig.portal.twoFactorCode("sam@example.org")
        // The code boxes take input through a single editable node.
        rule.onNode(hasSetTextAction()).performTextInput(if (good == "000000") "111111" else "000000")
        rig.waitForText("That code didn't work", substring = true)
        rule.onNode(hasSetTextAction()).performTextInput(rig.portal.twoFactorCode("sam@example.org"))
        // No plan on this account: the plan gate sends it to the paywall.
        rig.waitForText("Subscribe")
    }
}
