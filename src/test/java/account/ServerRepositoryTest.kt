package account

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.network2.HostOverride
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import portal.PortalStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerRepositoryTest {

    /** The remote list (codes lower-cased) is saved, and read back from the file when the server is gone. */
    @Test
    fun remoteListIsCachedForWhenTheServerIsUnreachable() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val remote = PortalStandIn().start().pointAppHere().use {
            ServerRepository(context).loadServers()
        }
        try {
            val norway = remote.first { it.title == "Norway" }
            assertEquals("no", norway.countryCode)
            assertEquals("Europe", norway.region)

            // The stand-in is closed: the fetch fails, so a new repository falls back to servers.json.
            val offline = ServerRepository(context).loadServers(forceRefresh = true)
            assertEquals(remote, offline)
        } finally {
            System.clearProperty(HostOverride.PROPERTY)
        }
    }
}
