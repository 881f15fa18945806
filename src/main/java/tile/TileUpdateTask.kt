package tile

import com.quavilia.android.service.VpnTileService
import kotlinx.coroutines.CoroutineScope

/** While the tile is listening: redraws it on every connection-state and server change. */
class TileUpdateTask(private val service: VpnTileService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val manager = service.connectionManager
        kotlinx.coroutines.flow.combine(manager.connectionState, manager.connectedServer) { _, _ -> }
            .collect { service.updateTile() }
    }
}
