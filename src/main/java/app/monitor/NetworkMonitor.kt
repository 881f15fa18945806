package app.monitor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The device's network as the app sees it: online or not, the Wi-Fi SSID, and a flow of changes.
 */
class NetworkMonitor(val context: Context) {

    /**
     * Network changes while collected. Each collector registers its own [NetworkMonitorCallback]
     * for networks with internet access, unregistered when collection stops.
     */
    val events: Flow<NetworkEvent> = callbackFlow {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = NetworkMonitorCallback(this, this@NetworkMonitor)
        manager.registerNetworkCallback(NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), callback)
        awaitClose { manager.unregisterNetworkCallback(callback) }
    }

    /** True when the active network has internet access. */
    fun isOnline(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = manager.getNetworkCapabilities(manager.activeNetwork ?: return false) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * The SSID of the joined Wi-Fi without its quotes, or null when not on Wi-Fi or when the
     * system hides it (no location permission gives "<unknown ssid>").
     */
    @Suppress("DEPRECATION")
    fun currentSsid(): String? {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return null
        val ssid = wifi.connectionInfo?.ssid ?: return null
        if (ssid.isBlank() || ssid == WifiManager.UNKNOWN_SSID || ssid == "0x") return null
        return ssid.removeSurrounding("\"")
    }
}
