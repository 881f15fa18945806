/*
 * Receive and transmit byte rates, stamped by default with epoch milliseconds at construction.
 */
package com.quavilia.android.domain.model

data class BandwidthSample(
    val timestamp: Long = System.currentTimeMillis(),
    val rxBytesPerSec: Long = 0,
    val txBytesPerSec: Long = 0,
)
