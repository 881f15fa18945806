package app.vpn.core

import com.wireguard.android.backend.Tunnel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The one tunnel the VPN service brings up and down; the backend reports its state here. */
class WireGuardTunnel(private val tunnelName: String) : Tunnel {
    private val _state = MutableStateFlow(Tunnel.State.DOWN)
    val state: StateFlow<Tunnel.State> = _state.asStateFlow()

    override fun getName(): String = tunnelName

    override fun onStateChange(newState: Tunnel.State) {
        _state.value = newState
    }

    /** True while the interface is up. */
    fun available(): Boolean = _state.value == Tunnel.State.UP
}
