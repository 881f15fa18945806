/*
 * Starts the app through AppRig to check the main route: with a plan it opens behind the gate and
 * its tab bar moves between Home, Locations and Settings, and a plan near renewal puts a banner on
 * Home.
 */
package app.nav

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.ui3.TabSelection
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The main route, reached from the app's start behind the plan gate. */
@RunWith(RobolectricTestRunner::class)
class MainRouteTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun withAPlanTheGateOpensMain_andTheTabBarSwitchesTabs() = AppRig(rule).use { rig ->
        rig.startOnMain()
        // Home shows "Not connected" while no VPN is up.
        rig.waitForText("Not connected")
        rig.openTab(TabSelection.Locations)
        rig.waitForText("Where to?")
        rig.openTab(TabSelection.Settings)
        rig.waitForText("Settings")
        rig.openTab(TabSelection.Home)
        // Back on Home, its text shows again.
        rig.waitForText("Not connected")
    }

    @Test
    fun aPlanThatRenewsSoonShowsThePlanBannerOnHome() = AppRig(rule).use { rig ->
        rig.signIn()
        // After signIn's grant, the plan is granted again to run for 3 days, before launch, so the
        // first load sees it.
        rig.portal.grantPlan(AppRig.EMAIL, days = 3)
        rig.launch()
        rig.waitForText("Your subscription renews in 3 days.")
        rig.waitForText("View plan")
    }
}
