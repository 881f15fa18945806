/*
 * Immutable rx/tx counters, totals and history, defaulting to zero or empty.
 */
package app.compose

data class Throughput(
    val rx: Long = 0L,
    val tx: Long = 0L,
    val totalRx: Long = 0L,
    val totalTx: Long = 0L,
    val history: List<Long> = emptyList(),
)
