/*
 * Groups the three ways the home screen starts a connection, each passing the same server,
 * protocol and optional stealth server to the view model's connection manager. startAndConnect
 * starts the VPN service first; retry goes through the stealth connect path.
 */
package app.compose

import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.domain.model.VpnProtocol
import com.quavilia.android.stealth.StealthServer
import home.HomeViewModel

/** The connect coroutines — [connect], [startAndConnect], [retry]. */
internal object ConnectRoutine {

    suspend fun connect(vm: HomeViewModel, server: ServerInfo, protocol: VpnProtocol, stealthServer: StealthServer?) {
        vm.connectionManager.connect(server, protocol, stealthServer)
    }

    suspend fun startAndConnect(vm: HomeViewModel, server: ServerInfo, protocol: VpnProtocol, stealthServer: StealthServer?) {
        vm.startVpnService()
        vm.connectionManager.connect(server, protocol, stealthServer)
    }

    /**
     * If the stealth attempt throws, the exception still reaches the caller, but only after the
     * finally block has reset the flag.
     */
    suspend fun retry(vm: HomeViewModel, server: ServerInfo, protocol: VpnProtocol, stealthServer: StealthServer?) {
        try {
            vm.connectionManager.connectStealth(server, protocol, stealthServer)
        } finally {
            /* Clear the reconnecting flag once the attempt ends, success or failure. */
            vm.reconnecting = false
        }
    }
}
