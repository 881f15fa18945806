package app.ui3

/**
 * Tone of a banner, chip or data row. The colour maps in app.ui.components depend on this order.
 */
enum class BannerLevel {
    Secure,
    Warning,
    Danger,
    Info,
    Neutral,
}
