/*
 * Wraps two callbacks as function objects: one passes a launch target to go with the stored
 * controller, the other maps a matrix into screen coordinates for a text input node.
 */
package app.nav

import androidx.compose.foundation.text.input.internal.LegacyPlatformTextInputServiceAdapter
import androidx.compose.ui.graphics.Matrix
import androidx.navigation.NavHostController
import app.shell.go

class GoTargetHandler(
    private val navController: NavHostController,
) : (LaunchTarget) -> Unit {
    override fun invoke(target: LaunchTarget) {
        go(navController, target)
    }
}

/**
 * Transforma la matriz a coordenadas de pantalla si el nodo sigue enlazado.
 */
class LocalToScreenTransform(
    private val node: LegacyPlatformTextInputServiceAdapter.LegacyPlatformTextInputNode,
) : (Matrix) -> Unit {
    override fun invoke(matrix: Matrix) {
        // If the coordinates are null or detached, the matrix is left as it was.
        node.layoutCoordinates
            ?.takeIf { it.isAttached }
            ?.transformToScreen(matrix)
    }
}
