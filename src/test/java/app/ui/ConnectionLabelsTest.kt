/*
 * Checks that with the reconnecting flag, DISCONNECTED and ERROR both become Reconnecting while
 * CONNECTED stays Connected, and that Reconnecting offers cancelling.
 */
package app.ui

import com.quavilia.android.domain.model.VpnConnectionState
import org.junit.Assert.assertEquals
import org.junit.Test

class ConnectionLabelsTest {
    @Test
    fun reconnectingFlagTurnsADropIntoReconnectingButNotAConnection() {
        assertEquals(ConnectionState.Reconnecting, ConnectionLabels.toUiState(VpnConnectionState.DISCONNECTED, true))
        assertEquals(ConnectionState.Reconnecting, ConnectionLabels.toUiState(VpnConnectionState.ERROR, true))
        // Without the flag an error stays Error.
        assertEquals(ConnectionState.Error, ConnectionLabels.toUiState(VpnConnectionState.ERROR, false))
        assertEquals(ConnectionState.Connected, ConnectionLabels.toUiState(VpnConnectionState.CONNECTED, true))
        assertEquals("Cancel connecting", ConnectionLabels.actionLabel(ConnectionState.Reconnecting))
    }
}
