package app.monitor

import app.network2.HostOverride
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import portal.PortalStandIn

class SessionStoreTest {

    /** With the VPN on, an IPv6 address that is still reachable counts as a leak (2 of 3 pass). */
    @Test
    fun reachableIpv6WhileConnectedIsALeak() = runBlocking {
        PortalStandIn().start().pointAppHere().use { standIn ->
            try {
                val store = SessionStore(CredentialStore())
                val result = store.runLeakTest(vpnActive = true)

                assertEquals(standIn.devicePublicIp, result.ipv4)
                assertEquals(standIn.deviceIpv6, result.ipv6)
                assertTrue(result.leaking)
                // The reachable IPv6 address fails its check, leaving 2 of 3 passed.
                assertEquals(2, result.passedCount())
                // The flag is back to false once runLeakTest returns.
                assertFalse(store.testing.value)
            } finally {
                System.clearProperty(HostOverride.PROPERTY)
            }
        }
    }
}
