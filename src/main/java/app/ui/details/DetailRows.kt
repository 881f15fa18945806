/*
 * Builds the Compose pieces of a details screen and a set of standalone text and index helpers.
 * The three composables read the current theme tokens, and the theme's cardsEnabled flag decides
 * whether each piece is drawn as a bordered card or with plain theme colors and dividers. Each
 * composable merges its children into one accessibility node with a combined description. The row
 * list calls copyToClipboard when a row is long-pressed. The remaining functions do not depend on
 * the composables: they hit-test a point against a text line with a slop margin, validate and
 * clamp index ranges, classify code points as spaces or punctuation, and detect changes in bidi
 * direction.
 */
package app.ui.details

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.MultiParagraph
import androidx.compose.ui.text.TextGranularity
import androidx.compose.ui.text.TextInclusionStrategy
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.screens.pressEffect as tapFeedback
import app.ui.LocalThemeTokens as LocalAppearance
import app.ui.components.FieldLabel
import app.ui.components.IconBadge
import app.ui.components.containerColor as statusColor
import app.ui3.BannerLevel as SecurityStatus
import app.ui3.DataRow as DetailEntry
import theme.BaseRowHeight
import theme.BodyTextStyle
import theme.CardColor
import theme.CardInnerPadding
import theme.CardPadding
import theme.ContentGap
import theme.DetailTextStyle
import theme.DividerColor
import theme.HeadingTextStyle
import theme.IconSize
import theme.ItemDividerColor
import theme.LabelGap
import theme.LabelTextStyle
import theme.RowPadding
import theme.SectionGap
import theme.SubtitleTextStyle
import theme.TextPrimary
import theme.TextSecondary
import theme.TitleTextStyle
import theme.ValueTextStyle
import theme.emphasized
import kotlin.math.max
import kotlin.math.min

/**
 * Composable detail rows together with small text-layout and index helpers.
 */
object DetailRows {

    /** A card with an icon, a title, a status-colored subtitle and optional extra text. */
    @Composable
    fun showItemRow(
        iconRes: Int,
        title: String,
        result: String,
        tone: SecurityStatus,
        extra: String?,
        itemModifier: Modifier,
        emphasizeExtra: Boolean,
        onClick: (() -> Unit)?
    ) {
        val theme = LocalAppearance.current
        val shape = theme.cardShape
        // Clipping comes before the background and border, so both follow the theme's card shape.
        // The clickable modifier comes before padding, so the padded area is part of the touch
        // target as well.
        Column(
            modifier = itemModifier
                .clip(shape)
                .background(if (theme.cardsEnabled) theme.cardColor else CardColor, RectangleShape)
                .border(1.dp, if (theme.cardsEnabled) theme.borderColor else DividerColor, shape)
                .then(
                    if (onClick != null) {
                        // Only a card with onClick gets the press feedback and the Button role;
                        // without onClick the card has no click handling.
                        Modifier
                            .tapFeedback(shape)
                            .clickable(role = Role.Button, onClick = onClick)
                    } else {
                        Modifier
                    }
                )
                .padding(CardInnerPadding)
                .semantics(mergeDescendants = true) {
                    // For example, title "Wi-Fi" with result "Secure" is announced as "Wi-Fi:
                    // Secure"; the extra line is not part of the description.
                    contentDescription = "$title: $result"
                },
        ) {
            IconBadge(size = IconSize + 6.dp) {
                // The icon's description is null because the card's merged description already
                // names the item.
                Icon(painter = painterResource(iconRes), contentDescription = null)
            }
            Spacer(modifier = Modifier.height(ContentGap))
            // The title keeps the title style but uses the heading font size, and it is limited to
            // one line with the default overflow rather than an ellipsis.
            Text(
                text = title,
                color = TextPrimary,
                maxLines = 1,
                style = TitleTextStyle.copy(fontSize = HeadingTextStyle.fontSize)
            )
            Spacer(modifier = Modifier.height(2.dp))
            // The result text takes its color from the tone, and the subtitle style is given the
            // heading font weight.
            Text(
                text = result,
                color = statusColor(tone),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = SubtitleTextStyle.copy(fontWeight = HeadingTextStyle.fontWeight)
            )
            // The spacer and the extra line are added only when extra is non-null; emphasizeExtra
            // picks the emphasized detail style over the body style.
            if (extra != null) {
                Spacer(modifier = Modifier.height(LabelGap))
                Text(
                    text = extra,
                    color = TextSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = if (emphasizeExtra) DetailTextStyle.emphasized() else BodyTextStyle
                )
            }
        }
    }

    /** A labelled value with an optional suffix shown beside it. */
    @Composable
    fun LabeledValue(
        label: String,
        value: String,
        modifier: Modifier = Modifier,
        suffix: String? = null,
    ) {
        val theme = LocalAppearance.current
        val shape = theme.cardShape
        // Two separate then blocks select the styling. With cards on, the value gets a clipped,
        // bordered card and horizontal CardPadding. With cards off, it gets a drawn bottom divider
        // and no horizontal padding.
        Column(
            modifier = modifier
                .then(
                    if (theme.cardsEnabled) {
                        Modifier
                            .clip(shape)
                            .background(theme.cardColor, RectangleShape)
                            .border(1.dp, theme.borderColor, shape)
                    } else {
                        Modifier
                    }
                )
                .then(
                    if (!theme.cardsEnabled) {
                        // Without cards, each value is separated by a bottom line.
                        Modifier.drawBehind {
                            // drawBehind sits before padding, so size covers the padded area and
                            // the line runs along the outer bottom edge.
                            drawLine(
                                color = DividerColor,
                                start = Offset(0f, size.height),
                                end = Offset(size.width, size.height),
                                strokeWidth = 1.dp.toPx()
                            )
                        }
                    } else {
                        Modifier
                    }
                )
                .padding(
                    horizontal = if (theme.cardsEnabled) CardPadding else 0.dp,
                    vertical = ContentGap
                )
                .semantics(mergeDescendants = true) {
                    // For example, label "Speed", value "42" and suffix "ms" give "Speed: 42 ms".
                    // The suffix is included whenever it is non-null.
                    contentDescription = if (suffix != null) "$label: $value $suffix" else "$label: $value"
                }
        ) {
            FieldLabel(text = label)
            Spacer(modifier = Modifier.height(SectionGap))
            // Bottom alignment, together with the suffix's 3dp bottom padding, places the smaller
            // suffix text near the bottom of the larger value.
            Row(verticalAlignment = Alignment.Bottom) {
                Text(
                    text = value,
                    color = TextPrimary,
                    maxLines = 1,
                    style = ValueTextStyle.copy(fontSize = SubtitleTextStyle.fontSize)
                )
                // The suffix is hidden when the value is exactly the placeholder character that
                // showItemList shows for blank values.
                if (suffix != null && value != "\u2014") {
                    Spacer(modifier = Modifier.width(SectionGap))
                    Text(
                        text = suffix,
                        modifier = Modifier.padding(bottom = 3.dp),
                        color = TextSecondary,
                        style = DetailTextStyle
                    )
                }
            }
        }
    }

    /**
     * A divided list of label/value entries; entries with a copy value copy it on long press.
     * With a large font scale, label and value are stacked instead of side by side.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun showItemList(items: List<DetailEntry>, modifier: Modifier = Modifier) {
        val context = LocalContext.current
        // The threshold is inclusive: a font scale of 1.3 keeps label and value side by side,
        // while 1.5 stacks them.
        val largeFont = LocalDensity.current.fontScale >= 1.5f
        Column(modifier = modifier.fillMaxWidth()) {
            // This top divider sits above the first row, and every row adds its own divider below.
            // As a result, n items draw n + 1 lines, and an empty list draws only this one.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(DividerColor, RectangleShape)
            )
            items.forEach { item ->
                val status = item.tone
                // A null tone falls back to the primary text color.
                val valueColor = if (status != null) statusColor(status) else TextPrimary
                val copyValue = item.copyValue
                // Both layouts share this modifier. Vertical padding is applied last, so the
                // long-press area and the minimum height of BaseRowHeight + 16dp include it.
                val rowModifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = BaseRowHeight + 16.dp)
                    .then(
                        if (copyValue != null) {
                            // The tap handler is empty, so only a long press does anything. It
                            // copies copyValue, not the displayed value, and uses the label as the
                            // clip label; for example, label "IP Address" gives the action label
                            // "Copy ip address".
                            Modifier.combinedClickable(
                                onLongClickLabel = "Copy ${item.label.lowercase()}",
                                onLongClick = { context.copyToClipboard(item.label, copyValue) },
                                onClick = {}
                            )
                        } else {
                            Modifier
                        }
                    )
                    .semantics(mergeDescendants = true) {
                        // The description uses the raw value, so a blank value is announced blank
                        // rather than as the placeholder.
                        contentDescription = "${item.label}: ${item.value}"
                    }
                    .padding(vertical = RowPadding)
                // The stacked layout sets no maxLines, so label and value can wrap. The
                // side-by-side layout keeps each to one line.
                if (largeFont) {
                    Column(modifier = rowModifier) {
                        Text(
                            text = item.label.uppercase(),
                            color = TextSecondary,
                            style = LabelTextStyle
                        )
                        Spacer(modifier = Modifier.height(LabelGap))
                        // A value that is empty or only whitespace is replaced by the placeholder
                        // character.
                        Text(
                            text = if (item.value.isBlank()) "\u2014" else item.value,
                            color = valueColor,
                            style = DetailTextStyle.copy(fontSize = BodyTextStyle.fontSize)
                        )
                    }
                } else {
                    Row(
                        modifier = rowModifier,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The label has no weight, so the Row measures it first, and the value
                        // gets whatever width remains.
                        Text(
                            text = item.label.uppercase(),
                            color = TextSecondary,
                            maxLines = 1,
                            style = LabelTextStyle.copy(fontSize = BodyTextStyle.fontSize)
                        )
                        Spacer(modifier = Modifier.width(ContentGap))
                        // With weight 1 and end alignment, the value fills the remaining width
                        // flush right and is ellipsized when it does not fit.
                        Text(
                            text = if (item.value.isBlank()) "\u2014" else item.value,
                            modifier = Modifier.weight(1f),
                            color = valueColor,
                            textAlign = TextAlign.End,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = DetailTextStyle.copy(fontSize = BodyTextStyle.fontSize)
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(ItemDividerColor, RectangleShape)
                )
            }
        }
    }

    /** Copies [text] to the system clipboard and shows a toast (< API 33). */
    fun Context.copyToClipboard(label: String, text: String) {
        // The service is looked up by name and then type-checked.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE)
        // If the service is missing or of another type, the function returns without copying and
        // without a toast.
        val manager = clipboard as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText(label, text))
        // The toast is shown only below API 33 (TIRAMISU); from API 33 on, this function shows no
        // confirmation of its own.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show()
        }
    }

    /** Returns the line index for [position], or -1 if outside the padded bounds. */
    fun findLineAtPosition(
        layout: MultiParagraph,
        position: Offset,
        viewConfiguration: ViewConfiguration?,
    ): Int {
        // The slop widens the accepted area on all four sides; it is zero when no view
        // configuration is given.
        val paddingPx = viewConfiguration?.handwritingSlop ?: 0f
        // The line is chosen by the y position alone, and the check below then rejects points
        // outside that line's padded box. For example, with a slop of 10, a line from 0 to 20 and
        // a width of 100: y = 25, x = 50 returns the line, while y = 35 or x = -12 returns -1.
        val line = layout.getLineForVerticalPosition(position.y)
        if (position.y < layout.getLineTop(line) - paddingPx ||
            position.y > layout.getLineBottom(line) + paddingPx ||
            position.x < -paddingPx ||
            position.x > layout.width + paddingPx
        ) {
            return -1
        }
        return line
    }

    /** Returns the value stored for [key] in [config], or null. */
    fun <T> semanticsValueOrNull(config: SemanticsConfiguration, key: SemanticsPropertyKey<T>): T? =
        config.getOrElseNullable(key) { null }

    /**
     * The bounds are checked before the order. start = -1, end = 7, size = 5 throws
     * IndexOutOfBoundsException. start = 4, end = 2, size = 5 passes the bounds check and throws
     * IllegalArgumentException. end == size and start == end are both accepted, so the end is
     * exclusive and empty ranges are valid.
     */
    fun checkStartEnd(start: Int, end: Int, size: Int) {
        if (start < 0 || end > size) {
            throw IndexOutOfBoundsException("startIndex: $start, endIndex: $end, size: $size")
        }
        if (start > end) {
            throw IllegalArgumentException("startIndex: $start > endIndex: $end")
        }
    }

    /**
     * This follows the same rules and order as checkStartEnd; only the parameter names and
     * messages differ.
     */
    fun checkFromTo(fromIndex: Int, toIndex: Int, size: Int) {
        if (fromIndex < 0 || toIndex > size) {
            throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
        }
        if (fromIndex > toIndex) {
            throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
        }
    }

    /** Clamps [value] to the range from [lowerBound] to 1073741823. */
    fun clampToLimit(value: Int, lowerBound: Int): Int {
        // A lower bound above the cap cannot form a range, so it fails with
        // IllegalArgumentException before any clamping.
        require(lowerBound <= 1073741823) {
            String.format(
                "min (%s) must be less than or equal to max (%s)",
                Integer.valueOf(lowerBound),
                Integer.valueOf(1073741823)
            )
        }
        // For example, value 5 with lower bound 10 gives 10; value 2,000,000,000 with lower bound
        // 0 gives 1073741823.
        return min(max(value, lowerBound), 1073741823)
    }

    /** True for whitespace other than line separators, paragraph separators and '\n'. */
    fun isSpaceNotLineBreak(codePoint: Int): Boolean {
        // Non-space code points return false immediately. Among spaces, '\n' and the line and
        // paragraph separator categories are excluded. So ' ' and 160 give true, while '\n' and
        // U+2028 give false. '\r' is whitespace of the control type and is not '\n', so it gives
        // true.
        return if (isSpaceOrNbsp(codePoint)) {
            val type = Character.getType(codePoint)
            type != Character.PARAGRAPH_SEPARATOR.toInt() && type != Character.LINE_SEPARATOR.toInt() && codePoint != '\n'.code
        } else {
            false
        }
    }

    /**
     * Character.isWhitespace returns false for non-breaking spaces, so 160 is added explicitly.
     * Other non-breaking spaces such as U+2007 and U+202F are still excluded.
     */
    fun isSpaceOrNbsp(codePoint: Int): Boolean =
        Character.isWhitespace(codePoint) || codePoint == 160

    fun isPunctuation(codePoint: Int): Boolean {
        // Exactly seven punctuation categories count here, so symbols do not: '-' (dash) and '"'
        // (other punctuation) give true, while '$' (currency) and '+' (math) give false.
        val type = Character.getType(codePoint)
        return type == Character.CONNECTOR_PUNCTUATION.toInt() ||
            type == Character.DASH_PUNCTUATION.toInt() ||
            type == Character.END_PUNCTUATION.toInt() ||
            type == Character.FINAL_QUOTE_PUNCTUATION.toInt() ||
            type == Character.INITIAL_QUOTE_PUNCTUATION.toInt() ||
            type == Character.OTHER_PUNCTUATION.toInt() ||
            type == Character.START_PUNCTUATION.toInt()
    }

    /** True where the text direction changes at [offset]. */
    fun isWordBoundary(layout: TextLayoutResult, offset: Int): Boolean {
        // Line ends are taken with visibleEnd false, so trailing whitespace counts as part of the
        // line.
        val lineIndex = layout.getLineForOffset(offset)
        // At a line start or end there is no neighbor on the same line, so the run direction is
        // compared with the paragraph direction; for example, a line in an LTR paragraph that
        // starts inside an RTL run gives true.
        return if (offset == layout.getLineStart(lineIndex) || offset == layout.getLineEnd(lineIndex, false)) {
            layout.getParagraphDirection(offset) != layout.getBidiRunDirection(offset)
        } else {
            // This branch runs only when offset is past the line start, which keeps offset - 1 at
            // zero or above. It returns true where the run directions on the two sides of the
            // offset differ.
            layout.getBidiRunDirection(offset) != layout.getBidiRunDirection(offset - 1)
        }
    }
}
