package com.quavilia.android.stealth

/** How a Stealth server disguises its traffic; [label] is the short name, [displayName] the row text. */
enum class ConnectionType(val label: String, val displayName: String) {
    REALITY("Reality", "Reality (TCP)"),
    REALITY_VISION("Vision", "Reality Vision"),
    XHTTP("XHTTP", "Reality over XHTTP"),
    CDN("CDN", "WebSocket via CDN"),
}
