/*
 * An immutable snapshot of the speed test screen, replaced whole through copy.
 */
package app.speedtest

data class SpeedUi(
    val phase: SpeedTestPhase,
    val pingMs: Long?,
    val download: Double?,
    val upload: Double?,
    val progress: Float,
    val error: String?,
    val history: List<SpeedResult>
)
