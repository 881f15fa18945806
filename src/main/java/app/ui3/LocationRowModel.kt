package app.ui3

/** Data of one location row. */
data class LocationRowModel(
    val key: String,
    val code: String?,
    val title: String,
    val subtitle: String,
    val latencyMs: Long?,
    val measuring: Boolean,
    val connected: Boolean,
    val dedicated: Boolean,
    val favourite: Boolean,
    val hostname: String,
)
