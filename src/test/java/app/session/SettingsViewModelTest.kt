/*
 * Builds a SettingsViewModel from real repositories whose account API points at a closed port. It
 * checks two flows against the shared settings store: a mock-location toggle whose probe fails,
 * and trusting then forgetting a Wi-Fi network. Main is swapped for an unconfined dispatcher, and
 * every check reads the store through a fresh SettingsRepository.
 */
package app.session

import android.content.Context
import android.content.ContextWrapper
import androidx.test.core.app.ApplicationProvider
import account.AccountRepository
import app.connection.ConnectionSettingsStore
import app.monitor.NetworkMonitor
import app.network2.AccountApi
import app.prefs.SettingKeys
import app.prefs.SettingsRepository
import app.ui.forms.XrayEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() {
        // The settings store outlives a test in this JVM: put back what this test changed.
        runBlocking {
            SettingsRepository(context).apply {
            writeSetting(SettingKeys.connectOnBoot, false)
            writeSetting(SettingKeys.autoConnectUntrustedWifi, false)
            writeSetting(SettingKeys.dnsOverride, "VPN_DEFAULT")
            writeSetting(SettingKeys.customDns, "")
            }
        }
        Dispatchers.resetMain()
    }

    /** Nothing listens on port 9, so the subscription fetch fails and the cache is used. */
    private fun viewModel(locationContext: Context = context): SettingsViewModel {
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").build().create(AccountApi::class.java)
        return SettingsViewModel(
            SettingsRepository(context),
            AccountRepository(api),
            NetworkMonitor(context),
            ConnectionSettingsStore(locationContext),
            XrayEngine(context),
        )
    }

    @Test
    fun failedMockLocationCheckOpensTheHelpDialogAndLeavesTheFlagOff() = runBlocking {
        // A context without a location service makes the probe fail.
        val noLocation = object : ContextWrapper(context) {
            override fun getSystemService(name: String): Any? =
                if (name == Context.LOCATION_SERVICE) null else super.getSystemService(name)
        }
        val vm = viewModel(noLocation)
        // join waits for the returned job, so the help flag and the store are read after the check
        // has finished.
        vm.setMockLocation(true).join()
        assertTrue(vm.showMockLocationHelp.value)
        assertFalse(SettingsRepository(context).combinedFlow.first().mockLocationEnabled)
        vm.dismissMockLocationHelp()
        assertFalse(vm.showMockLocationHelp.value)
    }

    @Test
    fun trustingAndForgettingAWifiNetworkUpdatesTheTrustedList() = runBlocking {
        val vm = viewModel()
        // Passes the test's coroutine scope; afterwards the SSID must be in the stored trusted
        // list.
        SuspendFetch(vm, "Home Wi-Fi", null, 2).invoke(this)
        assertTrue("Home Wi-Fi" in SettingsRepository(context).combinedFlow.first().trustedWifiSsids)
        SignInAction(vm, "Home Wi-Fi", 0).invoke()
        // takeIf turns the condition into a value, so waitFor keeps polling until the SSID has
        // left the list.
        waitFor { SettingsRepository(context).combinedFlow.first().takeIf { "Home Wi-Fi" !in it.trustedWifiSsids } }
        // Makes the runBlocking body, and so the test method, return Unit, as JUnit needs test
        // methods that return nothing.
        Unit
    }

    private suspend fun <T : Any> waitFor(read: suspend () -> T?): T {
        // Polls up to 100 times, 20 ms apart, about two seconds in all, and returns the first
        // non-null read. If none arrives, the test fails.
        repeat(100) {
            read()?.let { return it }
            kotlinx.coroutines.delay(20)
        }
        throw AssertionError("value never arrived")
    }
}
