package app.monitor

/**
 * What [NetworkMonitor.events] reports: a network became available or was lost, the transport
 * switched between Wi-Fi and mobile, or Wi-Fi was joined ([WifiConnected]).
 */
sealed class NetworkEvent

data object NetworkAvailable : NetworkEvent()

data object NetworkLost : NetworkEvent()

/** The default network switched transport; [isWifi] tells which one it is now. */
data class NetworkTransportChanged(val isWifi: Boolean) : NetworkEvent()
