/*
 * Draws the app's bottom tab bar in one of two styles, chosen from the current theme tokens. It
 * also provides small top-level helpers for null checks, strict map lookup, building and copying
 * maps, and one-decimal float formatting. TabSelector emits one selectable cell per TabSelection
 * entry and reports taps through onSelect, so the caller owns the selected state. The map builders
 * share mapCapacity for sizing and return the shared empty map, an immutable singleton map or a
 * LinkedHashMap, depending on size. The three nullable top-level fields are not read by any
 * function here.
 */
@file:JvmName("TabSelectorKt")

package app.ui4

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.quavilia.android.ui.MainActivity
import java.util.Collections
import java.util.Locale
import app.ui.BarSizes
import app.ui.Dimens
import app.ui.LabelTextStyles
import app.ui.LocalThemeTokens
import app.ui.ShadowSpecs
import app.ui.TabSizes
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui3.InfoIcon
import app.ui3.TabSelection
import app.ui3.glassShadow

/** The activity on screen; the VPN-consent request launches its permissionLauncher. */
@JvmField
var mainActivity: MainActivity? = null

/** Runs when the VPN consent is granted (set by whoever launched the request). */
@JvmField
var onConsentGranted: (() -> Unit)? = null

/** Runs when the VPN consent is refused. */
@JvmField
var onConsentDenied: (() -> Unit)? = null

/**
 * Tab bar. Glass themes get a floating rounded bar with an icon and a label per tab,
 * other themes a flat bar with upper-case labels and an underline for the selected tab.
 */
@Composable
fun TabSelector(selected: TabSelection, onSelect: (TabSelection) -> Unit, modifier: Modifier) {
    // Theme tokens come from the composition local, so a theme switch recomposes the bar and can
    // flip it between the two layouts.
    val tokens = LocalThemeTokens.current
    val glass = tokens.isGlass
    val accent = tokens.accent
    if (glass) {
        // Inside this branch isGlass is already true, so the corner radius is always 32.dp.
        val shape = RoundedCornerShape(if (tokens.isGlass) 32.dp else 0.dp)
        val sidePadding = Dimens.horizontalPadding
        // The padding sits on an outer Box that has no background, so the bar floats above the
        // system navigation bar with gaps at the sides and bottom instead of touching the screen
        // edges.
        Box(
            modifier.fillMaxWidth().navigationBarsPadding()
                .padding(start = sidePadding, end = sidePadding, bottom = BarSizes.bottomMargin),
            contentAlignment = Alignment.TopStart,
        ) {
            // Modifier order matters here: the shadow is drawn before clip so it is not cut off,
            // then background and border follow the clipped shape. selectableGroup lets
            // accessibility services treat the cells as one set of tabs.
            Row(
                glassShadow(Modifier.fillMaxWidth().height(BarSizes.barHeight + 16.dp), ShadowSpecs.bar, shape)
                    .clip(shape)
                    .background(ThemeColors.glassBarBackground, RectangleShape)
                    .border(1.dp, ThemeColors.glassBarBorder, shape)
                    .selectableGroup(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Entries are iterated in declaration order, which fixes the tab order and keeps
                // the per-tab animation state calls in the same order on every recomposition.
                for (tab in TabSelection.entries) {
                    val isSelected = tab == selected
                    // Each tab animates its own color over 150 ms when the selection moves, so the
                    // old tab fades out while the new one fades in.
                    val color = animateColorAsState(
                        if (isSelected) accent.primary else ThemeColors.tabUnselected,
                        tween(150),
                        label = "tab",
                    )
                    // weight(1f) splits the row into equal cells, and clipping to the bar shape
                    // keeps the press indication inside the rounded ends.
                    Column(
                        Modifier.weight(1f).fillMaxHeight().clip(shape)
                            .selectable(isSelected, role = Role.Tab, onClick = { onSelect(tab) }),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Reading color.value here makes the icon and label recompose on every
                        // frame of the color animation.
                        InfoIcon(tab.icon, color.value, BarSizes.iconSize + 4.dp)
                        Spacer(Modifier.height(Dimens.iconLabelSpacing))
                        val labelStyle = LabelTextStyles.glassTab.copy(
                            fontSize = TextStyles.labelSmall.fontSize,
                            fontWeight = (if (isSelected) TextStyles.labelSelected else TextStyles.labelUnselected).fontWeight,
                        )
                        Text(tab.label, color = color.value, maxLines = 1, style = labelStyle)
                    }
                }
            }
        }
    } else {
        // The background is applied before navigationBarsPadding, so the flat bar's color also
        // fills the area behind the system navigation bar while the tabs stay above it.
        Column(
            modifier.fillMaxWidth().background(ThemeColors.barBackground, RectangleShape)
                .navigationBarsPadding().padding(horizontal = Dimens.horizontalPadding),
        ) {
            // Divider line above the tabs.
            Box(Modifier.fillMaxWidth().height(1.dp).background(ThemeColors.divider, RectangleShape))
            Row(
                Modifier.fillMaxWidth().padding(top = TabSizes.topPadding, bottom = Dimens.bottomPadding).selectableGroup(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                for (tab in TabSelection.entries) {
                    val isSelected = tab == selected
                    // A fixed cell height keeps the label and underline at the same position in
                    // every tab. The 2.dp horizontal padding is inside the click area, so
                    // neighbouring underlines are separated by a 4.dp gap.
                    Column(
                        Modifier.weight(1f).height(TabSizes.tabHeight + 8.dp)
                            .selectable(isSelected, role = Role.Tab, onClick = { onSelect(tab) })
                            .padding(horizontal = 2.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Locale.ROOT makes upper-casing independent of the device language, so
                        // letters such as i do not turn into locale-specific forms.
                        val label = tab.shortLabel.uppercase(Locale.ROOT)
                        val labelStyle = TextStyles.tabLabel.copy(fontSize = TextStyles.labelSmall.fontSize)
                        Text(label, color = if (isSelected) ThemeColors.tabSelected else ThemeColors.tabUnselected,
                            maxLines = 1, style = labelStyle)
                        Spacer(Modifier.height(Dimens.labelIndicatorSpacing))
                        // Underline; only the selected tab shows the accent color.
                        // Unselected tabs still draw the indicator in the bar background color, so its
                        // height stays reserved and the labels do not shift when selection moves.
                        val indicatorColor = if (isSelected) accent.primary else ThemeColors.barBackground
                        Box(Modifier.fillMaxWidth().height(TabSizes.indicatorHeight).background(indicatorColor, RectangleShape))
                    }
                }
            }
        }
    }
}

/**
 * Lets callers turn a null into a NullPointerException carrying their own message; a null message
 * gives an exception with no detail.
 */
fun throwIfNull(value: Any?, message: String?) {
    if (value == null) {
        throw NullPointerException(message)
    }
}

/**
 * A null from the lookup is ambiguous, so containsKey is consulted only in that case. A key mapped
 * to null returns null, while an absent key throws NoSuchElementException naming the key.
 */
fun getValueOrThrow(key: Any?, map: Map<Any?, Any?>): Any? {
    val value = map[key]
    if (value == null && !map.containsKey(key)) {
        throw NoSuchElementException("Key $key is missing in the map.")
    }
    return value
}

/**
 * Returns a HashMap initial capacity that holds expectedSize entries under the default 0.75 load
 * factor without resizing. For example, 10 gives 10 / 0.75 + 1 = 14, and 2 gives 3.
 */
fun mapCapacity(expectedSize: Int): Int {
    // Negative sizes are passed back unchanged.
    if (expectedSize < 0) {
        return expectedSize
    }
    if (expectedSize < 3) {
        return expectedSize + 1
    }
    // Sizes of 1073741824 or more get Int.MAX_VALUE instead of the computed capacity.
    if (expectedSize < 1073741824) {
        return (expectedSize / 0.75f + 1.0f).toInt()
    }
    return Int.MAX_VALUE
}

fun mapOfPairs(vararg pairs: Pair<*, *>): Map<*, *> {
    // With no pairs the shared empty map is returned. Otherwise a repeated key keeps its first
    // position in iteration order and takes the last value.
    if (pairs.isNotEmpty()) {
        // The map is pre-sized from the pair count; for example, 4 pairs give capacity 6.
        val map = LinkedHashMap<Any?, Any?>(mapCapacity(pairs.size))
        putArrayPairs(map, pairs)
        return map
    }
    return emptyMap<Any?, Any?>()
}

/**
 * Later pairs overwrite earlier values for the same key. The map is filled in place, and entries
 * it already held stay unless they are overwritten.
 */
fun putArrayPairs(map: HashMap<Any?, Any?>, pairs: Array<out Pair<*, *>>) {
    for (pair in pairs) {
        map[pair.first] = pair.second
    }
}

/**
 * Collections report their size up front, so they can be sized before copying. Other iterables
 * must first be drained into a map, because their size is only known afterwards.
 */
fun iterableToMap(iterable: Iterable<*>): Map<*, *> {
    if (iterable is Collection<*>) {
        val size = iterable.size
        if (size != 0) {
            // Two or more elements are copied into an insertion-ordered map, and any element that
            // is not a Pair throws ClassCastException during the copy.
            if (size != 1) {
                val map = LinkedHashMap<Any?, Any?>(mapCapacity(iterable.size))
                putIterablePairs(iterable, map)
                return map
            }
            // A single element becomes an immutable singleton map. Elements must be Pair<*, *> or the
            // cast throws ClassCastException.
            val pair = (if (iterable is List<*>) iterable[0] else iterable.iterator().next()) as Pair<*, *>
            return Collections.singletonMap(pair.first, pair.second)
        }
    } else {
        // Duplicate keys can collapse several elements into one entry, so the size is checked on
        // the built map rather than on the input.
        val map = LinkedHashMap<Any?, Any?>()
        putIterablePairs(iterable, map)
        val size = map.size
        if (size != 0) {
            if (size != 1) {
                return map
            }
            return toSingletonMap(map)
        }
    }
    return emptyMap<Any?, Any?>()
}

/**
 * The shape of the copy depends on size: empty gives the shared empty map, one entry gives an
 * immutable singleton, and more gives a new mutable LinkedHashMap in the source's iteration order.
 */
fun copyMap(map: Map<*, *>): Map<*, *> {
    val size = map.size
    if (size != 0) {
        if (size != 1) {
            return toLinkedHashMap(map)
        }
        return toSingletonMap(map)
    }
    return emptyMap<Any?, Any?>()
}

@Suppress("UNCHECKED_CAST")
fun putIterablePairs(iterable: Iterable<*>, map: LinkedHashMap<Any?, Any?>) {
    // The unchecked cast only informs the compiler; each element is still cast to Pair as the loop
    // reads it.
    for (pair in iterable as Iterable<Pair<*, *>>) {
        map[pair.first] = pair.second
    }
}

fun toLinkedHashMap(map: Map<*, *>): LinkedHashMap<Any?, Any?> {
    return LinkedHashMap<Any?, Any?>(map)
}

/**
 * Takes the first entry. An empty map makes next() throw NoSuchElementException, so callers check
 * the size first.
 */
fun toSingletonMap(map: Map<*, *>): Map<*, *> {
    val entry = map.entries.iterator().next()
    return Collections.singletonMap(entry.key, entry.value)
}

/**
 * Rounds to one decimal place and returns the string form. For example, 2.46f scales to 24.6,
 * truncates to 24, rounds up to 25 and divides back to 2.5, giving "2.5".
 */
fun formatOneDecimal(value: Float): String {
    // NaN and the infinities are returned as fixed text before scaling, since toInt would turn
    // them into 0 or the Int bounds.
    if (value.isNaN()) {
        return "NaN"
    }
    if (value.isInfinite()) {
        if (value < 0.0f) {
            return "-Infinity"
        }
        return "Infinity"
    }
    // max(1, 0) is always 1, so the factor is 10.
    val digits = Math.max(1, 0)
    val factor = Math.pow(10.0, digits.toDouble()).toFloat()
    val scaled = value * factor
    val truncated = scaled.toInt()
    // Round half up at the chosen number of decimal places.
    val rounded = (if (scaled - truncated >= 0.5f) truncated + 1 else truncated) / factor
    if (digits > 0) {
        return rounded.toString()
    }
    return rounded.toInt().toString()
}
