package app.speedtest

import app.monitor.CredentialStore
import app.monitor.Ipv6Probe
import app.monitor.SessionStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class Ipv6ProbeTest {
    /** An address already cached is the probe's answer (it used to come back as null, like a failed probe). */
    @Test
    fun aCachedIpv6AddressIsReturned() = runBlocking {
        Ipv6Probe.cachedIpv6 = "2001:db8::5"
        try {
            assertEquals("2001:db8::5", SessionStore(CredentialStore()).probeIpv6())
        } finally {
            Ipv6Probe.cachedIpv6 = null
        }
    }
}
