/*
 * Drives the app through AppRig against a PortalStandIn: search, the Direct, Dedicated and
 * Favourites filters, a favourite kept across a relaunch and a row that connects; Stealth chosen
 * on Home and a VLESS row, both running the engine process, and reconnecting after that process is
 * killed; and the Direct filter under Signal. Each test signs in, launches, opens the Locations
 * tab and polls the composed tree with await or waitForText, since loading and connecting finish
 * later than the calls that start them.
 */
package app.ui.screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import app.nav.AppRig
import app.ui.ThemeStyle
import app.ui3.TabSelection
import app.vpn.core.ConnectionManager
import app.vpn.core.VpnTestHost
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.android.domain.model.VpnProtocol
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService

/** The Locations tab of the main route, from the app's start behind the plan gate. */
@RunWith(RobolectricTestRunner::class)
class LocationsRouteTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Takes several titles and is true only when every one of them is on screen.
     */
    private fun AppRig.shows(vararg titles: String) = titles.all { shows(it) }

    @Test
    fun searchFiltersDedicatedIpAndAFavouriteThatSurvivesARestart_thenARowConnects() = AppRig(rule).use { rig ->
        ShadowVpnService.setPrepareResult(null)
        rig.signIn()
        // Assigned before launch, so the Dedicated filter later lists Frankfurt.
        rig.portal.assignDedicatedIp(AppRig.EMAIL, "198.51.100.20", "de-fra", "Frankfurt")
        rig.launch().waitForText("Locations", ignoreCase = true)
        rig.openTab(TabSelection.Locations)
        // The stand-in's servers, each with its measured latency.
        rig.await { rig.shows("Japan", "Canada") && rig.shows(" ms", substring = true) }

        // The search box is found as the tab's node with a set-text action.
        rule.onNode(hasSetTextAction()).performTextInput("japan")
        rig.await { rig.shows("Japan") && !rig.shows("Canada") }
        // Empties the search so the filter chips below act on the whole list.
        rule.onNode(hasSetTextAction()).performTextReplacement("")
        rig.tap("Direct")
        rig.await { rig.shows("Netherlands - Direct") && !rig.shows("Japan") }
        rig.tap("Dedicated")
        rig.await { rig.shows("Frankfurt") && !rig.shows("Japan") }
        rig.tap("All")

        rig.waitForText("Canada")
        // More than one node can hold "Canada", so the first is scrolled into view and
        // long-pressed to open its menu.
        rule.onAllNodes(hasText("Canada"))[0].performScrollTo().performTouchInput { longClick() }
        rig.tap("Add to favourites")
        rig.tap("Favourites")
        rig.await { rig.shows("Canada") && !rig.shows("Japan") }

        // A new start of the app keeps the favourite.
        rig.relaunch()
        rig.openTab(TabSelection.Locations)
        rig.tap("Favourites")
        rig.await { rig.shows("Canada") && !rig.shows("Japan") }

        // Tapping the row starts a connection; the requested service is then started by hand as
        // Android would.
        rig.tap("Canada")
        VpnTestHost.startRequestedService()
        rig.waitForText("Connected")
        // The portal holds exactly one peer once the app has connected.
        rig.await { rig.portal.peers().size == 1 }
    }

    @Test
    fun homesStealthChoiceAndAStealthRowConnectThroughTheEngine() = AppRig(rule).use { rig ->
        ShadowVpnService.setPrepareResult(null)
        // The engine binary goes in before startOnMain, as both Stealth connections below run it.
        VpnTestHost.installEngine()
        rig.startOnMain()
        val manager = rig.component.connectionManagerProvider.get() as ConnectionManager
        rig.waitForText("fastest", substring = true)
        rig.tap("Stealth")
        // Reads the stored setting rather than the screen, so the choice is saved before Connect
        // is tapped.
        rig.await { runBlocking { rig.settings.combinedFlow.first() }.protocol == VpnProtocol.STEALTH }
        rig.tap("Connect")
        // Stealth connects get 40 s, twice the helper's default wait.
        VpnTestHost.startRequestedService(40_000L)
        rig.waitForText("Connected", 40_000L)
        assertEquals(VpnProtocol.STEALTH, manager.activeProtocol.value)
        rig.tap("Disconnect")
        rig.waitForText("Not connected")

        rig.openTab(TabSelection.Locations)
        rig.tap("VLESS", ignoreCase = true)
        rig.tap("de.stealth.example")
        val service = VpnTestHost.startRequestedService(40_000L)
        rig.waitForText("Connected", 40_000L)
        assertEquals(VpnProtocol.STEALTH, manager.activeProtocol.value)
        // The tapped row is the portal's stealth server with id st-de-1.
        assertEquals("st-de-1", manager.activeStealthConnection.value?.stealthServer?.id)
        val engine = service.stealthProcess!!
        assertTrue(engine.isAlive)
        // The engine dies underneath a live connection: the connection comes back on its own.
        engine.destroy()
        // Passes only when the state is CONNECTED again and the service holds a different process
        // that is alive, not the destroyed one.
        rig.await(40_000L) {
            manager.connectionState.value == VpnConnectionState.CONNECTED && service.stealthProcess?.let { it !== engine && it.isAlive } == true
        }
        // disconnect(true) ends the engine process, so it does not outlast the test.
        runBlocking { manager.disconnect(true) }
    }

    @Test
    fun locationsOpenAndFilterUnderTheSignalStyle() = AppRig(rule).use { rig ->
        rig.signIn()
        runBlocking { rig.settings.setThemeStyle(ThemeStyle.Signal) }
        rig.launch().waitForText("Locations", ignoreCase = true)
        rig.openTab(TabSelection.Locations)
        // Under Signal the chip is matched as "DIRECT", where the first test matched "Direct".
        rig.tap("DIRECT")
        rig.await { rig.shows("Netherlands - Direct") && !rig.shows("Japan") }
    }
}
