package app.security

import app.ui3.BannerLevel

/**
 * One check; the grid layout shows result and meta, the list layout signalValue and copy.
 */
data class Check(
    val icon: Int,
    val title: String,
    val result: String,
    val signalValue: String,
    val tone: BannerLevel,
    val meta: String?,
    val metaMono: Boolean = false,
    val copy: String? = null,
    // Passed to the tap handler when this check is tapped; null = not tappable.
    val onClick: String? = "vpn",
)
