/*
 * Provides a channel factory, four composable status and option widgets, colour helpers keyed by
 * `BannerLevel` ordinal, and a lazy-value factory. `OptionSelector`, `StatusLabel`, `StatusBanner`
 * and `StatusChip` share one pattern. Each first folds `changed`, `defaults` and composer
 * comparisons into a `dirty` bitmask, and skips its body only when every compared parameter
 * reports its lower flag. Otherwise it emits layout nodes through a fixed sequence of composer
 * calls. Each widget ends by storing a restart object on the scope from `composer.r()`, so later
 * passes re-invoke it with the same arguments. The banner and chip read their colours from
 * `levelBackground`, `contentColor` and `textColor`.
 */
package app.ui.components

import a2.l0_2
import app.ui.buttons.Buttons
import app.ui.lambdas.SharedLambda
import app.ui.theme.AppShapes
import app.ui.Dimens
import app.ui.theme.Sizes
import app.ui.theme.Spacing
import app.ui.TextStyles
import app.ui.ThemeColors
import app.ui.theme.ThemeLocals
import com.quavilia.flutter.app.R
import g0.k1_2
import g0.o_2
import g0.q1_2
import j.a0_2
import java.util.Locale
import p1.e0_2
import r.r_2
import r.s0_2
import r.t_2
import r.w0_2
import r.x0_2
import r.y0_2
import r1.j_2
import s0.n_2
import s0.q_2
import app.colorspace.k0_2
import app.colorspace.v_2

// Special capacities: -2 uses the default buffer size, -1 is conflated.
fun createChannel(capacity: Int, overflow: Int, defaultsMask: Int): z7.d_2 {
    var channelCapacity = capacity
    var overflowMode = overflow
    // Bit 1 of `defaultsMask` forces capacity 0 and bit 2 forces overflow mode 1. The caller's
    // `capacity` and `overflow` are ignored for whichever bit is set.
    if ((defaultsMask and 1) != 0) {
        channelCapacity = 0
    }
    if ((defaultsMask and 2) != 0) {
        overflowMode = 1
    }
    // Walks the special capacities in order: -2, then -1, then 0, then `Int.MAX_VALUE`, and
    // finally any other value. For example, capacity 5 with mode 1 returns `z7.d_2(5)`, while
    // capacity 5 with mode 2 returns `z7.m_2(5, 2)`.
    if (channelCapacity != -2) {
        if (channelCapacity != -1) {
            if (channelCapacity != 0) {
                if (channelCapacity != Int.MAX_VALUE) {
                    if (overflowMode == 1) {
                        return z7.d_2(channelCapacity)
                    }
                    return z7.m_2(channelCapacity, overflowMode)
                }
                // `Int.MAX_VALUE` yields `z7.d_2(Int.MAX_VALUE)` whatever the overflow mode is.
                return z7.d_2(Int.MAX_VALUE)
            }
            // Capacity 0 only yields `z7.d_2(0)` with mode 1; any other mode is promoted to
            // `z7.m_2(1, mode)`.
            if (overflowMode == 1) {
                return z7.d_2(0)
            }
            return z7.m_2(1, overflowMode)
        }
        // Capacity -1 accepts only mode 1, and then always returns `z7.m_2(1, 2)`; any other mode
        // throws.
        if (overflowMode != 1) {
            throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
        }
        return z7.m_2(1, 2)
    }
    // Capacity -2 with mode 1 takes its size from `z7.g_2.b`, and any other mode gives `z7.m_2(1,
    // mode)`.
    if (overflowMode == 1) {
        return z7.d_2(z7.g_2.b)
    }
    return z7.m_2(1, overflowMode)
}

/**
 * Lays out one horizontal run of pill-shaped options, spaced by `Spacing.small`. Every element of
 * `options` must be a `y6.j_2`, or the cast inside the loop throws. An empty list emits the
 * container with no children.
 */
fun OptionSelector(
    options: ArrayList<*>,
    selected: Any?,
    onSelect: l7.c_2,
    modifier: q_2?,
    contentPadding: s0_2,
    composer: o_2,
    changed: Int,
    defaults: Int
) {
    composer.S(-537373748)
    // Each parameter owns a bit pair: `options` gives 4 or 2, `selected` 32 or 16, `onSelect` 256
    // or 128. The higher value of each pair is chosen when the composer call returns true.
    val dirty0 = (if (composer.h(options)) 4 else 2) or changed or
        (if (composer.f(selected)) 32 else 16) or (if (composer.h(onSelect)) 256 else 128)
    // Bit 8 of `defaults` means no modifier was passed. Its slot is then marked 0xc00 instead of
    // being compared, and the empty modifier is substituted below.
    val modifierDefault = defaults and 8
    var dirty: Int
    var currentModifier: q_2?
    if (modifierDefault != 0) {
        dirty = dirty0 or 0xc00
        currentModifier = modifier
    } else {
        currentModifier = modifier
        dirty = dirty0 or (if (composer.f(modifier)) 2048 else 1024)
    }
    // `contentPadding` is compared only when the caller left its slot bits (0x6000) at zero.
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.f(contentPadding)) 16384 else 8192)
    }
    // 9362 is 0x2492, so the body is skipped only when every slot holds its lower flag (2, 16,
    // 128, 1024, 8192), bit 1 is clear, and `composer.x()` returns true.
    if ((dirty and 0x2493) == 9362 && composer.x()) {
        composer.L()
    } else {
        val emptyModifier: n_2 = n_2.a
        if (modifierDefault != 0) {
            currentModifier = emptyModifier
        }
        // The modifier chain applies `x8.l_2.I` to the caller's modifier, then `contentPadding`,
        // then `t2.c_2.V`. The order matters, because padding is applied inside whatever the first
        // call adds.
        val rowModifier: q_2 = t2.c_2.V(
            androidx.compose.foundation.layout.b_2.g(
                x8.l_2.D(currentModifier, x8.l_2.I(composer)),
                contentPadding
            )
        )
        val rowPolicy: x0_2 = w0_2.b(r.i.g(Spacing.small), s0.b_2.m, composer, 6)
        // The key, locals and materialized modifier are read before `composer.U()`. The same node
        // sequence recurs for every node in this file: open, create or reuse, set policy, locals,
        // key and modifier, emit children, then close with `composer.p(true)`.
        val rowKey = composer.P
        val rowLocals: k1_2 = composer.m()
        val rowMaterialized: q_2 = s0.a_2.c(composer, rowModifier)
        val nodeFactory: r1.i = j_2.b
        composer.U()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.d0()
        }
        g0.d_2.Q(composer, rowPolicy, j_2.f)
        g0.d_2.Q(composer, rowLocals, j_2.e)
        val setCompositeKey: r1.h_2 = j_2.g
        // The composite key is written only on a fresh node, or when the stored value differs from
        // `rowKey`.
        if (composer.O || composer.G() != rowKey) {
            a0_2.n(rowKey, composer, rowKey, setCompositeKey)
        }
        g0.d_2.Q(composer, rowMaterialized, j_2.d)
        // This group, closed at the first `composer.p(false)` after the loop, brackets the
        // variable number of items.
        composer.Q(1653816794)
        val size = options.size
        var index = 0
        while (index < size) {
            val item = options[index]
            index++
            val option = item as y6.j_2
            val value = option.d
            val label = option.e as String?
            val isSelected = value == selected
            // Each pill is `Sizes.controlHeight + 2` high. Its fill and 1f border both use the
            // accent colour when selected; otherwise the fill is `v_2.f` and the border
            // `ThemeColors.border`.
            val itemHeight: q_2 = androidx.compose.foundation.layout.b_2.d(emptyModifier, Sizes.controlHeight + 2)
            val shape: w.d_2 = ComponentKit.pillShape
            val background: q_2 = androidx.compose.foundation.a_2.b(
                t2.c_2.F(itemHeight, shape),
                if (isSelected) ThemeColors.accent else v_2.f,
                z0.q_2.a
            )
            val borderWidth = 1f
            val bordered: q_2 = ComponentKit.withShape(
                j1.c_2.t(background, borderWidth, if (isSelected) ThemeColors.accent else ThemeColors.border, shape),
                shape
            )
            val role = y1.g_2(4)
            composer.Q(-34993447)
            // The cached click action is rebuilt when the `onSelect` slot reads 256 (changed),
            // when `composer.h(value)` is true, or when the slot still holds `g0.k_2.a`. This
            // keeps each pill's action bound to the current value and callback.
            val invalid = ((dirty and 0x380) == 256) or composer.h(value)
            var remembered = composer.G()
            if (invalid || remembered === g0.k_2.a) {
                remembered = OptionClickAction(0, value, onSelect)
                composer.a0(remembered)
            }
            val onClick = remembered as l7.a_2
            composer.p(false)
            // `Spacing.large` is applied after the selectable wrapper, so the padding sits inside
            // the clickable area.
            val itemModifier: q_2 = androidx.compose.foundation.layout.b_2.j(
                x8.d_2.R(bordered, isSelected, role, onClick),
                Spacing.large,
                0.0f,
                2
            )
            val boxPolicy: e0_2 = r.m_2.e(s0.b_2.h, false)
            val boxKey = composer.P
            val boxLocals: k1_2 = composer.m()
            val boxMaterialized: q_2 = s0.a_2.c(composer, itemModifier)
            val boxFactory: r1.i = j_2.b
            composer.U()
            if (composer.O) {
                composer.l(boxFactory)
            } else {
                composer.d0()
            }
            g0.d_2.Q(composer, boxPolicy, j_2.f)
            g0.d_2.Q(composer, boxLocals, j_2.e)
            val setBoxKey: r1.h_2 = j_2.g
            if (composer.O || composer.G() != boxKey) {
                a0_2.n(boxKey, composer, boxKey, setBoxKey)
            }
            g0.d_2.Q(composer, boxMaterialized, j_2.d)
            // Selected pills use `TextStyles.optionSelected` with `ThemeColors.onAccent`, and the
            // label is limited by the `1` argument passed to the text call.
            val textStyle: l0_2 = if (isSelected) TextStyles.optionSelected else TextStyles.option
            d0.w0_2.b(
                label, null, if (isSelected) ThemeColors.onAccent else ThemeColors.textPrimary,
                0L, 0L, null, 0L, 0, false, 1, 0, textStyle, composer, 0, 3072, 57338
            )
            composer.p(true)
        }
        composer.p(false)
        composer.p(true)
    }
    // When `composer.r()` returns a scope, the restart holder captures the resolved modifier, so a
    // re-run does not substitute the default again.
    val scope: q1_2? = composer.r()
    if (scope != null) {
        scope.d = OptionSelectorRestart(options, selected, onSelect, currentModifier, contentPadding, changed, defaults)
    }
}

/**
 * Draws an optional dot followed by `text` in upper case, both in `color`. `showDot` defaults to
 * false when bit 8 of `defaults` is set.
 */
fun StatusLabel(
    text: String,
    color: Long,
    modifier: q_2,
    showDot: Boolean,
    composer: o_2,
    changed: Int,
    defaults: Int
) {
    var dotVisible = showDot
    composer.S(-1331421683)
    // `text` is never compared, so its slot bits come only from `changed`. `color` contributes 32
    // or 16, and `modifier` 256 or 128.
    var dirty = (if (composer.e(color)) 32 else 16) or changed or (if (composer.f(modifier)) 256 else 128)
    val dotDefault = defaults and 8
    if (dotDefault != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.g(dotVisible)) 2048 else 1024)
    }
    // 1170 is 0x492, so skipping needs the lower flags 0x2, 0x10, 0x80 and 0x400 with bit 1 clear.
    // Here 0x2 can only come from the caller's `changed`.
    if ((dirty and 0x493) == 1170 && composer.x()) {
        composer.L()
    } else {
        if (dotDefault != 0) {
            dotVisible = false
        }
        val verticalAlignment: s0.h_2 = s0.b_2.n
        val rowPolicy: x0_2 = w0_2.b(r.i.a, verticalAlignment, composer, 48)
        val rowKey = composer.P
        val rowLocals: k1_2 = composer.m()
        val rowMaterialized: q_2 = s0.a_2.c(composer, modifier)
        val nodeFactory: r1.i = j_2.b
        composer.U()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.d0()
        }
        g0.d_2.Q(composer, rowPolicy, j_2.f)
        g0.d_2.Q(composer, rowLocals, j_2.e)
        val setCompositeKey: r1.h_2 = j_2.g
        if (composer.O || composer.G() != rowKey) {
            a0_2.n(rowKey, composer, rowKey, setCompositeKey)
        }
        g0.d_2.Q(composer, rowMaterialized, j_2.d)
        composer.Q(-1457609848)
        // The dot is a `Dimens.dotSize` square clipped with `w.e_2.a` and filled with the same
        // `color` as the text.
        if (dotVisible) {
            r.m_2.a(
                androidx.compose.foundation.a_2.b(
                    t2.c_2.F(androidx.compose.foundation.layout.b_2.m(n_2.a, Dimens.dotSize), w.e_2.a),
                    color,
                    z0.q_2.a
                ),
                composer,
                0
            )
            // The gap after the dot is `Spacing.extraSmall + 2`, and it exists only when the dot
            // does.
            r.b_2.c(composer, androidx.compose.foundation.layout.b_2.q(Spacing.extraSmall + 2))
        }
        composer.p(false)
        // `Locale.ROOT` keeps upper-casing independent of the device language.
        val upperText = text.uppercase(Locale.ROOT)
        // `(dirty shl 3) and 0x380` moves the `color` bits (0x30) into the slot the text call
        // checks for its colour argument.
        d0.w0_2.b(
            upperText, null, color, 0L, 0L, null, 0L, 0, false, 1, 0, TextStyles.labelCaps, composer,
            (dirty shl 3) and 0x380, 1575936, 57338
        )
        composer.p(true)
    }
    val scope: q1_2? = composer.r()
    if (scope != null) {
        scope.d = StatusLabelRestart(text, color, modifier, dotVisible, changed, defaults)
    }
}

/**
 * Builds a `y0.e_2` whose first two fields come from `offset`, and whose last two add the two
 * parts of `size` to those same values.
 */
fun rectOf(offset: Long, size: Long): y0.e_2 {
    val left = y0.d_2.d(offset)
    val top = y0.d_2.e(offset)
    val x = y0.d_2.d(offset)
    // For example, an offset part of 10 and a size part of 30 give left 10 and right 40; 20 and 40
    // give top 20 and bottom 60.
    val right = y0.i.d(size) + x
    val y = y0.d_2.e(offset)
    val bottom = y0.i.b(size) + y
    return y0.e_2(left, top, right, bottom)
}

/**
 * Draws a full-width bordered banner with an icon, a title, an optional subtitle, an optional
 * action, and an optional dismiss control, all tinted by `level`. Defaults are flagged in
 * `defaults`: 0x10 for the icon, 0x20 for `actionText`, 0x40 for `onAction`, and 0x80 for
 * `onDismiss`.
 */
fun StatusBanner(
    level: BannerLevel,
    title: String,
    subtitle: String?,
    modifier: q_2?,
    iconRes: Int,
    actionText: String?,
    onAction: l7.a_2?,
    onDismiss: l7.a_2?,
    composer: o_2,
    changed: Int,
    defaults: Int
) {
    var icon = iconRes
    composer.S(-1071068289)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (composer.f(level)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(title)) 32 else 16)
    }
    // The modifier slot is always marked 0xc00, so `modifier` never affects skipping, and the
    // subtitle is compared only when its caller bits are clear.
    dirty = (if ((changed and 0x180) == 0) dirty or (if (composer.f(subtitle)) 256 else 128) else dirty) or 0xc00
    if ((changed and 0x6000) == 0) {
        // The icon is compared only when no default is requested. With bit 0x10 set it always
        // records 8192.
        val iconFlag = if ((defaults and 0x10) == 0 && composer.d(icon)) 16384 else 8192
        dirty = dirty or iconFlag
    }
    val actionTextDefault = defaults and 0x20
    var currentActionText = actionText
    if (actionTextDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.f(actionText)) 131072 else 65536)
    }
    val onActionDefault = defaults and 0x40
    var currentOnAction = onAction
    if (onActionDefault != 0) {
        dirty = dirty or 0x180000
    } else if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (composer.h(onAction)) 1048576 else 524288)
    }
    val onDismissDefault = defaults and 0x80
    var currentOnDismiss = onDismiss
    if (onDismissDefault != 0) {
        dirty = dirty or 0xc00000
    } else if ((0xc00000 and changed) == 0) {
        dirty = dirty or (if (composer.h(onDismiss)) 8388608 else 4194304)
    }
    val currentModifier: q_2?
    if ((dirty and 0x492493) == 4793490 && composer.x()) {
        composer.L()
        currentModifier = modifier
    } else {
        composer.N()
        val emptyModifier: n_2 = n_2.a
        // When bit 1 of `changed` is set and `composer.w()` is false, defaults are not resolved
        // again and the passed modifier is kept. Only the icon slot bits are cleared.
        if ((changed and 1) != 0 && !composer.w()) {
            composer.L()
            currentModifier = modifier
            if ((defaults and 0x10) != 0) {
                dirty = dirty and 0xe000.inv()
            }
        } else {
            // A defaulted icon is `pv_ic_check` for ordinal 0 and `pv_ic_alert` for every other
            // level. The icon slot bits (0xe000) are cleared so that the icon is not reported as
            // unchanged to `DrawableIcon`.
            if ((defaults and 0x10) != 0) {
                if (level.ordinal != 0) {
                    icon = R.drawable.pv_ic_alert
                } else {
                    icon = R.drawable.pv_ic_check
                }
                dirty = dirty and 0xe000.inv()
            }
            if (actionTextDefault != 0) {
                currentActionText = null
            }
            if (onActionDefault != 0) {
                currentOnAction = null
            }
            if (onDismissDefault != 0) {
                currentOnDismiss = null
            }
            currentModifier = emptyModifier
        }
        composer.q()
        // The banner shape comes from `ThemeLocals.shapes`, so the value registered there must be
        // an `AppShapes`, or the cast throws.
        val shapes = composer.k(ThemeLocals.shapes) as AppShapes
        val bannerShape: w.d_2 = shapes.bannerShape()
        val container: q_2 = androidx.compose.foundation.a_2.b(
            t2.c_2.F(androidx.compose.foundation.layout.b_2.c(currentModifier, 1.0f), bannerShape),
            levelBackground(level),
            z0.q_2.a
        )
        val hairline = 1f
        // The 1f border uses `level.contentColor()` with 0.3f applied through `v_2.b`. The icon
        // tint uses that same content colour at full strength.
        val bordered: q_2 = j1.c_2.t(container, hairline, v_2.b(0.3f, level.contentColor()), bannerShape)
        val paddingVertical = Dimens.bannerPaddingVertical
        val padded: q_2 = androidx.compose.foundation.layout.b_2.i(bordered, Dimens.bannerPaddingHorizontal, paddingVertical)
        val verticalAlignment: s0.h_2 = s0.b_2.m
        val rowPolicy: x0_2 = w0_2.b(r.i.a, verticalAlignment, composer, 48)
        val rowKey = composer.P
        val rowLocals: k1_2 = composer.m()
        val rowMaterialized: q_2 = s0.a_2.c(composer, padded)
        val nodeFactory: r1.i = j_2.b
        composer.U()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.d0()
        }
        val setMeasurePolicy: r1.h_2 = j_2.f
        g0.d_2.Q(composer, rowPolicy, setMeasurePolicy)
        val setLocals: r1.h_2 = j_2.e
        g0.d_2.Q(composer, rowLocals, setLocals)
        val setCompositeKey: r1.h_2 = j_2.g
        if (composer.O || composer.G() != rowKey) {
            a0_2.n(rowKey, composer, rowKey, setCompositeKey)
        }
        val setModifier: r1.h_2 = j_2.d
        g0.d_2.Q(composer, rowMaterialized, setModifier)
        val iconTint = level.contentColor()
        val iconSize = Dimens.bannerIconSize
        // `(dirty shr 12) and 0xe` moves the icon slot bits (0xe000) into the first slot of
        // `DrawableIcon`'s flags.
        ComponentKit.DrawableIcon(
            icon,
            androidx.compose.foundation.layout.b_2.k(emptyModifier, 0.0f, hairline, 0.0f, 0.0f, 13),
            iconTint,
            iconSize,
            null,
            composer,
            ((dirty shr 12) and 0xe) or 0xc30,
            16
        )
        r.b_2.c(composer, androidx.compose.foundation.layout.b_2.q(Spacing.medium))
        // The text column takes weight 1.0f, so it fills the width left between the icon and the
        // dismiss control. Its children are spaced 2f apart.
        val columnModifier: q_2 = y0_2.a(1.0f)
        val columnSpacing = 2f
        val columnPolicy: t_2 = r_2.a(r.i.g(columnSpacing), s0.b_2.p, composer, 6)
        val columnKey = composer.P
        val columnLocals: k1_2 = composer.m()
        val columnMaterialized: q_2 = s0.a_2.c(composer, columnModifier)
        composer.U()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.d0()
        }
        g0.d_2.Q(composer, columnPolicy, setMeasurePolicy)
        g0.d_2.Q(composer, columnLocals, setLocals)
        if (composer.O || composer.G() != columnKey) {
            a0_2.n(columnKey, composer, columnKey, setCompositeKey)
        }
        g0.d_2.Q(composer, columnMaterialized, setModifier)
        // The title style is `TextStyles.title` with one field taken from
        // `TextStyles.optionSelected.a.b`. The other arguments are passed as 0L or null.
        val titleStyle: l0_2 = l0_2.a(
            TextStyles.title, 0L, TextStyles.optionSelected.a.b, null, null, 0L, 0L, null, 16777213
        )
        val titleColor = ThemeColors.textPrimary
        // `SharedLambda(25)` is created once and cached, because nothing here can invalidate it.
        // It is reused as the title's semantics block.
        composer.Q(1195940666)
        var remembered = composer.G()
        if (remembered === g0.k_2.a) {
            remembered = SharedLambda(25)
            composer.a0(remembered)
        }
        val titleSemantics = remembered as l7.c_2
        composer.p(false)
        d0.w0_2.b(
            title, y1.k_2.a(emptyModifier, false, titleSemantics), titleColor, 0L, 0L, null, 0L, 0, false, 0, 0,
            titleStyle, composer, ((dirty shr 3) and 0xe) or 0x180, 0, 65528
        )
        composer.Q(1195942135)
        // The subtitle is emitted only when it is non-null and `u7.m_2.q0` returns false for it.
        // `(dirty shr 6) and 0xe` forwards the subtitle slot bits (0x380).
        if (subtitle != null && !u7.m_2.q0(subtitle)) {
            val subtitleStyle: l0_2 = l0_2.a(
                TextStyles.body, 0L, 0L, null, null, 0L, TextStyles.bodyLarge.b.c, null, 16646143
            )
            d0.w0_2.b(
                subtitle, null, ThemeColors.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, subtitleStyle, composer,
                ((dirty shr 6) and 0xe) or 0x180, 0, 65530
            )
        }
        composer.p(false)
        composer.Q(1195947984)
        // The action button appears only when both `actionText` and `onAction` are present.
        // Shifting right by 15 moves their slots from 0x70000 and 0x380000 to 0xe and 0x70.
        if (currentActionText != null && currentOnAction != null) {
            val actionModifier: q_2 = androidx.compose.foundation.layout.b_2.k(emptyModifier, 0.0f, columnSpacing, 0.0f, 0.0f, 13)
            val actionFlags = dirty shr 15
            Buttons.TextActionButton(
                currentActionText, currentOnAction, actionModifier, null, false, false, composer,
                (actionFlags and 0xe) or 0x180 or (actionFlags and 0x70), 56
            )
        }
        composer.p(false)
        composer.p(true)
        composer.Q(986124979)
        // The dismiss control is a 32f box clipped to the icon button shape. Its click target
        // carries the "Dismiss" label and `y1.g_2(0)`, and it holds an 18f close icon in
        // `ThemeColors.textMuted`.
        if (currentOnDismiss != null) {
            val dismissModifier: q_2 = androidx.compose.foundation.a_2.e(
                t2.c_2.F(androidx.compose.foundation.layout.b_2.m(emptyModifier, 32f), shapes.iconButtonShape()),
                false,
                "Dismiss",
                y1.g_2(0),
                currentOnDismiss,
                1
            )
            val boxPolicy: e0_2 = r.m_2.e(s0.b_2.h, false)
            val boxKey = composer.P
            val boxLocals: k1_2 = composer.m()
            val boxMaterialized: q_2 = s0.a_2.c(composer, dismissModifier)
            composer.U()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.d0()
            }
            g0.d_2.Q(composer, boxPolicy, setMeasurePolicy)
            g0.d_2.Q(composer, boxLocals, setLocals)
            if (composer.O || composer.G() != boxKey) {
                a0_2.n(boxKey, composer, boxKey, setCompositeKey)
            }
            g0.d_2.Q(composer, boxMaterialized, setModifier)
            ComponentKit.DrawableIcon(R.drawable.pv_ic_close, null, ThemeColors.textMuted, 18f, "Dismiss", composer, 28038, 2)
            composer.p(true)
        }
        composer.p(false)
        composer.p(true)
    }
    // The restart holder receives the resolved icon, action and dismiss values, so re-runs keep
    // the substituted defaults.
    val scope: q1_2? = composer.r()
    if (scope != null) {
        scope.d = StatusBannerRestart(
            level, title, subtitle, currentModifier, icon, currentActionText, currentOnAction, currentOnDismiss,
            changed, defaults
        )
    }
}

/**
 * Draws a pill chip with an optional coloured dot and either plain or annotated text. Defaults are
 * flagged in `defaults`: selected, large and dimmed become false, the dot becomes visible, and
 * `annotatedLabel` becomes null.
 */
fun StatusChip(
    label: String,
    level: BannerLevel,
    modifier: q_2?,
    selected: Boolean,
    large: Boolean,
    dimmed: Boolean,
    showDot: Boolean,
    annotatedLabel: a2.g_2?,
    composer: o_2,
    changed: Int,
    defaults: Int
) {
    var text = label
    var isSelected = selected
    var isLarge = large
    var isDimmed = dimmed
    var dotVisible = showDot
    composer.S(-1350274098)
    var dirty0: Int
    if ((changed and 6) == 0) {
        dirty0 = (if (composer.f(label)) 4 else 2) or changed
    } else {
        dirty0 = changed
    }
    if ((changed and 0x30) == 0) {
        dirty0 = dirty0 or (if (composer.f(level)) 32 else 16)
    }
    // The modifier slot is always marked 0x180. `0xd80` sets it together with the 0xc00 default
    // mark for `selected`.
    var dirty = dirty0 or 0x180
    val selectedDefault = defaults and 8
    if (selectedDefault != 0) {
        dirty = dirty0 or 0xd80
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.g(isSelected)) 2048 else 1024)
    }
    val largeDefault = defaults and 0x10
    if (largeDefault != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.g(isLarge)) 16384 else 8192)
    }
    val dimmedDefault = defaults and 0x20
    if (dimmedDefault != 0) {
        dirty = dirty or 0x30000
    } else {
        // `dimmed` and `annotatedLabel` are compared whenever they are not defaulted, whatever the
        // caller bits say.
        dirty = dirty or (if (composer.g(isDimmed)) 131072 else 65536)
    }
    val dotDefault = defaults and 0x40
    if (dotDefault != 0) {
        dirty = dirty or 0x180000
    } else if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (composer.g(dotVisible)) 1048576 else 524288)
    }
    val annotatedDefault = defaults and 0x80
    var currentAnnotated = annotatedLabel
    if (annotatedDefault != 0) {
        dirty = dirty or 0xc00000
    } else {
        dirty = dirty or (if (composer.f(annotatedLabel)) 8388608 else 4194304)
    }
    val currentModifier: q_2?
    if ((dirty and 0x492493) == 4793490 && composer.x()) {
        composer.L()
        currentModifier = modifier
    } else {
        if (selectedDefault != 0) {
            isSelected = false
        }
        if (largeDefault != 0) {
            isLarge = false
        }
        if (dimmedDefault != 0) {
            isDimmed = false
        }
        if (dotDefault != 0) {
            dotVisible = true
        }
        if (annotatedDefault != 0) {
            currentAnnotated = null
        }
        // Selected wins over dimmed. A selected chip uses the level's background; a dimmed one
        // uses `ThemeColors.background` with 0.5f; otherwise it uses `ThemeColors.textSecondary`
        // with 0.06f.
        val background = if (isSelected) {
            levelBackground(level)
        } else if (isDimmed) {
            v_2.b(0.5f, ThemeColors.background)
        } else {
            v_2.b(0.06f, ThemeColors.textSecondary)
        }
        val borderColor = if (isSelected) v_2.b(0.3f, level.contentColor()) else ThemeColors.divider
        val textColor: Long
        if (isSelected) {
            textColor = level.textColor()
        } else {
            textColor = ThemeColors.textSecondary
        }
        // Large chips are 30f high, with `Spacing.medium` padding and the `labelCaps` style.
        // Others use the `Dimens` chip height and padding with the `chip` style.
        val height = if (isLarge) 30f else Dimens.chipHeight
        val emptyModifier: n_2 = n_2.a
        val sized: q_2 = androidx.compose.foundation.layout.b_2.d(emptyModifier, height)
        val shape: w.d_2 = ComponentKit.pillShape
        val clipped: q_2 = t2.c_2.F(sized, shape)
        val rectangle: k0_2 = z0.q_2.a
        val chipModifier: q_2 = androidx.compose.foundation.layout.b_2.j(
            j1.c_2.t(androidx.compose.foundation.a_2.b(clipped, background, rectangle), 1f, borderColor, shape),
            if (isLarge) Spacing.medium else Dimens.chipPaddingHorizontal,
            0.0f,
            2
        )
        val verticalAlignment: s0.h_2 = s0.b_2.n
        val rowPolicy: x0_2 = w0_2.b(r.i.a, verticalAlignment, composer, 48)
        val rowKey = composer.P
        val rowLocals: k1_2 = composer.m()
        val rowMaterialized: q_2 = s0.a_2.c(composer, chipModifier)
        val nodeFactory: r1.i = j_2.b
        composer.U()
        if (composer.O) {
            composer.l(nodeFactory)
        } else {
            composer.d0()
        }
        g0.d_2.Q(composer, rowPolicy, j_2.f)
        g0.d_2.Q(composer, rowLocals, j_2.e)
        val setCompositeKey: r1.h_2 = j_2.g
        if (composer.O || composer.G() != rowKey) {
            a0_2.n(rowKey, composer, rowKey, setCompositeKey)
        }
        g0.d_2.Q(composer, rowMaterialized, j_2.d)
        composer.Q(511287862)
        if (dotVisible) {
            r.m_2.a(
                androidx.compose.foundation.a_2.b(
                    t2.c_2.F(androidx.compose.foundation.layout.b_2.m(emptyModifier, Dimens.dotSize), w.e_2.a),
                    level.contentColor(),
                    rectangle
                ),
                composer,
                0
            )
            r.b_2.c(composer, androidx.compose.foundation.layout.b_2.q(Dimens.dotSpacing))
        }
        composer.p(false)
        val textStyle: l0_2 = if (isLarge) TextStyles.labelCaps else TextStyles.chip
        // An annotated label takes precedence over `label`. `(dirty shr 21) and 0xe` forwards its
        // slot bits (0xe00000) to the text call.
        if (currentAnnotated != null) {
            composer.Q(-1329681154)
            d0.w0_2.c(
                currentAnnotated, null, textColor, 0L, 0L, null, 0L, 2, false, 1, 0, null, null, textStyle, composer,
                (dirty shr 21) and 0xe, 3120, 120826
            )
            composer.p(false)
        } else {
            composer.Q(-1329551109)
            // Upper-casing is applied only to large plain-text chips. `text` is reassigned here,
            // while the restart holder still receives the original `label`.
            if (isLarge) {
                text = label.uppercase(Locale.ROOT)
            }
            d0.w0_2.b(
                text, null, textColor, 0L, 0L, null, 0L, 2, false, 1, 0, textStyle, composer, 0, 3120, 55290
            )
            composer.p(false)
        }
        composer.p(true)
        // The modifier recorded for restart is the empty modifier after a full pass, and the
        // caller's modifier only after a skipped pass.
        currentModifier = emptyModifier
    }
    val scope: q1_2? = composer.r()
    if (scope != null) {
        // The restart holder gets the resolved flags, so defaults already substituted are not
        // applied again.
        scope.d = StatusChipRestart(
            label, level, currentModifier, isSelected, isLarge, isDimmed, dotVisible, currentAnnotated, changed, defaults
        )
    }
}

/**
 * Maps level ordinals 0 to 4 to background colours. Ordinal 1 is `ThemeColors.warning` with 0.12f,
 * and ordinal 4 is `textSecondary` with 0.06f; any other ordinal throws.
 */
fun levelBackground(level: BannerLevel): Long {
    return when (level.ordinal) {
        0 -> ThemeColors.successBackground
        1 -> v_2.b(0.12f, ThemeColors.warning)
        2 -> ThemeColors.errorBackground
        3 -> ThemeColors.infoBackground
        4 -> v_2.b(0.06f, ThemeColors.textSecondary)
        else -> throw NoWhenBranchMatchedException()
    }
}

/**
 * Gives the foreground colour per level ordinal. It tints dots, the banner icon and the border,
 * and any ordinal outside 0 to 4 throws.
 */
fun BannerLevel.contentColor(): Long {
    return when (ordinal) {
        0 -> ThemeColors.success
        1 -> ThemeColors.warning
        2 -> ThemeColors.error
        3 -> ThemeColors.info
        4 -> ThemeColors.textMuted
        else -> throw NoWhenBranchMatchedException()
    }
}

/**
 * Chooses a holder by the ordinal of `mode`. Ordinal 0 gives the same `y6.o_2` as
 * `synchronizedLazy`, while ordinals 1 and 2 start with field `d` set to the initializer and `e`
 * set to `y6.w_2.a`.
 */
fun createLazy(mode: y6.h_2, initializer: l7.a_2): y6.g_2 {
    val uninitialized = y6.w_2.a
    when (mode.ordinal) {
        0 -> return y6.o_2(initializer)
        1 -> {
            val lazy = y6.n_2()
            lazy.d = initializer
            lazy.e = uninitialized
            return lazy
        }
        2 -> {
            val lazy = y6.a0_2()
            lazy.d = initializer
            lazy.e = uninitialized
            return lazy
        }
        else -> throw NoWhenBranchMatchedException()
    }
}

/**
 * Returns the same kind of holder as `createLazy` with a mode of ordinal 0.
 */
fun synchronizedLazy(initializer: l7.a_2): y6.o_2 {
    return y6.o_2(initializer)
}

/**
 * Only ordinals 3 and 4 override the text colour, with `infoText` and `textSecondary`. Every other
 * level reuses `contentColor`, so its errors surface there too.
 */
fun BannerLevel.textColor(): Long {
    return when (ordinal) {
        3 -> ThemeColors.infoText
        4 -> ThemeColors.textSecondary
        else -> contentColor()
    }
}
