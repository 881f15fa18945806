/*
 * Signs in against a PortalStandIn, takes both its nodes down and connects to a server with AUTO,
 * then checks that the manager ends connected over STEALTH with a live engine process in the
 * started service, and that disconnecting leaves the engine with no process. connect runs on an IO
 * coroutine because it does not return until the service is up, and the test starts that service
 * itself by polling for the app's request.
 */
package app.vpn.core

import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.android.domain.model.VpnProtocol
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import portal.PortalStandIn

@RunWith(RobolectricTestRunner::class)
class ConnectionManagerTest {
    private val germany = ServerInfo(title = "Germany", hostname = "de.servers.example", countryCode = "DE")

    @Test
    fun unreachableWireGuardFallsBackToStealthThroughTheEngine() {
        PortalStandIn().start().pointAppHere().use { portal ->
            VpnTestHost.installEngine()
            val manager = VpnTestHost.signIn(portal, "stealth@example.org")
            portal.takeDown(PortalStandIn.PRIMARY_NODE)
            portal.takeDown(PortalStandIn.BACKUP_NODE)
            val job = CoroutineScope(Dispatchers.IO).launch { manager.connect(germany, VpnProtocol.AUTO, null) }
            val service = VpnTestHost.startRequestedService(40_000L)
            // Waits for connect itself to return, so the asserted state is the final one rather
            // than one in progress.
            VpnTestHost.waitFor(40_000L) { job.isCompleted }

            assertEquals(VpnConnectionState.CONNECTED, manager.connectionState.value)
            assertEquals(VpnProtocol.STEALTH, manager.activeProtocol.value)
            assertTrue(manager.stealthState.value)
            assertNotNull(manager.activeStealthConnection.value?.stealthServer)
            assertTrue(service.stealthProcess!!.isAlive)
            runBlocking { manager.disconnect(true) }
            // disconnect(true) also ends the engine process.
            assertEquals(null, manager.stealthEngine.process)
        }
    }
}
