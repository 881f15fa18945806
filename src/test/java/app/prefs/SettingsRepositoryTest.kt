package app.prefs

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quavilia.android.domain.model.DnsOverride
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsRepositoryTest {

    /** A saved custom DNS must read back as CUSTOM with its servers, and switch the ad blocker off. */
    @Test
    fun customDnsReadsBackAsCustom() = runBlocking {
        val repo = SettingsRepository(ApplicationProvider.getApplicationContext())
        repo.writeSetting(SettingKeys.adBlocker, true)
        repo.setCustomDnsServers(listOf("9.9.9.9", "1.1.1.1"))

        val settings = repo.combinedFlow.first()
        assertEquals(DnsOverride.CUSTOM, settings.dnsOverride)
        assertEquals("9.9.9.9,1.1.1.1", settings.customDns)
        assertFalse(settings.adBlocker)
    }

    /** An edit that suspends resumes its caller with Unit, as the connect's save of the last server expects. */
    @Test
    fun anEditResumesItsCallerWithUnit() = runBlocking {
        val repo = SettingsRepository(ApplicationProvider.getApplicationContext())
        val saved = try { repo.edit(4, "nl-ams.example.org") } catch (e: ClassCastException) { null }
        assertNotNull(saved)
        assertEquals("nl-ams.example.org", repo.combinedFlow.first().lastConnectedServer)
    }
}
