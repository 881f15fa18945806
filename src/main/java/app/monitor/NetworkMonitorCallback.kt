/*
 * Turns connectivity callbacks into NetworkEvent values sent to a producer channel with trySend,
 * which never suspends the callback thread. wasWifi carries the transport seen by the previous
 * capabilities update from one call to the next.
 */
package app.monitor

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.ProducerScope

class NetworkMonitorCallback(
    val eventSink: ProducerScope<NetworkEvent>,
    val ssidProvider: NetworkMonitor
) : ConnectivityManager.NetworkCallback() {

    var wasWifi: Boolean? = null

    override fun onAvailable(network: Network) {
        eventSink.trySend(NetworkAvailable)
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        val isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        // The first update reports no transport change, since there is nothing yet to compare
        // with.
        if (wasWifi != null && wasWifi != isWifi) {
            eventSink.trySend(NetworkTransportChanged(isWifi))
        }
        // The SSID is looked up only when Wi-Fi begins, including on the first update; a null SSID
        // sends nothing.
        if (isWifi && wasWifi != true) {
            val ssid = ssidProvider.currentSsid()
            if (ssid != null) eventSink.trySend(WifiConnected(ssid))
        }
        wasWifi = isWifi
    }

    override fun onLost(network: Network) {
        eventSink.trySend(NetworkLost)
    }
}
