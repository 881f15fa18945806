package app.ui

/** The look of the app: Glass (calm, one tap to connect) or Signal (every detail, live). */
enum class ThemeStyle {
    Glass,
    Signal,
}
