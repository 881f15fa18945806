/*
 * Checks node fallback in WgApiClient against a running PortalStandIn. An account with a plan is
 * added and the primary node is taken down. A connect must still succeed through the other node
 * and record that node as the active endpoint.
 */
package app.network2

import com.quavilia.android.data.api.WgConnectRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import portal.PortalStandIn
import portal.WireGuardNodes

class WgApiClientTest {

    /** With the primary node down, connect goes to the backup, which is then tried first. */
    @Test
    fun connectFallsBackToTheBackupNodeAndRemembersIt() = runBlocking {
        PortalStandIn().start().pointAppHere().use { standIn ->
            try {
                standIn.addAccount("cy@example.org", "long-password-1")
                standIn.grantPlan("cy@example.org")
                val account = standIn.accounts.find("cy@example.org")!!
                standIn.takeDown(PortalStandIn.PRIMARY_NODE)
                val client = WgApiClient()

                val session = client.connect(
                    WgConnectRequest(account.vpnUsername, account.vpnPassword, WireGuardNodes.newPublicKey(), "de.servers.example")
                )

                assertTrue(session.success)
                assertEquals(1, client.activeEndpoint)
                assertEquals(1, standIn.peers().size)
            } finally {
                // Clears the host redirection property so it does not carry into later tests in
                // this JVM.
                System.clearProperty(HostOverride.PROPERTY)
            }
        }
    }
}
