package app.ui3

/** Look of a kit button: filled with the accent, outlined, or filled red. */
enum class ButtonStyle {
    Primary,
    Secondary,
    Destructive,
}

/** Height of a kit button. */
enum class ButtonSize {
    Regular,
    Small,
}
