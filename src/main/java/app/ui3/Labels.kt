/*
 * Holds small page-layout pieces: two heading texts that screen readers can jump between, a
 * scrolling column that is capped in width and centred, and a radio mark kept inside the
 * `ComponentsKt` object. The headings and the radio read their colours from ThemeColors and
 * LocalThemeTokens, so they follow the current theme. Nothing here keeps state apart from the
 * container's remembered scroll position.
 */
package app.ui3

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.background
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.Dimens
import app.ui.LocalThemeTokens
import app.ui.TextStyles
import app.ui.ThemeColors
import java.util.Locale

/** A small muted label in capitals over a group. */
@Composable
fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    // Locale.ROOT makes the capitals the same on every device locale, for example with no Turkish
    // dotted capital I. The heading() semantics lets accessibility services navigate from heading
    // to heading.
    Text(text.uppercase(Locale.ROOT), modifier = modifier.semantics { heading() }, color = ThemeColors.textMuted, style = TextStyles.labelCaps)
}

/** The heading of a block of a page. */
@Composable
fun SectionHeader(label: String, modifier: Modifier = Modifier) {
    // Unlike SectionLabel, the text keeps its case and uses the secondary colour, but it is still
    // marked as a heading.
    Text(label, modifier = modifier.semantics { heading() }, color = ThemeColors.textSecondary, style = TextStyles.captionStyle)
}

/**
 * The scrolling column of a page, at most maxWidth wide and centred on wide screens, with the
 * page's side padding.
 */
@Composable
fun screenContainer(maxWidth: Dp, content: @Composable ColumnScope.() -> Unit) {
    // The full-width Box with TopCenter alignment centres the column whenever maxWidth is smaller
    // than the screen.
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        // widthIn comes before fillMaxWidth, so filling stops at the cap. For example, a 900 dp
        // screen with maxWidth 600 gives a centred 600 dp column. Padding comes after
        // verticalScroll, so it scrolls along with the content.
        Column(
            Modifier
                .widthIn(max = maxWidth)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Dimens.screenHorizontal, vertical = Dimens.lg),
            content = content,
        )
    }
}

object ComponentsKt {
    /** A radio mark: a ring, filled in the accent when selected. */
    @Composable
    fun RadioIndicator(selected: Boolean, modifier: Modifier? = null) {
        // The same accent colour is used for both the selected ring and the inner dot.
        val accent = LocalThemeTokens.current.accent.color
        // The mark is a 20 dp box with a 2 dp circular ring. The ring is accent when selected and
        // the plain border colour otherwise.
        Box(
            (modifier ?: Modifier).size(20.dp).border(2.dp, if (selected) accent else ThemeColors.border, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The dot is 10 dp, half the ring, and centred by the Box. clip comes before
            // background so the fill is round.
            if (selected) Box(Modifier.size(10.dp).clip(CircleShape).background(accent))
        }
    }
}
