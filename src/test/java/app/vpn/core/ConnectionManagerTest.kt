package app.vpn.core

import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.android.domain.model.VpnProtocol
import com.wireguard.android.backend.Tunnel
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
import org.robolectric.Shadows.shadowOf
import portal.PortalStandIn
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class ConnectionManagerTest {
    private val germany = ServerInfo(title = "Germany", hostname = "de.servers.example", countryCode = "DE")

    @Test
    fun wireGuardConnectBringsTheTunnelUpAndDisconnectReleasesThePeer() {
        PortalStandIn().start().pointAppHere().use { portal ->
            val manager = VpnTestHost.signIn(portal, "wg@example.org")
            val states = Collections.synchronizedList(mutableListOf<VpnConnectionState>())
            CoroutineScope(Dispatchers.IO).launch { manager.connectionState.collect { states += it } }
            // The primary node does not answer: the session comes from the backup.
            portal.takeDown(PortalStandIn.PRIMARY_NODE)
            val job = CoroutineScope(Dispatchers.IO).launch { manager.connect(germany, VpnProtocol.WIREGUARD, null) }
            val service = VpnTestHost.startRequestedService()
            VpnTestHost.waitFor { job.isCompleted }

            assertEquals(VpnConnectionState.CONNECTED, manager.connectionState.value)
            assertTrue(states.contains(VpnConnectionState.CONNECTING))
            assertEquals(Tunnel.State.UP, service.tunnel.state.value)
            val peer = portal.peers().single()
            assertEquals(manager.currentSession.value!!.clientPublicKey, peer.clientPublicKey)
            assertTrue(manager.currentSession.value!!.wgConfig!!.contains("Address = ${peer.tunnelIp}"))
            assertTrue(portal.requestLog.any { it.contains(PortalStandIn.BACKUP_NODE) && it.contains("connect") })

            runBlocking { manager.disconnect(true) }
            assertEquals(VpnConnectionState.DISCONNECTED, manager.connectionState.value)
            assertEquals(Tunnel.State.DOWN, service.tunnel.state.value)
            assertTrue(portal.peers().isEmpty())
            assertTrue(shadowOf(service).isStoppedBySelf)
        }
    }

    @Test
    fun unreachableWireGuardFallsBackToStealthThroughTheEngine() {
        PortalStandIn().start().pointAppHere().use { portal ->
            VpnTestHost.installEngine()
            val manager = VpnTestHost.signIn(portal, "stealth@example.org")
            portal.takeDown(PortalStandIn.PRIMARY_NODE)
            portal.takeDown(PortalStandIn.BACKUP_NODE)
            val job = CoroutineScope(Dispatchers.IO).launch { manager.connect(germany, VpnProtocol.AUTO, null) }
            val service = VpnTestHost.startRequestedService(40_000L)
            VpnTestHost.waitFor(40_000L) { job.isCompleted }

            assertEquals(VpnConnectionState.CONNECTED, manager.connectionState.value)
            assertEquals(VpnProtocol.STEALTH, manager.activeProtocol.value)
            assertTrue(manager.stealthState.value)
            assertNotNull(manager.activeStealthConnection.value?.stealthServer)
            assertTrue(service.stealthProcess!!.isAlive)
            runBlocking { manager.disconnect(true) }
            assertEquals(null, manager.stealthEngine.process)
        }
    }
}
