package theme

import app.ui.Dimens

/** The paywall's spacing steps, on the app's scale. */
object Spacing {
    val small = Dimens.sm
    val medium = Dimens.md
    val large = Dimens.lg
}
