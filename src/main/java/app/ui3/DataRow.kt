package app.ui3

/**
 * A single label/value data row.
 *
 * @param label Display key text.
 * @param value Display value text.
 * @param tone Optional tone of the row.
 * @param copyValue Optional value for copying.
 */
data class DataRow(
    val label: String,
    val value: String,
    val tone: BannerLevel? = null,
    val copyValue: String? = null,
)
