package app.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.ConnectionLabels
import app.ui.Dimens
import app.ui.LocalThemeTokens
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui3.BannerLevel
import app.ui3.InfoIcon
import java.util.Locale

/** Background of a selected chip or a banner of the level. */
fun levelBackground(level: BannerLevel): Color = when (level) {
    BannerLevel.Secure -> ThemeColors.successBackground
    BannerLevel.Warning -> ThemeColors.warning.copy(alpha = 0.12f)
    BannerLevel.Danger -> ThemeColors.errorBackground
    BannerLevel.Info -> ThemeColors.infoBackground
    BannerLevel.Neutral -> ThemeColors.textSecondary.copy(alpha = 0.06f)
}

/** The colour of the level's dot, icon and accent text. */
fun BannerLevel.contentColor(): Color = when (this) {
    BannerLevel.Secure -> ThemeColors.success
    BannerLevel.Warning -> ThemeColors.warning
    BannerLevel.Danger -> ThemeColors.error
    BannerLevel.Info -> ThemeColors.info
    BannerLevel.Neutral -> ThemeColors.textMuted
}

/**
 * Text on the level's background. Only Info and Neutral differ from contentColor, which keeps their
 * text readable.
 */
fun BannerLevel.textColor(): Color = when (this) {
    BannerLevel.Info -> ThemeColors.infoText
    BannerLevel.Neutral -> ThemeColors.textSecondary
    else -> contentColor()
}

/** The level's colour for a summary line (contentColor under the name the cards use). */
fun containerColor(level: BannerLevel): Color = level.contentColor()

/**
 * A status chip: a pill with a dot of the level's colour and a
 * label. Selected takes the level's background and text colour; dimmed sits darker. Large chips
 * are 30 tall with the label in capitals. pulse makes the dot breathe unless animations are off.
 */
@Composable
fun StatusPill(
    text: String,
    variant: BannerLevel,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    large: Boolean = false,
    dimmed: Boolean = false,
    showIcon: Boolean = true,
    annotated: AnnotatedString? = null,
    pulse: Boolean = false,
) {
    // Selected takes precedence over dimmed.
    val background = when {
        selected -> levelBackground(variant)
        dimmed -> ThemeColors.background.copy(alpha = 0.5f)
        else -> ThemeColors.textSecondary.copy(alpha = 0.06f)
    }
    val borderColor = if (selected) variant.contentColor().copy(alpha = 0.3f) else ThemeColors.divider
    val textColor = if (selected) variant.textColor() else ThemeColors.textSecondary
    val shape = RoundedCornerShape(percent = 50)
    Row(
        modifier = modifier
            .height(if (large) 30.dp else Dimens.chipHeight)
            .clip(shape)
            .background(background)
            .border(1.dp, borderColor, shape)
            .padding(horizontal = if (large) 12.dp else Dimens.chipPaddingHorizontal),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showIcon) {
            val dotAlpha = if (pulse && !ConnectionLabels.LocalAnimationsDisabled.current) {
                rememberInfiniteTransition(label = "pulse")
                    .animateFloat(1f, 0.35f, infiniteRepeatable(tween(900), RepeatMode.Reverse), label = "dot").value
            } else {
                1f
            }
            Box(Modifier.size(Dimens.dotSize).alpha(dotAlpha).clip(CircleShape).background(variant.contentColor()))
            Spacer(Modifier.width(Dimens.dotSpacing))
        }
        val style = if (large) TextStyles.labelCaps else TextStyles.chip
        // The annotated label takes precedence; capitals apply only to the plain label of a large chip.
        if (annotated != null) {
            Text(annotated, color = textColor, style = style, maxLines = 1, overflow = TextOverflow.Ellipsis)
        } else {
            Text(if (large) text.uppercase(Locale.ROOT) else text, color = textColor, style = style, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** A chip of Home's status row: [StatusPill] in the level's colours, [detail] in place of [text] when given. */
@Composable
fun HomeStatusPill(text: String, level: BannerLevel, pulsing: Boolean = false, detail: AnnotatedString? = null) =
    StatusPill(text, level, selected = true, annotated = detail, pulse = pulsing)

/** The app's card: the theme's card shape, surface and border around padded content. */
@Composable
fun PVCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    val tokens = LocalThemeTokens.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(tokens.cardShape)
            .background(tokens.getSurfaceColor())
            .border(1.dp, if (tokens.isGlass) tokens.getBorderColor() else ThemeColors.divider, tokens.cardShape)
            .padding(Dimens.cardPadding),
        content = content,
    )
}

/** A drawable icon of size dp in the theme's icon colour unless a tint is given. */
@Composable
fun IconContent(
    @DrawableRes iconRes: Int,
    contentDescription: String? = null,
    tint: Color = LocalThemeTokens.current.colors.iconColor,
    size: Int = 24,
    modifier: Modifier = Modifier,
) {
    InfoIcon(resId = iconRes, tint = tint, size = size.dp, modifier = modifier, contentDescription = contentDescription)
}

/** A small label in the given colour, with a leading dot when dot is set (StatusLabel). */
@Composable
fun StatusBadge(text: String, color: Color, modifier: Modifier = Modifier, dot: Boolean = false) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        if (dot) {
            Box(Modifier.size(6.dp).clip(CircleShape).background(color))
            Spacer(Modifier.width(4.dp))
        }
        Text(text.uppercase(Locale.ROOT), color = color, style = TextStyles.labelCaps)
    }
}

/** The small muted label over a field or value. */
@Composable
fun FieldLabel(text: String, modifier: Modifier = Modifier) {
    Text(text.uppercase(Locale.ROOT), modifier = modifier, color = ThemeColors.textMuted, style = TextStyles.labelCaps)
}

/** A rounded tile in the accent's faint tint that holds an icon in the accent. */
@Composable
fun IconBadge(size: androidx.compose.ui.unit.Dp, content: @Composable () -> Unit) {
    val tokens = LocalThemeTokens.current
    Box(
        modifier = Modifier.size(size).clip(RoundedCornerShape(size / 4)).background(tokens.getSurfaceColor()),
        contentAlignment = Alignment.Center,
    ) {
        androidx.compose.runtime.CompositionLocalProvider(androidx.compose.material3.LocalContentColor provides tokens.accent.color) {
            content()
        }
    }
}

/**
 * A banner on the level's background: the level's icon (a check
 * for Secure, an alert otherwise) unless iconRes names one, the title, an optional subtitle, an
 * action link when both actionText and onAction are given, and a dismiss button when onDismiss is.
 */
@Composable
fun alertBanner(
    level: BannerLevel,
    title: String,
    subtitle: String? = null,
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int = 0,
    actionText: String? = null,
    onAction: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
) {
    val shape = RoundedCornerShape(14.dp)
    val icon = if (iconRes != 0) iconRes else if (level == BannerLevel.Secure) com.quavilia.flutter.app.R.drawable.pv_ic_check else com.quavilia.flutter.app.R.drawable.pv_ic_alert
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(levelBackground(level))
            .border(1.dp, level.contentColor().copy(alpha = 0.3f), shape)
            .padding(horizontal = Dimens.bannerPaddingHorizontal, vertical = Dimens.bannerPaddingVertical),
        verticalAlignment = Alignment.Top,
    ) {
        InfoIcon(resId = icon, tint = level.contentColor(), size = Dimens.bannerIconSize, modifier = Modifier.padding(top = 1.dp))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f), verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(2.dp)) {
            Text(title, modifier = Modifier.semantics { heading() }, color = ThemeColors.textPrimary, style = TextStyles.bodyMediumStyle)
            if (subtitle != null) {
                Text(subtitle, color = ThemeColors.textSecondary, style = TextStyles.bodyLargeStyle)
            }
            if (actionText != null && onAction != null) {
                Text(
                    actionText,
                    modifier = Modifier.padding(top = 2.dp).clickable(role = androidx.compose.ui.semantics.Role.Button, onClick = onAction),
                    color = level.textColor(),
                    style = TextStyles.bodyMediumStyle,
                )
            }
        }
        if (onDismiss != null) {
            Box(
                Modifier.size(32.dp).clip(CircleShape).clickable(role = androidx.compose.ui.semantics.Role.Button, onClick = onDismiss),
                contentAlignment = Alignment.Center,
            ) {
                InfoIcon(resId = com.quavilia.flutter.app.R.drawable.pv_ic_close, tint = ThemeColors.textMuted, size = 18.dp, contentDescription = "Dismiss")
            }
        }
    }
}
