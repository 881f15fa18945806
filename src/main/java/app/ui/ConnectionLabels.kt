package app.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.quavilia.android.domain.model.VpnConnectionState
import kotlin.NoWhenBranchMatchedException

object ConnectionLabels {
    // Whether system animations are switched off (animator duration scale of 0)
    @JvmField
    val LocalAnimationsDisabled: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { false }

    // Label of the connect button for the given state
    @JvmStatic
    fun actionLabel(state: ConnectionState): String {
        // Depends on ConnectionState declaration order. Ordinals 1, 2 and 4 share the "Cancel
        // connecting" label.
        return when (state.ordinal) {
            0 -> "Connect"
            1, 2, 4 -> "Cancel connecting"
            3 -> "Disconnect"
            5 -> "Disconnecting"
            6 -> "Try again"
            else -> throw NoWhenBranchMatchedException()
        }
    }

    @JvmStatic
    fun toUiState(state: VpnConnectionState, reconnecting: Boolean): ConnectionState {
        // The switch map turns the VpnConnectionState ordinal into a branch number. Any value outside 1
        // to 6 throws.
        return when (VpnStateMapping.vpnStateCases[state.ordinal]) {
            // The reconnecting flag turns Disconnected, Connecting and Error into Reconnecting.
            // Connected and Disconnecting ignore it.
            1 -> if (reconnecting) ConnectionState.Reconnecting else ConnectionState.Disconnected
            2 -> if (reconnecting) ConnectionState.Reconnecting else ConnectionState.Connecting
            3 -> ConnectionState.Connected
            4 -> ConnectionState.Disconnecting
            5 -> ConnectionState.Reconnecting
            6 -> if (reconnecting) ConnectionState.Reconnecting else ConnectionState.Error
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
