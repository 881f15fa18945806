package app.vpn.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Whether the device has a usable network right now (the VPN's own network aside). */
class Connectivity(private val context: Context) {
    fun isOnline(): Boolean = try {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val network = manager?.activeNetwork
        val caps = network?.let { manager.getNetworkCapabilities(it) }
        if (caps != null) {
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            @Suppress("DEPRECATION")
            manager?.activeNetworkInfo?.isConnected == true
        }
    } catch (_: Exception) {
        true
    }
}
