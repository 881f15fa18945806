/*
 * Walks a first start through AppRig from Welcome to account creation. The form refuses a bad
 * address and a short password, and the portal refuses an email it already holds. A good
 * submission creates the account, stores the portal token and lets the plan gate open the paywall.
 */
package app.signin

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import app.nav.AppRig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A first start: Welcome, Create account, the form's and the portal's refusals, the strength meter and legal links, then the plan gate. */
@RunWith(RobolectricTestRunner::class)
class CreateAccountRouteTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun aNewUserCreatesAnAccountFromWelcome_andLandsOnThePaywall() = AppRig(rule).use { rig ->
        rig.portal.addAccount("taken@example.org", "correct horse 1")
        rig.launch()
        rig.tap("Create account")
        rig.waitForText("One account works on all your devices.")
        fun submit(email: String, password: String) {
            // Text is replaced, not appended, so each submission starts from empty fields.
            rule.onNode(hasContentDescription("Email") and hasSetTextAction()).performTextReplacement(email)
            rule.onNode(hasContentDescription("Password") and hasSetTextAction()).performTextReplacement(password)
            // Only clickable nodes with the text count; the first one is scrolled into view before
            // the click.
            rule.onAllNodes(hasText("Create account") and hasClickAction())[0].apply { performScrollTo() }.performClick()
        }
        submit("not-an-address", "long enough pass")
        rig.waitForText("Enter a valid email address.")
        submit("new@example.org", "short")
        // "short" has 5 characters, under the 10 required.
        rig.waitForText("Use at least 10 characters.")
        submit("taken@example.org", "long enough pass")
        rig.waitForText("There's already an account for taken@example.org. Sign in instead.")
        // The strength meter under the password, and the Privacy Policy words open their page.
        rig.waitForText("Good")
        // The link is the second child of the node holding the policy text.
        rule.onNode(hasText("Privacy Policy", substring = true)).apply { performScrollTo() }.onChildren()[1].performClick()
        assertEquals("https://brand.example/privacy-policy/", shadowOf(rig.app).nextStartedActivity.dataString)
        submit("new@example.org", "long enough pass")
        // No plan on the portal: the gate opens the paywall.
        rig.waitForText("Subscribe")
        // Both the portal's account record and the token on the device are checked, not just the
        // screen.
        assertNotNull(rig.portal.accounts.find("new@example.org"))
        assertTrue(rig.securePrefs.hasPortalToken())
    }
}
