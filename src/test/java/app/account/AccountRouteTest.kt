package app.account

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import app.nav.AppRig
import app.ui3.TabSelection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The account page, opened from the main route's Account tab, with sign out and delete account. */
@RunWith(RobolectricTestRunner::class)
class AccountRouteTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** From the Account tab (its plan label) to the account page. */
    private fun openAccountPage(rig: AppRig) {
        rig.openTab(TabSelection.Account)
        rig.waitForText("Personal")
        // The tab bar's own Account item is selectable, so !isSelectable() leaves only the
        // clickable Account entry on the tab's content.
        val action = hasText("Account") and hasClickAction() and !isSelectable()
        // The entry only appears once the tab's content has loaded, so the rig's loop waits for it
        // before the click.
        rig.await { rule.onAllNodes(action).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(action)[0].performClick()
        rig.waitForText("DEVICES")
    }

    @Test
    fun theAccountPageShowsTheAccount_copiesAValue_andOpensManagePlan() = AppRig(rule).use { rig ->
        rig.signIn()
        rig.portal.assignDedicatedIp(AppRig.EMAIL, "198.51.100.20", "de-fra", "Frankfurt")
        rig.launch().waitForText("Locations", ignoreCase = true)
        openAccountPage(rig)
        rig.waitForText(AppRig.EMAIL)
        // The page joins the address and the city with a middle dot.
        rig.waitForText("198.51.100.20 \u00b7 Frankfurt")
        rule.onAllNodes(hasText("198.51.100.20 \u00b7 Frankfurt"))[0].performTouchInput { longClick() }
        val clipboard = rig.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The long press copies only the address, not the city after the dot.
        assertEquals("198.51.100.20", clipboard.primaryClip!!.getItemAt(0).text.toString())
        rig.tap("Manage plan")
        // Manage plan starts an activity for this URL; Robolectric records it instead of opening
        // it.
        assertEquals("https://portal.brand.example/dashboard/settings", shadowOf(rig.app).nextStartedActivity.dataString)
    }

    @Test
    fun signOutAsksFirst_thenRevokesTheSession() = AppRig(rule).use { rig ->
        rig.startOnMain()
        val token = rig.securePrefs.prefs.getString("portal_token", null)
        openAccountPage(rig)
        rig.tap("Sign out")
        rig.waitForText("Sign out?")
        rig.tap("Cancel")
        // Cancel closes the dialog and leaves the account page in place.
        rig.waitForText("DEVICES")
        rig.tap("Sign out")
        // The dialog's confirm button has the same text as the page's button;
        // hasAnyAncestor(isDialog()) picks the one inside the dialog.
        rule.onNode(hasText("Sign out") and hasAnyAncestor(isDialog())).performClick()
        // Both must hold: the stored token is gone and the account page has closed.
        rig.await { !rig.securePrefs.hasPortalToken() && !rig.shows("DEVICES") }
        assertNull(rig.securePrefs.prefs.getString("login_password", null))
        // A null account for the old token shows the portal revoked the session, not just the
        // device.
        assertNull(rig.portal.accounts.accountFor(token))
    }

    @Test
    fun deleteAccountShowsThePlayNotice_andOpensOnlyOnceDeleteIsTyped() = AppRig(rule).use { rig ->
        rig.startOnMain()
        openAccountPage(rig)
        rig.tap("Delete account\u2026")
        rig.waitForText("Your account for ${AppRig.EMAIL} is removed within 30 days.")
        rig.waitForText("Deleting your account doesn't cancel a Google Play subscription. Manage subscription first so you aren't charged again.")
        rig.tap("Delete my account")
        // With nothing typed, the button starts no activity.
        assertNull(shadowOf(rig.app as Application).nextStartedActivity)
        rule.onNode(hasSetTextAction()).performTextInput("delete")
        rig.tap("Delete my account")
        // After "delete" is typed, the same tap opens this URL.
        assertEquals("https://accounts.example/", shadowOf(rig.app as Application).nextStartedActivity.dataString)
    }
}
