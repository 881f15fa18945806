@file:JvmName("z_2")

package app.ui4

import androidx.compose.foundation.layout.b_2
import app.signin.TabSelectorRestart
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
import app.ui.ThemeTokens
import app.ui3.InfoIcon
import app.ui3.TabClick
import app.ui3.TabSelection
import app.ui3.glassShadow

@JvmField
var mainActivity: MainActivity? = null

@JvmField
var primaryCallback: l7.a_2? = null

@JvmField
var secondaryCallback: l7.a_2? = null

/**
 * Tab bar. Glass themes get a floating rounded bar with an icon and a label per tab,
 * other themes a flat bar with upper-case labels and an underline for the selected tab.
 */
fun TabSelector(selected: TabSelection, onSelect: l7.c_2, modifier: s0.q_2, composer: g0.o_2, changed: Int) {
    val rectangleShape = z0.q_2.a
    val centerHorizontally = s0.b_2.q
    composer.S(-532457087)
    val dirty = changed or (if (composer.f(selected)) 4 else 2) or (if (composer.h(onSelect)) 32 else 16) or
        (if (composer.f(modifier)) 256 else 128)
    // The flag 2, 16 or 128 means selected, onSelect or modifier compared equal, and 0x93 also
    // picks bit 0 of changed, which must be clear. Only when all three are unchanged and x()
    // allows it is the body skipped.
    if ((dirty and 0x93) == 146 && composer.x()) {
        composer.L()
    } else {
        val tokens = composer.k(LocalThemeTokens) as ThemeTokens
        val glass = tokens.isGlass
        val accent = tokens.accent
        val base = s0.n_2.a
        val empty = g0.k_2.a
        if (glass) {
            composer.Q(-2109644877)
            // This branch runs only when isGlass is true, so the radius is always 32.
            val shape = w.e_2.b(if (tokens.isGlass) 32f else 0f)
            val filled = b_2.c(modifier, 1.0f)
            val insetPadded = r.h1_2.a(filled, r.j0_2.e(composer).e)
            val sidePadding = Dimens.horizontalPadding
            val boxModifier = b_2.k(insetPadded, sidePadding, 0.0f, sidePadding, BarSizes.bottomMargin, 2)
            val boxPolicy = r.m_2.e(s0.b_2.d, false)
            val boxHash = composer.P
            val boxLocals = composer.m()
            val boxMaterialized = s0.a_2.c(composer, boxModifier)
            val nodeFactory = r1.j_2.b
            // Emit the layout node, then apply its measure policy, locals, hash and modifier.
            composer.U()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.d0()
            }
            val setPolicy = r1.j_2.f
            g0.d_2.Q(composer, boxPolicy, setPolicy)
            val setLocals = r1.j_2.e
            g0.d_2.Q(composer, boxLocals, setLocals)
            val setHash = r1.j_2.g
            // The compound hash is written only on insert or when the stored value differs.
            if (composer.O || composer.G() != boxHash) {
                j.a0_2.n(boxHash, composer, boxHash, setHash)
            }
            val setModifier = r1.j_2.d
            g0.d_2.Q(composer, boxMaterialized, setModifier)
            val rowModifier = t2.c_2.V(
                j1.c_2.t(
                    androidx.compose.foundation.a_2.b(
                        t2.c_2.F(
                            glassShadow(b_2.d(b_2.c(base, 1.0f), BarSizes.barHeight + 16), ShadowSpecs.bar, shape),
                            shape,
                        ),
                        ThemeColors.glassBarBackground,
                        rectangleShape,
                    ),
                    1f,
                    ThemeColors.glassBarBorder,
                    shape,
                ),
            )
            val centerVertically = s0.b_2.n
            val rowPolicy = r.w0_2.b(r.i.a, centerVertically, composer, 48)
            val rowHash = composer.P
            val rowLocals = composer.m()
            val rowMaterialized = s0.a_2.c(composer, rowModifier)
            composer.U()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.d0()
            }
            g0.d_2.Q(composer, rowPolicy, setPolicy)
            g0.d_2.Q(composer, rowLocals, setLocals)
            if (composer.O || composer.G() != rowHash) {
                j.a0_2.n(rowHash, composer, rowHash, setHash)
            }
            g0.d_2.Q(composer, rowMaterialized, setModifier)
            composer.Q(194620853)
            for (tab in TabSelection.entries) {
                val isSelected = tab == selected
                val color = l.m0_2.a(
                    if (isSelected) accent.primary else ThemeColors.tabUnselected,
                    m.e_2.m(150, 0, null, 6),
                    "tab",
                    composer,
                    432,
                )
                val weighted = r.y0_2.a(1.0f).j(b_2.b)
                val tabModifier = t2.c_2.F(b_2.r(weighted, 0.0f, 2), shape)
                val tabRole = y1.g_2(4)
                composer.Q(1574589920)
                // The remembered click handler is rebuilt only when onSelect or this tab changed,
                // or on first composition when the slot holds the empty marker. Otherwise the same
                // instance is reused, so the selectable modifier does not change on every pass.
                val invalid = ((dirty and 0x70) == 32) or composer.f(tab)
                var onClick = composer.G()
                if (invalid || onClick === empty) {
                    onClick = TabClick(onSelect, tab, 0)
                    composer.a0(onClick)
                }
                val clickAction = onClick as l7.a_2
                composer.p(false)
                val selectableModifier = x8.d_2.R(tabModifier, isSelected, tabRole, clickAction)
                val columnPolicy = r.r_2.a(r.i.d, centerHorizontally, composer, 54)
                val columnHash = composer.P
                val columnLocals = composer.m()
                val columnMaterialized = s0.a_2.c(composer, selectableModifier)
                val columnFactory = r1.j_2.b
                composer.U()
                if (composer.O) {
                    composer.l(columnFactory)
                } else {
                    composer.d0()
                }
                g0.d_2.Q(composer, columnPolicy, r1.j_2.f)
                g0.d_2.Q(composer, columnLocals, r1.j_2.e)
                val setColumnHash = r1.j_2.g
                if (composer.O || composer.G() != columnHash) {
                    j.a0_2.n(columnHash, composer, columnHash, setColumnHash)
                }
                g0.d_2.Q(composer, columnMaterialized, r1.j_2.d)
                InfoIcon(tab.icon, null, (color.value as z0.v_2).a, BarSizes.iconSize + 4, null, composer, 0, 18)
                r.b_2.c(composer, b_2.d(base, Dimens.iconLabelSpacing))
                val label = tab.label
                val labelStyle = a2.l0_2.a(
                    LabelTextStyles.glassTab,
                    0L,
                    TextStyles.labelSmall.a.b,
                    (if (isSelected) TextStyles.labelSelected else TextStyles.labelUnselected).a.c,
                    null,
                    0L,
                    0L,
                    null,
                    16777209,
                )
                d0.w0_2.b(label, null, (color.value as z0.v_2).a, 0L, 0L, null, 0L, 0, false, 1, 0, labelStyle,
                    composer, 0, 3072, 57338)
                // Closes this tab's column node.
                composer.p(true)
            }
            // These calls close, in reverse, the loop group, the row node, the box node and the
            // branch group. Every Q needs a p(false) and every U a p(true) in this order, or the
            // group structure becomes unbalanced.
            composer.p(false)
            composer.p(true)
            composer.p(true)
            composer.p(false)
        } else {
            composer.Q(-2107488982)
            val background = androidx.compose.foundation.a_2.b(b_2.c(modifier, 1.0f), ThemeColors.barBackground,
                rectangleShape)
            val padded = b_2.j(r.h1_2.a(background, r.j0_2.e(composer).e), Dimens.horizontalPadding, 0.0f, 2)
            val columnPolicy = r.r_2.a(r.i.c, s0.b_2.p, composer, 0)
            val columnHash = composer.P
            val columnLocals = composer.m()
            val columnMaterialized = s0.a_2.c(composer, padded)
            val nodeFactory = r1.j_2.b
            // Emit the layout node, then apply its measure policy, locals, hash and modifier.
            composer.U()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.d0()
            }
            val setPolicy = r1.j_2.f
            g0.d_2.Q(composer, columnPolicy, setPolicy)
            val setLocals = r1.j_2.e
            g0.d_2.Q(composer, columnLocals, setLocals)
            val setHash = r1.j_2.g
            if (composer.O || composer.G() != columnHash) {
                j.a0_2.n(columnHash, composer, columnHash, setHash)
            }
            val setModifier = r1.j_2.d
            g0.d_2.Q(composer, columnMaterialized, setModifier)
            // Divider line above the tabs.
            r.m_2.a(
                androidx.compose.foundation.a_2.b(b_2.d(b_2.c(base, 1.0f), 1f), ThemeColors.divider, rectangleShape),
                composer,
                0,
            )
            val rowModifier = t2.c_2.V(b_2.k(b_2.c(base, 1.0f), 0.0f, TabSizes.topPadding, 0.0f,
                Dimens.bottomPadding, 5))
            val rowPolicy = r.w0_2.b(r.i.e, s0.b_2.m, composer, 6)
            val rowHash = composer.P
            val rowLocals = composer.m()
            val rowMaterialized = s0.a_2.c(composer, rowModifier)
            composer.U()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.d0()
            }
            g0.d_2.Q(composer, rowPolicy, setPolicy)
            g0.d_2.Q(composer, rowLocals, setLocals)
            if (composer.O || composer.G() != rowHash) {
                j.a0_2.n(rowHash, composer, rowHash, setHash)
            }
            g0.d_2.Q(composer, rowMaterialized, setModifier)
            composer.Q(194686182)
            for (tab in TabSelection.entries) {
                val isSelected = tab == selected
                val tabHeight = b_2.d(base, TabSizes.tabHeight + 8)
                val tabRole = y1.g_2(4)
                composer.Q(1574646752)
                val invalid = ((dirty and 0x70) == 32) or composer.f(tab)
                var onClick = composer.G()
                if (invalid || onClick === empty) {
                    onClick = TabClick(onSelect, tab, 1)
                    composer.a0(onClick)
                }
                val clickAction = onClick as l7.a_2
                composer.p(false)
                val tabModifier = b_2.p(b_2.j(x8.d_2.R(tabHeight, isSelected, tabRole, clickAction), 2f, 0.0f, 2))
                val tabPolicy = r.r_2.a(r.i.d, centerHorizontally, composer, 54)
                val tabHash = composer.P
                val tabLocals = composer.m()
                val tabMaterialized = s0.a_2.c(composer, tabModifier)
                val tabFactory = r1.j_2.b
                composer.U()
                if (composer.O) {
                    composer.l(tabFactory)
                } else {
                    composer.d0()
                }
                g0.d_2.Q(composer, tabPolicy, r1.j_2.f)
                g0.d_2.Q(composer, tabLocals, r1.j_2.e)
                val setTabHash = r1.j_2.g
                if (composer.O || composer.G() != tabHash) {
                    j.a0_2.n(tabHash, composer, tabHash, setTabHash)
                }
                g0.d_2.Q(composer, tabMaterialized, r1.j_2.d)
                // Locale.ROOT keeps upper-casing independent of the device language, such as the
                // dotted and dotless i in Turkish.
                val label = tab.shortLabel.uppercase(Locale.ROOT)
                val labelStyle = a2.l0_2.a(TextStyles.tabLabel, 0L, TextStyles.labelSmall.a.b, null, null, 0L, 0L,
                    null, 16777213)
                d0.w0_2.b(label, null, if (isSelected) ThemeColors.tabSelected else ThemeColors.tabUnselected, 0L, 0L,
                    null, 0L, 0, false, 1, 0, labelStyle, composer, 0, 3072, 57338)
                r.b_2.c(composer, b_2.d(base, Dimens.labelIndicatorSpacing))
                // Underline; only the selected tab shows the accent color.
                val indicatorModifier = b_2.d(b_2.c(base, 1.0f), TabSizes.indicatorHeight)
                // Unselected tabs still draw the indicator in the bar background color, so its
                // height stays reserved and the labels do not shift when selection moves.
                val indicatorColor: Long
                if (isSelected) {
                    indicatorColor = accent.primary
                } else {
                    indicatorColor = ThemeColors.barBackground
                }
                r.m_2.a(androidx.compose.foundation.a_2.b(indicatorModifier, indicatorColor, rectangleShape), composer, 0)
                composer.p(true)
            }
            // These close, in reverse, the loop group, the row node, the column node and the
            // branch group opened above.
            composer.p(false)
            composer.p(true)
            composer.p(true)
            composer.p(false)
        }
    }
    // The restart lambda gets the caller's changed flags, not dirty, so a recomposition that
    // starts here compares the parameters again.
    val scope = composer.r()
    if (scope != null) {
        scope.d = TabSelectorRestart(selected, onSelect, modifier, changed)
    }
}

/**
 * Throws NullPointerException with the given message when value is null, and does nothing
 * otherwise.
 */
fun b(value: Any?, message: String?) {
    if (value == null) {
        throw NullPointerException(message)
    }
}

/**
 * A missing key throws NoSuchElementException. A key stored with a null value returns null, which
 * containsKey tells apart from a missing key.
 */
fun c(key: Any?, map: Map<Any?, Any?>): Any? {
    // For y_2 the key is not consulted; the result comes from f().
    if (map is y_2) {
        return map.f()
    }
    val value = map[key]
    if (value == null && !map.containsKey(key)) {
        throw NoSuchElementException("Key $key is missing in the map.")
    }
    return value
}

/**
 * Returns a capacity for an initial hash table that holds expectedSize entries without a resize at
 * the 0.75 load factor; for example, 6 gives 6 / 0.75 + 1 = 9. Negative sizes pass through
 * unchanged, so the map constructor rejects them.
 */
fun d(expectedSize: Int): Int {
    if (expectedSize < 0) {
        return expectedSize
    }
    // Sizes 0 to 2 get one slot of slack, so 2 gives 3.
    if (expectedSize < 3) {
        return expectedSize + 1
    }
    // At 2^30 and above the division would pass the int range, so the result saturates at
    // Int.MAX_VALUE.
    if (expectedSize < 1073741824) {
        return (expectedSize / 0.75f + 1.0f).toInt()
    }
    return Int.MAX_VALUE
}

fun e(vararg pairs: y6.j_2): Map<*, *> {
    // With no pairs the shared u_2.d is returned. Otherwise a repeated key keeps its first
    // position in iteration order and takes the last value.
    if (pairs.isNotEmpty()) {
        val map = LinkedHashMap<Any?, Any?>(d(pairs.size))
        f(map, pairs)
        return map
    }
    return u_2.d
}

fun f(map: HashMap<Any?, Any?>, pairs: Array<out y6.j_2>) {
    for (pair in pairs) {
        map[pair.d] = pair.e
    }
}

fun g(iterable: Iterable<*>): Map<*, *> {
    if (iterable is Collection<*>) {
        val size = iterable.size
        if (size != 0) {
            if (size != 1) {
                val map = LinkedHashMap<Any?, Any?>(d(iterable.size))
                i(iterable, map)
                return map
            }
            // A single element becomes an immutable singleton map. Elements must be y6.j_2 or the
            // cast throws ClassCastException.
            val pair = (if (iterable is List<*>) iterable[0] else iterable.iterator().next()) as y6.j_2
            return Collections.singletonMap(pair.d, pair.e)
        }
    } else {
        val map = LinkedHashMap<Any?, Any?>()
        i(iterable, map)
        val size = map.size
        if (size != 0) {
            if (size != 1) {
                return map
            }
            return k(map)
        }
    }
    return u_2.d
}

fun h(map: Map<*, *>): Map<*, *> {
    val size = map.size
    if (size != 0) {
        // Two or more entries are copied into a new LinkedHashMap, so later changes to the
        // argument are not seen.
        if (size != 1) {
            return j(map)
        }
        return k(map)
    }
    return u_2.d
}

@Suppress("UNCHECKED_CAST")
fun i(iterable: Iterable<*>, map: LinkedHashMap<Any?, Any?>) {
    for (pair in iterable as Iterable<y6.j_2>) {
        map[pair.d] = pair.e
    }
}

fun j(map: Map<*, *>): LinkedHashMap<Any?, Any?> {
    return LinkedHashMap<Any?, Any?>(map)
}

/**
 * map must not be empty, or next() throws NoSuchElementException.
 */
fun k(map: Map<*, *>): Map<*, *> {
    val entry = map.entries.iterator().next()
    return Collections.singletonMap(entry.key, entry.value)
}

fun l(value: Float): String {
    if (value.isNaN()) {
        return "NaN"
    }
    if (value.isInfinite()) {
        if (value < 0.0f) {
            return "-Infinity"
        }
        return "Infinity"
    }
    // digits is always 1, so factor is 10 and one decimal place is kept; for example, 2.36 scales
    // to 23.6, rounds to 24 and returns "2.4".
    val digits = Math.max(1, 0)
    val factor = Math.pow(10.0, digits.toDouble()).toFloat()
    val scaled = value * factor
    // toInt truncates toward zero, so for negatives the remainder is zero or below and never
    // reaches 0.5: -2.36 gives -23.6, keeps -23 and returns "-2.3". Values beyond the int range
    // after scaling saturate at Int.MAX_VALUE or Int.MIN_VALUE.
    val truncated = scaled.toInt()
    // Round half up at the chosen number of decimal places.
    val rounded = (if (scaled - truncated >= 0.5f) truncated + 1 else truncated) / factor
    if (digits > 0) {
        return rounded.toString()
    }
    return rounded.toInt().toString()
}
