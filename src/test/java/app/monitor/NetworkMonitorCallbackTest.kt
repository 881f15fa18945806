/*
 * Feeds NetworkMonitorCallback a sequence of capability changes and a loss inside a channelFlow,
 * which hands it the producer scope to send events into, and collects what it sends. The Wi-Fi
 * name comes from the shadow WifiManager, set before the monitor is built.
 */
package app.monitor

import android.app.Application
import android.content.Context
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkMonitorCallbackTest {

    /**
     * A capabilities object with only the chosen transport; nothing else is set on it.
     */
    private fun caps(wifi: Boolean) = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    /** Joining Wi-Fi reports its SSID once; a switch of transport is reported only after the first update. */
    @Test
    fun wifiJoinAndTransportChangesAreReported() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The callback reads this SSID when it sees a Wi-Fi transport.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Cafe") })
        val monitor = NetworkMonitor(context)
        val net = ShadowNetwork.newInstance(1)

        // toList returns once the block has run to its end, so the list holds every event sent in
        // the four calls.
        val events = channelFlow {
            val callback = NetworkMonitorCallback(this, monitor)
            // The first update only sets the starting transport (cellular) and sends nothing.
            callback.onCapabilitiesChanged(net, caps(wifi = false))
            // Cellular to Wi-Fi sends the transport change and then WifiConnected with "Cafe".
            callback.onCapabilitiesChanged(net, caps(wifi = true))
            // The same transport again sends nothing more.
            callback.onCapabilitiesChanged(net, caps(wifi = true))
            callback.onLost(net)
        }.toList()

        assertEquals(listOf(NetworkTransportChanged(true), WifiConnected("Cafe"), NetworkLost), events)
    }
}
