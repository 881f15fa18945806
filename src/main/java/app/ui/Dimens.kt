package app.ui

import androidx.compose.ui.unit.dp

/**
 * Spacing and sizes of the app. The screens name the same steps several ways (xs / spacingXs /
 * spaceXs); each spelling is the same step here.
 */
object Dimens {
    // The spacing scale
    val xxs = 2.dp
    val xs = 4.dp
    val sm = 8.dp
    val md = 16.dp
    val lg = 24.dp
    val xl = 32.dp
    val xxl = 40.dp
    val xxxl = 56.dp

    val spacingTiny = xs
    val spacingXs = xs
    val spacingSmall = sm
    val spacingSm = sm
    val Small = sm
    val spacingMedium = md
    val spacingMd = md
    val spacingLarge = lg
    val spacingLg = lg
    val spacingXLarge = xl
    val spaceXs = xs
    val spaceSm = sm
    val spaceMd = md
    val spaceLg = lg
    val spacing = md

    // Layout
    val contentPadding = 20.dp
    val horizontalPadding = 20.dp
    val screenHorizontal = 20.dp
    val cardPadding = md
    val blockSpacing = lg
    val sectionSpacing = lg
    val sectionGap = lg
    val groupSpacing = md
    val footerSpacing = lg
    val bottomSpacing = xl
    val bottomPadding = xl
    val itemSpacing = 12.dp
    val gap = 12.dp
    val iconSpacing = 12.dp
    val iconLabelSpacing = sm
    val labelIndicatorSpacing = sm
    val buttonGap = 12.dp
    val buttonSpacing = 12.dp
    val bulletGap = sm
    val bulletRowPadding = xs
    val codeSpacing = sm

    // Parts
    val indicatorSize = 20.dp
    val dotSize = 8.dp
    val dotSpacing = 6.dp
    val chipHeight = 32.dp
    val chipPaddingHorizontal = 12.dp
    val bannerIconSize = 20.dp
    val bannerPaddingHorizontal = md
    val bannerPaddingVertical = 12.dp
    val strokeWide = 3.dp
    val strokeNarrow = 1.5.dp
    val gaugeStrokeWidth = 10.dp
    val gaugeInset = 14.dp

    /** How far (in px) the status shakes sideways on an error. */
    const val shakeAmplitude = 12f
}
