/*
 * Provides shared Compose building blocks for full-screen panels, headings, alerts, linked text
 * and a small settings screen. The composables that read theme values look them up from
 * LocalThemeTokens. showPanel is the outer frame: it places caller content in a width-capped
 * column that clears the system bars and keyboard. showSettingsScreen fills that frame with a
 * clickable label, a title block from showTitleAndSubtitle and the caller's actions, in that
 * order.
 */
package app.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.Dimens
import app.ui.LocalThemeTokens
import app.ui.ScreenMetrics
import app.ui.TextStyles
import app.ui.ThemeColors
import com.quavilia.flutter.app.R

// Shared screen and status composables.
val maxContentWidth = 560.dp

/**
 * Layers a base-colour box, an optional glow box and the content column. Later Box children draw
 * on top, so the gradient sits between the base colour and the content.
 */
@Composable
fun showPanel(
    modifier: Modifier = Modifier,
    verticalPadding: Dp = 0.dp,
    showGlow: Boolean = false,
    scrollable: Boolean = true,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable ColumnScope.() -> Unit
) {
    val tokens = LocalThemeTokens.current
    val base = ThemeColors.surfaceDark

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(base)
    ) {
        // Glass theme: cyan -> blue -> base gradient down the full screen.
        if (showGlow && tokens.isGlass) {
            // Gradient stops run cyan at the top, blue at 42 %, and the base colour from 80 %
            // down. The lowest fifth is flat base colour, so the glow fades out before the bottom
            // edge.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            0f to ThemeColors.glowCyan,
                            0.42f to ThemeColors.glowBlue,
                            0.8f to base,
                            1f to base
                        )
                    )
            )
        }

        // The outer column applies the status-bar and keyboard insets. It scrolls only when
        // scrollable is true, so a caller that passes false must make its content fit the screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.statusBars)
                .imePadding()
                .then(if (scrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The width is capped at maxContentWidth and then padded. Because the outer column
            // centres it, wide screens show a centred 560dp strip.
            Column(
                modifier = Modifier
                    .widthIn(max = maxContentWidth)
                    .fillMaxWidth()
                    .padding(horizontal = Dimens.screenHorizontal)
                    .padding(top = ScreenMetrics.contentTop),
                verticalArrangement = verticalArrangement
            ) {
                content()
            }
            // The bottom gap is verticalPadding plus spacingLarge. For example, 0.dp plus
            // spacingLarge with the defaults.
            Spacer(modifier = Modifier.height(verticalPadding + Dimens.spacingLarge))
            // The navigation-bar inset is added as a spacer inside the scrolling column, so the
            // last content can scroll clear of the bar.
            Spacer(modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars))
        }
    }
}

/**
 * Draws a circular badge of the given size with two stacked accent-tinted icons, each 42 % of that
 * size. With the default 96.dp, each icon is about 40.3dp.
 */
@Composable
fun showOrbIcons(modifier: Modifier = Modifier, size: Dp = 96.dp) {
    val accent = LocalThemeTokens.current.accent.color
    // The halo is drawn before the clip, so the clip does not apply to it. The 35 % surface fill
    // and the 1.5dp accent ring then sit inside the circle.
    Box(
        modifier = modifier
            .size(size)
            .drawBehind {
                // Faint halo behind the orb.
                drawCircle(color = Color.White.copy(alpha = 0.06f))
            }
            .clip(CircleShape)
            .background(ThemeColors.surfaceDark.copy(alpha = 0.35f))
            .border(1.5.dp, accent, CircleShape)
            .semantics { role = Role.Image },
        contentAlignment = Alignment.Center
    ) {
        // Shield and lock are drawn on top of each other.
        InfoIcon(
            resId = R.drawable.pv_ic_orb_shield,
            tint = accent,
            size = size * 0.42f
        )
        InfoIcon(
            resId = R.drawable.pv_ic_orb_lock,
            tint = accent,
            size = size * 0.42f
        )
    }
}

/**
 * Shows a warning row only when there is text to show.
 */
@Composable
fun showAlertMessage(message: String?, modifier: Modifier = Modifier) {
    // Null, empty and whitespace-only messages render nothing. The check also lets message be used
    // as a non-null String below.
    if (message.isNullOrBlank()) return
    val amber = ThemeColors.warningYellow
    // Icon and text are merged into one polite live region, so a screen reader announces the whole
    // alert once when it changes.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) { liveRegion = LiveRegionMode.Polite },
        verticalAlignment = Alignment.Top
    ) {
        InfoIcon(
            resId = R.drawable.pv_ic_alert,
            tint = amber,
            size = 18.dp
        )
        // A padding-only spacer gives the gap between icon and text, sized by spacingSmall.
        Spacer(modifier = Modifier.padding(start = Dimens.spacingSmall))
        Text(
            text = message,
            color = amber,
            style = TextStyles.bodyLargeStyle
        )
    }
}

/**
 * Chooses between two heading forms by theme. A glass theme shows title, centred. Any other theme
 * shows headline on one line, start-aligned.
 */
@Composable
fun showTitleAndSubtitle(
    title: String,
    headline: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null
) {
    val tokens = LocalThemeTokens.current
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = if (tokens.isGlass) Alignment.CenterHorizontally else Alignment.Start
    ) {
        if (tokens.isGlass) {
            Text(
                text = title,
                modifier = Modifier.semantics { heading() },
                color = ThemeColors.textPrimary,
                style = TextStyles.titleStyle
            )
        } else {
            // Headline style shrunk to 84 % so it fits on one line.
            val headlineStyle = TextStyles.headlineStyle
            // Font size and line height are both scaled by 0.84 so the spacing stays in
            // proportion. For example, a 25sp headline becomes 21sp.
            Text(
                text = headline,
                modifier = Modifier.semantics { heading() },
                color = tokens.accent.color,
                maxLines = 1,
                style = headlineStyle.copy(
                    fontSize = headlineStyle.fontSize * 0.84f,
                    lineHeight = headlineStyle.lineHeight * 0.84f
                )
            )
        }
        // A null subtitle adds neither the spacer nor the text. An empty string still adds both.
        subtitle?.let {
            Spacer(modifier = Modifier.height(Dimens.spacingSmall))
            Text(
                text = it,
                color = ThemeColors.textMuted,
                textAlign = if (tokens.isGlass) TextAlign.Center else TextAlign.Start,
                style = TextStyles.subtitleStyle
            )
        }
    }
}

/**
 * Concatenates parts in list order into one text. Each pair is (text, URL or null).
 */
@Composable
fun showAnnotatedText(
    parts: List<Pair<String, String?>>,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyles.labelStyle,
    color: Color = ThemeColors.successGreen,
    textAlign: TextAlign = TextAlign.Center
) {
    val accent = LocalThemeTokens.current.accent.color
    // A part with a second value becomes a link to that URL.
    val annotated = buildAnnotatedString {
        // For example, listOf("Read the " to null, "terms" to url) gives "Read the terms", with
        // only "terms" in the accent colour and linked to url.
        parts.forEach { (text, highlight) ->
            if (highlight == null) {
                append(text)
            } else {
                // A URL link annotation with no listener is opened by Compose through the platform
                // URI handler when tapped.
                withLink(LinkAnnotation.Url(highlight, TextLinkStyles(SpanStyle(color = accent)))) {
                    append(text)
                }
            }
        }
    }

    // The color argument applies to the whole text. Linked parts override it with the accent
    // colour from their span style.
    Text(
        text = annotated,
        modifier = modifier.fillMaxWidth(),
        color = color,
        style = style,
        textAlign = textAlign
    )
}

/**
 * Builds a screen on showPanel's defaults: no glow and scrollable.
 */
@Composable
fun showSettingsScreen(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    actionLabel: String = "Settings",
    headline: String? = null,
    subtitle: String? = null,
    actions: @Composable () -> Unit
) {
    showPanel(modifier = modifier) {
        // Tapping this label, not a separate button, is what calls onBack.
        Text(
            text = actionLabel,
            modifier = Modifier.clickable(onClick = onBack),
            color = ThemeColors.textMuted,
            style = TextStyles.labelStyle
        )
        // When headline is null, title is used for both forms, so a non-glass theme shows the
        // title in the shrunken headline style.
        showTitleAndSubtitle(
            title = title,
            headline = headline ?: title,
            subtitle = subtitle
        )
        // Caller actions are placed after the heading, inside the same width-capped column.
        actions()
    }
}
