package app.monitor

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkMonitorCallback(
    val eventSink: z7.p_2,
    val ssidProvider: NetworkMonitor
) : ConnectivityManager.NetworkCallback() {

    /**
     * Stays null until the first capabilities update, so that update never emits a transport
     * change.
     */
    var wasConnected: Boolean? = null

    override fun onAvailable(network: Network) {
        (eventSink as z7.o_2).l(NetworkAvailable)
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        val isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        if (wasConnected != null && wasConnected != isWifi) {
            (eventSink as z7.o_2).l(NetworkTransportChanged(isWifi))
        }
        // WifiConnected fires only when entering Wi-Fi, not on repeated updates; a null SSID emits
        // nothing.
        if (isWifi && wasConnected != true) {
            val ssid = ssidProvider.currentSsid()
            if (ssid != null) (eventSink as z7.o_2).l(WifiConnected(ssid))
        }
        wasConnected = isWifi
    }

    override fun onLost(network: Network) {
        (eventSink as z7.o_2).l(NetworkLost)
    }
}
