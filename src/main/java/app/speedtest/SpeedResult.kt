/*
 * One finished speed test, serializable with kotlinx. The explicit serial name fixes the type's
 * encoded name.
 */
package app.speedtest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.quavilia.android.ui.screens.tools.SpeedResult")
data class SpeedResult(
    val downloadMbps: Double,
    val uploadMbps: Double,
    val pingMs: Long? = null,
    val serverName: String,
    val timestamp: Long
)
