package app.ui

import androidx.compose.ui.graphics.Color

/** The accent colour the user picks under Appearance; Frost is the default. */
enum class AccentColor(val color: Color) {
    Frost(Color(0xFF88C0D0)),
    Glacier(Color(0xFF81A1C1)),
    Ocean(Color(0xFF5E81AC)),
    Mint(Color(0xFF8FBCBB)),
    Moss(Color(0xFFA3BE8C)),
    Sun(Color(0xFFEBCB8B)),
    Ember(Color(0xFFD08770)),
    Rose(Color(0xFFBF616A)),
    Plum(Color(0xFFB48EAD)),
    ;

    /** The accent itself. */
    val accent: Color get() = color

    /** The accent where it marks the selected item. */
    val primary: Color get() = color

    /** A lighter tint of the accent, for highlighted text and cursors. */
    val highlight: Color get() = Color(
        red = color.red + (1f - color.red) * 0.35f,
        green = color.green + (1f - color.green) * 0.35f,
        blue = color.blue + (1f - color.blue) * 0.35f,
    )
}
