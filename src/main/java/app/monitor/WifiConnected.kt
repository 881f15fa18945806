package app.monitor

/**
 * A network event carrying the SSID read when the device moves onto Wi-Fi.
 */
public data class WifiConnected(public val ssid: String) : NetworkEvent()
