/*
 * Provides a font-loading base class and a companion object of static helpers that the app's
 * Compose screens call. Subclasses supply the two abstract typeface creators. createFromResource
 * and findBestFont are shared font logic. The companion mixes standalone utilities with
 * composables: bounds checks, bit and math helpers, byte escaping, text spans, JSON and Bundle
 * builders, and IME surrounding text. It also holds a compact hash-bucket scheme in which
 * newPowerOfTwoArray builds the table that getArrayValue, setArrayValue and findHashEntry read and
 * rewrite. The composables wrap lazy lists, scrolling and lifecycle effects, then build settings
 * pages, TV widgets such as focusClickable, TvButton and ServerRow, and the TV home, no-plan and
 * sign-in screens that assemble them.
 */
package app.ui.support

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Size
import android.util.SizeF
import android.view.inputmethod.EditorInfo
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.clipScrollableContainer
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.layout.LazyLayout
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.overscroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.resolveDefaults
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.quavilia.android.domain.model.DnsOverride
import com.quavilia.android.domain.model.KillSwitchState
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.flutter.app.R
import components.ChipTone
import app.ui3.showSettingsScreen
import app.ui.actions.openVpnSettings
import components.ErrorText
import components.ScrollScreen
import components.findActivity
import components.focusGlow
import components.screenGradient
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry as FamilyResourceEntry
import androidx.core.provider.FontsContractCompat.FontInfo as FontItem
import home.ConnectionUiState
import home.downloadRate
import home.errorMessage
import home.isStealth
import home.status
import home.DedicatedServerIcon
import home.HomeViewModel
import home.SettingsContent
import java.io.Serializable
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.math.roundToInt
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer
import navigation.AppViewModel
import okhttp3.TlsVersion
import orb.ConnectionOrb
import orb.toneColor
import settings.AppearanceContent
import settings.AutoConnectContent
import app.session.AutoConnectMode
import app.session.connectionSettingsPage
import settings.DnsContent
import settings.SelectionMark
import app.session.SettingsViewModel
import settings.TvAppContent
import app.nav.LaunchRoute
import app.signin.AuthViewModel as SignInViewModel
import theme.ConnectionStatus
import theme.Formats
import theme.LocalTvTheme
import theme.ServerText
import theme.TvColors
import theme.TvDimens
import theme.TvGlow
import theme.TvSpacing
import theme.TvTextStyles
import theme.TvTypeScale
import tv.SettingsIcon
import tv.TvTab
import widgets.FlagImage
import widgets.IconTile
import widgets.OptionListItem
import widgets.TvDialog

/**
 * Subclasses must implement createFromFontInfo and createFromFontList; the open methods give
 * shared behaviour that a subclass may replace.
 */
abstract class ScreenHelpers {

    init {
        ConcurrentHashMap<Any, Any>()
    }

    /**
     * Throws IllegalStateException on every call unless a subclass overrides it, so callers can
     * only reach working behaviour through an override.
     */
    open fun createFromFontInfoWithFallback(context: Context, fonts: List<Any?>): Typeface? {
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /**
     * Loads a typeface by copying resource id into a temp file and reading it back. It returns
     * null when no temp file is available, when the copy reports failure, or when loading throws a
     * RuntimeException. The path argument is not read here.
     */
    open fun createFromResource(context: Context, resources: Resources, id: Int, path: String): Typeface? {
        // A null temp file returns before the try starts, so the finally block has nothing to
        // delete in that case.
        val tempFile = ScreenUtils.getTempFile(context) ?: return null
        try {
            if (!ScreenUtils.copyToFile(tempFile, resources, id)) {
                return null
            }
            return Typeface.createFromFile(tempFile.path)
        } catch (element: RuntimeException) {
            return null
        } finally {
            // Runs on every exit from the try, after a successful load as well as after the early
            // null returns, so no temp file is left behind.
            tempFile.delete()
        }
    }

    // Picks the font closest to regular weight (400), preferring upright styles.
    open fun findBestFont(fonts: Array<FontItem>): FontItem? {
        var best: FontItem? = null
        var bestScore = Int.MAX_VALUE
        for (font in fonts) {
            // Italic adds 1 and each unit of weight distance adds 2, so any weight difference
            // outweighs style. Weight 400 italic scores 1 and weight 500 upright scores 200, while
            // 300 and 500 upright tie at 200.
            val score = (if (font.isItalic) 1 else 0) + Math.abs(font.weight - 400) * 2
            // The strict comparison keeps the earliest of tied fonts. The first font always
            // replaces the Int.MAX_VALUE start because best is still null, and an empty array
            // returns null.
            if (best == null || bestScore > score) {
                best = font
                bestScore = score
            }
        }
        return best
    }

    /**
     * Subclass hooks that build a typeface either from a resource font-family entry or from an
     * array of font records.
     */
    abstract fun createFromFontInfo(context: Context, entry: FamilyResourceEntry, resources: Resources): Typeface?
    abstract fun createFromFontList(context: Context, fonts: Array<FontItem>): Typeface?

    companion object {

        const val INDEX_START = 0
        const val NO_FLAGS = 0
        const val DEFAULT_MODE = 0

        // Valid indexes run from 0 to size - 1; index 5 with size 3 gives "index (5) must be less
        // than size (3)". A negative size throws IllegalArgumentException instead, but only when
        // the index is non-negative and out of range, because the when is evaluated only after the
        // range test fails.
        @JvmStatic
        fun checkIndexBounds(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException(
                    when {
                        index < 0 -> "index (%s) must not be negative".format(index)
                        size < 0 -> throw IllegalArgumentException("negative size: $size")
                        else -> "index (%s) must be less than size (%s)".format(index, size)
                    }
                )
            }
        }

        // Accepts positions from 0 to size inclusive, one more than an element index, so size
        // itself is a valid end or insertion point. Index 3 with size 3 passes, while index 4
        // throws "index (4) must not be greater than size (3)".
        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(outOfBoundsMessage(index, size, "index"))
            }
        }

        // Checks a half-open range start..end inside 0..size, and the message names the first bad
        // bound. Start 2, end 1, size 5 gives "end index (1) must not be less than start index
        // (2)", while start 6 with size 5 gives the start-index message.
        @JvmStatic
        fun checkRangeBounds(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    when {
                        start < 0 || start > size -> outOfBoundsMessage(start, size, "start index")
                        end < 0 || end > size -> outOfBoundsMessage(end, size, "end index")
                        else -> "end index (%s) must not be less than start index (%s)".format(end, start)
                    }
                )
            }
        }

        // Returns the five bits of value that begin at offset; value 0b1110_0000 (224) with offset
        // 5 gives 0b111 = 7.
        @JvmStatic
        fun extractBits(value: Int, offset: Int): Int {
            return value shr offset and 0x1f
        }

        // Approximates the cube root of value. A first estimate is formed from the float's raw
        // bits, and two Newton steps r - (r - value / r²) / 3 then refine it, so the result is
        // close but not exact.
        @JvmStatic
        fun cubeRoot(value: Float): Float {
            var bits = java.lang.Float.floatToRawIntBits(value)
            bits = ((((bits.toLong() and 0x1ffffffffL) / 3).toInt()) + 709952852)
            var root = java.lang.Float.intBitsToFloat(bits)
            repeat(2) { root -= (root - value / (root * root)) * 0.33333334f }
            return root
        }

        // Linear interpolation: fraction 0 gives start and 1 gives stop, and values outside 0..1
        // extrapolate. lerp(10f, 20f, 0.25f) = 12.5f.
        @JvmStatic
        fun lerp(start: Float, stop: Float, fraction: Float): Float =
            (1 - fraction) * start + fraction * stop

        // Takes the bits set in mask from suffix and all other bits from prefix; prefix 0x12F0,
        // suffix 0x0005 and mask 0x000F give 0x12F5. findHashEntry uses this to rewrite a chain
        // link while keeping the stored hash bits.
        @JvmStatic
        fun maskCombine(prefix: Int, suffix: Int, mask: Int): Int =
            prefix and mask.inv() or (suffix and mask)

        // Renders bytes as the body of a C-style quoted string. Quotes, backslash and common
        // control characters get named escapes, printable ASCII 32..126 is copied as-is, and every
        // other byte becomes a backslash plus three octal digits.
        @JvmStatic
        fun escapeBytes(value: ByteString): String {
            val out = StringBuilder(value.size())
            for (i in 0 until value.size()) {
                val byte = value.byteAt(i)
                when (byte) {
                    '\"'.code.toByte() -> out.append("\\\"")
                    '\''.code.toByte() -> out.append("\\'")
                    '\\'.code.toByte() -> out.append("\\\\")
                    '\u0007'.code.toByte() -> out.append("\\a")
                    '\b'.code.toByte() -> out.append("\\b")
                    '\t'.code.toByte() -> out.append("\\t")
                    '\n'.code.toByte() -> out.append("\\n")
                    '\u000b'.code.toByte() -> out.append("\\v")
                    '\u000c'.code.toByte() -> out.append("\\f")
                    '\r'.code.toByte() -> out.append("\\r")
                    else -> if (byte in 32..126) {
                        out.append(byte.toInt().toChar())
                    } else {
                        // Bytes are signed, so each octal digit is masked, which keeps the output
                        // within 000..377. Byte 0xFF (-1) yields \377 and byte 0 yields \000.
                        out.append('\\')
                        out.append((((byte.toInt() ushr 6) and 3) + 48).toChar())
                        out.append((((byte.toInt() ushr 3) and 7) + 48).toChar())
                        out.append(((byte.toInt() and 7) + 48).toChar())
                    }
                }
            }
            return out.toString()
        }

        @JvmStatic
        fun setForegroundColor(spannable: Spannable, color: Color, start: Int, end: Int) {
            // Color.Unspecified leaves the range without a span. The span is exclusive at both
            // ends, so text inserted later at either edge does not take the colour.
            if (color != Color.Unspecified) {
                spannable.setSpan(ForegroundColorSpan(color.toArgb()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        @JvmStatic
        fun setTextSize(spannable: Spannable, fontSize: TextUnit, density: Density, start: Int, end: Int) {
            val type = fontSize.type
            // Sp sizes become absolute pixels because toPx applies font scale and density; 14.sp
            // at density 2 and font scale 1 becomes 28 px. The false argument tells
            // AbsoluteSizeSpan that the value is in pixels, not dips.
            if (type == TextUnitType.Sp) {
                val px = with(density) { fontSize.toPx() }
                spannable.setSpan(AbsoluteSizeSpan(px.roundToInt(), false), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                return
            }
            // Em sizes become a multiplier of the surrounding text size, so 1.5.em scales by 1.5.
            // Any other unit, such as Unspecified, adds no span.
            if (type == TextUnitType.Em) {
                spannable.setSpan(RelativeSizeSpan(fontSize.value), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // A null value is written as JSON null through the nullable JsonPrimitive factory rather
        // than leaving the key out. putting a key that already exists replaces its earlier value,
        // and putPort and putBoolean behave the same way.
        @JvmStatic
        fun putString(builder: JsonObjectBuilder, key: String, value: String?) {
            builder.put(key, JsonPrimitive(value))
        }

        // construct runs once to build the whole nested array, which is then stored under key.
        @JvmStatic
        fun putJsonArray(builder: JsonObjectBuilder, key: String, construct: JsonArrayBuilder.() -> Unit) {
            builder.put(key, buildJsonArray(construct))
        }

        @JvmStatic
        fun putJsonObject(builder: JsonObjectBuilder, key: String, construct: JsonObjectBuilder.() -> Unit) {
            builder.put(key, buildJsonObject(construct))
        }

        // Appends one object built by construct as the next element of the array.
        @JvmStatic
        fun addJsonObject(builder: JsonArrayBuilder, construct: JsonObjectBuilder.() -> Unit) {
            builder.add(buildJsonObject(construct))
        }

        // Always writes the key port, as JSON null when port is null.
        @JvmStatic
        fun putPort(builder: JsonObjectBuilder, port: Int?) {
            builder.put("port", JsonPrimitive(port))
        }

        @JvmStatic
        fun putBoolean(builder: JsonObjectBuilder, key: String, value: Boolean?) {
            builder.put(key, JsonPrimitive(value))
        }

        // Gives the input method the text around the cursor. From API 30 the platform method
        // receives the text directly. Earlier releases get the same data through EditorInfo extras
        // written by putSurroundingText, trimmed to at most 2048 characters.
        @JvmStatic
        fun setSurroundingText(info: EditorInfo, sequence: CharSequence) {
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= 30) {
                info.setInitialSurroundingText(sequence)
                return
            }
            if (sdk >= 30) {
                info.setInitialSurroundingText(sequence)
                return
            }
            val initialSelStart = info.initialSelStart
            val initialSelEnd = info.initialSelEnd
            // Orders the selection bounds so that min ≤ max even when the stored start comes after
            // the stored end.
            val min = if (initialSelStart > initialSelEnd) initialSelEnd else initialSelStart
            val max = if (initialSelStart <= initialSelEnd) initialSelEnd else initialSelStart
            val length = sequence.length
            // A selection outside the text, with a negative start or an end past the length,
            // clears the surrounding text instead of sending offsets that do not fit.
            if (min < 0 || max > length) {
                putSurroundingText(info, null, 0, 0)
                return
            }
            // The low twelve bits of inputType hold the input class and variation; for the three
            // listed combinations no text is sent at all.
            val variation = info.inputType and 0xfff
            if (variation == 129 || variation == 225 || variation == 18) {
                putSurroundingText(info, null, 0, 0)
                return
            }
            // Text of up to 2048 characters is sent whole, with the real selection offsets.
            if (length <= 2048) {
                putSurroundingText(info, sequence, min, max)
                return
            }
            // Longer text is cut to a 2048-character window. For length 5000 and selection
            // 3000..3010: keptSelection is 10, available is 2038, the cap on the before part is
            // 1630, afterLength is min(1990, 408) = 408 and beforeLength is 1630. Characters
            // 1370..3418 are sent with selection 1630..1640.
            val selectionLength = max - min
            // Drop an overly long selection so the surrounding text still fits.
            val keptSelection = if (selectionLength > 1024) 0 else selectionLength
            val textAfter = sequence.length - max
            val available = 2048 - keptSelection
            // Text before the selection may take up to 80% of the budget and text after gets the
            // rest; the before part then absorbs any budget that the after part could not fill.
            var afterLength = Math.min(textAfter, available - Math.min(min, (available * 0.8).toInt()))
            var beforeLength = Math.min(min, available - afterLength)
            var beforeStart = min - beforeLength
            // Trimming must not split a surrogate pair. A low surrogate at the window start or a
            // high surrogate at its end is dropped, which shrinks the window by one character on
            // that side.
            if (Character.isLowSurrogate(sequence[beforeStart])) {
                beforeStart++
                beforeLength--
            }
            if (Character.isHighSurrogate(sequence[max + afterLength - 1])) {
                afterLength--
            }
            // selectionEnd and total are offsets within the trimmed text, not within the original
            // sequence.
            val selectionEnd = beforeLength + keptSelection
            val total = selectionEnd + afterLength
            putSurroundingText(
                info,
                if (keptSelection != selectionLength) {
                    TextUtils.concat(
                        sequence.subSequence(beforeStart, beforeStart + beforeLength),
                        sequence.subSequence(max, afterLength + max)
                    )
                } else {
                    sequence.subSequence(beforeStart, total + beforeStart)
                },
                beforeLength,
                selectionEnd
            )
        }

        @JvmStatic
        fun putSurroundingText(info: EditorInfo, sequence: CharSequence?, startIndex: Int, endIndex: Int) {
            if (info.extras == null) {
                info.extras = Bundle()
            }
            val text = if (sequence != null) SpannableStringBuilder(sequence) else null
            info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", text)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", startIndex)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", endIndex)
        }

        // Sets array[from] through array[to - 1] to null; when from ≥ to nothing changes.
        @JvmStatic
        fun fillNulls(array: Array<Any?>, from: Int, to: Int) {
            for (i in from until to) {
                array[i] = null
            }
        }

        // Unlinks the entry matching key (and value, if values are given) from its hash bucket chain.
        @JvmStatic
        fun findHashEntry(
            key: Any?,
            value: Any?,
            mask: Int,
            table: Any,
            entries: IntArray,
            keys: Array<Any?>,
            values: Array<Any?>?,
        ): Int {
            // Table layout shared with newPowerOfTwoArray, getArrayValue and setArrayValue: each
            // bucket holds a 1-based entry index, with 0 meaning empty. Each entries slot packs
            // the hash bits outside mask together with the 1-based index of the next entry in the
            // chain inside mask, and a link of 0 ends the chain.
            val hash = ScreenUtils.smearedHash(key)
            // With mask 0xF and hash 0x1234, the bucket is 4 and the stored prefix to match is
            // 0x1230.
            val tableIndex = hash and mask
            var next = getArrayValue(tableIndex, table)
            if (next != 0) {
                val hashPrefixMask = mask.inv()
                val hashPrefix = hash and hashPrefixMask
                var lastEntryIndex = -1
                while (true) {
                    // Converts the 1-based link into a 0-based array index.
                    next--
                    val entry = entries[next]
                    // The stored hash prefix is compared first, which skips the key equality test
                    // for entries that only share a bucket. When values is non-null the value must
                    // match too, so among equal keys only the pair with that value is removed.
                    if ((entry and hashPrefixMask) == hashPrefix && key == keys[next] &&
                        (values == null || value == values[next])
                    ) {
                        // Returns the removed entry's 0-based index. Only the link into it is
                        // rewritten; its keys, values and entries slots keep their contents.
                        val newNext = entry and mask
                        // A match at the head of the chain is unlinked by storing its successor
                        // directly in the bucket.
                        if (lastEntryIndex == -1) {
                            setArrayValue(table, tableIndex, newNext)
                            return next
                        }
                        // Otherwise the predecessor's link bits are replaced by the successor, and
                        // maskCombine keeps the predecessor's stored hash bits.
                        entries[lastEntryIndex] = maskCombine(entries[lastEntryIndex], newNext, mask)
                        return next
                    }
                    val following = entry and mask
                    // A link of 0 means the chain ended with no match, so -1 is returned.
                    if (following == 0) {
                        return -1
                    }
                    lastEntryIndex = next
                    next = following
                }
            }
            // An empty bucket also returns -1.
            return -1
        }

        // Allocates a bucket table with the narrowest element type for the capacity: bytes up to
        // 256, shorts up to 65536, ints beyond that, so 512 gives a ShortArray. Capacities that
        // are not powers of two fail, such as 6 whose highest one bit is 4, and so do values below
        // 2 or above 2^30.
        @JvmStatic
        fun newPowerOfTwoArray(capacity: Int): Any {
            if (capacity < 2 || capacity > 1073741824 || Integer.highestOneBit(capacity) != capacity) {
                throw IllegalArgumentException("must be power of 2 between 2^1 and 2^30: $capacity")
            }
            if (capacity <= 256) {
                return ByteArray(capacity)
            }
            if (capacity <= 65536) {
                return ShortArray(capacity)
            }
            return IntArray(capacity)
        }

        // Reads a slot as unsigned, so a byte written from 200 reads back as 200 rather than -56,
        // and short slots likewise hold 0..65535.
        @JvmStatic
        fun getArrayValue(index: Int, table: Any): Int {
            if (table is ByteArray) {
                return table[index].toInt() and 0xff
            }
            if (table is ShortArray) {
                return table[index].toInt() and 0xffff
            }
            return (table as IntArray)[index]
        }

        // Writes by truncating to the table's element width. A value must fit the unsigned range
        // that getArrayValue reads back, or its higher bits are lost.
        @JvmStatic
        fun setArrayValue(table: Any, index: Int, value: Int) {
            if (table is ByteArray) {
                table[index] = value.toByte()
            } else {
                if (table !is ShortArray) {
                    (table as IntArray)[index] = value
                    return
                }

                table[index] = value.toShort()
            }
        }

        // Returns true at the first character that is either outside ASCII or an ASCII letter.
        // "123" gives false and "a1" gives true; any non-ASCII character gives true whatever its
        // kind, and a string with no characters gives false.
        @JvmStatic
        fun containsLetter(text: String): Boolean {
            for (letter in text) {
                if (letter.code < 128 && !Character.isLetter(letter)) continue
                return true
            }

            return false
        }

        // Builds a comparator that tries the selectors in order and returns the first non-zero
        // result, so later selectors only break ties. With no selectors, require throws
        // IllegalArgumentException.
        @JvmStatic
        fun combine(vararg selectors: (Any?) -> Comparable<*>?): Comparator<Any?> {
            require(selectors.size > 0)
            return Comparator { a, b ->
                for (selector in selectors) {
                    val diff = compareNullable(selector(a), selector(b))
                    if (diff != 0) return@Comparator diff
                }
                0
            }
        }

        // Creates the coroutine for block without running it. Resuming the returned continuation
        // with Unit starts block, and completion receives its result or exception. Resuming it
        // directly runs on the resuming thread unless it is first wrapped by intercepted.
        @JvmStatic
        fun <R, T> createCoroutine(receiver: R, completion: Continuation<T>, block: suspend R.() -> T): Continuation<Unit> {
            return block.createCoroutineUnintercepted(receiver, completion)
        }

        // Wraps the continuation with its context's ContinuationInterceptor, if there is one, so
        // that resumption goes through that dispatcher. Apply it to createCoroutine's result
        // before resuming.
        @JvmStatic
        fun <T> intercepted(continuation: Continuation<T>): Continuation<T> {
            return continuation.intercepted()
        }

        // Sorts null before any value and treats the same reference, including two nulls, as
        // equal. Both values must be comparable with each other, otherwise compareTo throws
        // ClassCastException.
        @JvmStatic
        fun compareNullable(first: Comparable<*>?, second: Comparable<*>?): Int {
            if (first === second) return 0
            if (first == null) return -1
            if (second == null) return 1
            @Suppress("UNCHECKED_CAST")
            return (first as Comparable<Any>).compareTo(second)
        }

        // Formats length elements starting at offset as "[a, b]", and length 0 gives "[]". An
        // element that is the collection itself prints as (this Collection), which avoids
        // recursing into its own toString.
        @JvmStatic
        fun collectionToString(array: Array<Any?>, offset: Int, length: Int, thisCollection: Collection<*>): String {
            val sb = StringBuilder(length * 3 + 2).apply {
                append("[")
                for (i in 0 until length) {
                    if (i > 0) {
                        append(", ")
                    }
                    val element = array[offset + i]
                    if (element === thisCollection) {
                        append("(this Collection)")
                    } else {
                        append(element)
                    }
                }
                append("]")
            }

            return sb.toString()
        }

        // Converts key-value pairs into a Bundle by choosing the typed put for each value's
        // runtime type. Branch order matters: Bundle is tested before Parcelable, so nested
        // bundles use putBundle, and Strings take the CharSequence branch. Boxed numbers are
        // matched before the Serializable branch, and unsupported types throw
        // IllegalArgumentException naming the class and the key.
        @JvmStatic
        fun toBundle(vararg elements: Pair<String, Any?>): Bundle {
            val bundle = Bundle(elements.size)
            for (el in elements) {
                val key = el.first
                val value = el.second
                when (value) {
                    // A null value is stored as a null String, so the key is present but has no
                    // value.
                    null -> bundle.putString(key, null as String?)
                    is Boolean -> bundle.putBoolean(key, value)
                    is Byte -> bundle.putByte(key, value)
                    is Char -> bundle.putChar(key, value)
                    is Double -> bundle.putDouble(key, value)
                    is Float -> bundle.putFloat(key, value)
                    is Int -> bundle.putInt(key, value)
                    is Long -> bundle.putLong(key, value)
                    is Short -> bundle.putShort(key, value)
                    is Bundle -> bundle.putBundle(key, value)
                    is CharSequence -> bundle.putCharSequence(key, value)
                    is Parcelable -> bundle.putParcelable(key, value)
                    is BooleanArray -> bundle.putBooleanArray(key, value)
                    is ByteArray -> bundle.putByteArray(key, value)
                    is CharArray -> bundle.putCharArray(key, value)
                    is DoubleArray -> bundle.putDoubleArray(key, value)
                    is FloatArray -> bundle.putFloatArray(key, value)
                    is IntArray -> bundle.putIntArray(key, value)
                    is LongArray -> bundle.putLongArray(key, value)
                    is ShortArray -> bundle.putShortArray(key, value)
                    is Array<*> -> {
                        // Object arrays are dispatched on their element class. Parcelable comes
                        // first, and String is tested before CharSequence so string arrays use
                        // putStringArray. Any other Serializable element type stores the whole
                        // array with putSerializable, and any remaining type throws.
                        val valueType = value.javaClass.componentType!!
                        @Suppress("UNCHECKED_CAST")
                        when {
                            Parcelable::class.java.isAssignableFrom(valueType) ->
                                bundle.putParcelableArray(key, value as Array<Parcelable>)
                            String::class.java.isAssignableFrom(valueType) ->
                                bundle.putStringArray(key, value as Array<String>)
                            CharSequence::class.java.isAssignableFrom(valueType) ->
                                bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                            Serializable::class.java.isAssignableFrom(valueType) ->
                                bundle.putSerializable(key, value as Serializable)
                            else -> {
                                throw IllegalArgumentException("Illegal value array type ${valueType.canonicalName} for key \"$key\"")
                            }
                        }
                    }
                    is Serializable -> bundle.putSerializable(key, value)
                    is IBinder -> bundle.putBinder(key, value)
                    is Size -> bundle.putSize(key, value)
                    is SizeF -> bundle.putSizeF(key, value)
                    else -> {
                        throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
                    }
                }
            }
            return bundle
        }

        // Maps the protocol names used by Java's SSL APIs to TlsVersion. Any other name, including
        // a differently cased one, throws IllegalArgumentException.
        @JvmStatic
        fun parseTlsVersion(javaName: String): TlsVersion {
            return when (javaName) {
                "SSLv3" -> TlsVersion.SSL_3_0
                "TLSv1" -> TlsVersion.TLS_1_0
                "TLSv1.1" -> TlsVersion.TLS_1_1
                "TLSv1.2" -> TlsVersion.TLS_1_2
                "TLSv1.3" -> TlsVersion.TLS_1_3 // TLS 1.3
                else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
            }
        }

        // Message builder shared by checkPositionIndex and checkRangeBounds. A negative index is
        // reported first, then a negative size is thrown here as IllegalArgumentException, and
        // otherwise the too-large message is returned. desc names the bound, as in "end index (7)
        // must not be greater than size (5)".
        @JvmStatic
        fun outOfBoundsMessage(index: Int, size: Int, desc: String): String {
            when {
                index < 0 -> return "%s (%s) must not be negative".format(desc, index)

                size < 0 -> throw IllegalArgumentException("negative size: $size")

                else -> return "%s (%s) must not be greater than size (%s)".format(desc, index, size)
            }
        }

        // Fills the unset fields of style with Compose's defaults for the given layout direction.
        @JvmStatic
        fun resolveTextDefaults(style: TextStyle, direction: LayoutDirection): TextStyle {
            return resolveDefaults(style, direction)
        }

        // Rounds each edge on its own with roundToInt, with halves rounding upward: left 1.5
        // becomes 2 and right -1.5 becomes -1. A NaN edge throws IllegalArgumentException.
        @JvmStatic
        fun roundRect(rect: Rect): IntRect {
            return IntRect(rect.left.roundToInt(), rect.top.roundToInt(), rect.right.roundToInt(), rect.bottom.roundToInt())
        }

        // Looks up a serializer for a reflective Java Type through the module's registrations; a
        // type with no serializer makes the lookup throw.
        @JvmStatic
        fun serializerForType(module: SerializersModule, type: Type): KSerializer<Any> {
            return module.serializer(type)
        }

        // Chains clipping, overscroll drawing and scroll handling in that order. The same
        // overscroll effect is handed to scrollable, so deltas it does not consume reach the
        // effect that is drawn.
        @OptIn(ExperimentalFoundationApi::class)
        @Composable
        @JvmStatic
        fun scrollableWithOverscroll(
            modifier: Modifier,
            state: ScrollableState,
            orientation: Orientation,
            enabled: Boolean,
            flingBehavior: FlingBehavior?,
            interactionSource: MutableInteractionSource?,
        ): Modifier {
            val overscrollEffect = ScrollableDefaults.overscrollEffect()
            val reverseDirection =
                !(LocalLayoutDirection.current == LayoutDirection.Rtl && orientation != Orientation.Vertical)
            return modifier
                .clipScrollableContainer(orientation)
                .overscroll(overscrollEffect)
                .scrollable(state, orientation, overscrollEffect, enabled, reverseDirection, flingBehavior, interactionSource)
        }

        // Thin pass-through to LazyColumn. verticalArrangement has no default, so every call must
        // supply one.
        @Composable
        @JvmStatic
        fun ScrollingColumn(
            modifier: Modifier = Modifier,
            state: LazyListState = rememberLazyListState(),
            contentPadding: PaddingValues = PaddingValues(0.dp),
            verticalArrangement: Arrangement.Vertical,
            horizontalAlignment: Alignment.Horizontal = Alignment.Start,
            flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
            userScrollEnabled: Boolean = true,
            content: LazyListScope.() -> Unit,
        ) {
            LazyColumn(
                modifier = modifier,
                state = state,
                contentPadding = contentPadding,
                verticalArrangement = verticalArrangement,
                horizontalAlignment = horizontalAlignment,
                flingBehavior = flingBehavior,
                userScrollEnabled = userScrollEnabled,
                content = content,
            )
        }

        // rememberUpdatedState keeps the lambda passed to LazyLayout the same object across
        // recompositions, while it still calls the newest itemProvider.
        @OptIn(ExperimentalFoundationApi::class)
        @Composable
        @JvmStatic
        fun LazyItemsLayout(
            itemProvider: () -> LazyLayoutItemProvider,
            modifier: Modifier,
            prefetchState: LazyLayoutPrefetchState?,
            measurePolicy: LazyLayoutMeasureScope.(Constraints) -> MeasureResult,
        ) {
            val currentItemProvider = rememberUpdatedState(itemProvider)
            LazyLayout({ currentItemProvider.value() }, modifier, prefetchState, measurePolicy)
        }

        // Runs effects each time lifecycleOwner reaches STARTED and runs the returned stop action
        // on each ON_STOP. The scope is remembered per owner, so a new owner gets a new scope,
        // which restarts the effect.
        @Composable
        @JvmStatic
        fun OnLifecycleStarted(
            lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
            effects: LifecycleStartStopEffectScope.() -> LifecycleStopOrDisposeEffectResult,
        ) {
            val scope = remember(Unit, lifecycleOwner) { LifecycleStartStopEffectScope(lifecycleOwner.lifecycle) }
            LifecycleStartedEffect(lifecycleOwner, scope, effects)
        }

        @Composable
        @JvmStatic
        fun LifecycleStartedEffect(
            lifecycleOwner: LifecycleOwner,
            scope: LifecycleStartStopEffectScope,
            effects: LifecycleStartStopEffectScope.() -> LifecycleStopOrDisposeEffectResult,
        ) {
            // Keyed on owner and scope, so a change to either disposes the old observer, running
            // any pending stop action, before a new one is registered.
            DisposableEffect(lifecycleOwner, scope) {
                var result: LifecycleStopOrDisposeEffectResult? = null
                // result holds the stop action of the current start. It is cleared after it runs,
                // so a stop action never runs twice even when ON_STOP is later followed by
                // disposal.
                val observer = LifecycleEventObserver { _, event ->
                    when (event) {
                        Lifecycle.Event.ON_START -> result = scope.effects()
                        Lifecycle.Event.ON_STOP -> {
                            result?.runStopOrDisposeEffect()
                            result = null
                        }
                        else -> {}
                    }
                }
                // If the lifecycle is already started, adding the observer delivers ON_START
                // immediately, so effects run without waiting for the next start.
                lifecycleOwner.lifecycle.addObserver(observer)
                onDispose {
                    lifecycleOwner.lifecycle.removeObserver(observer)
                    // Disposal while started runs the pending stop action; after an ON_STOP,
                    // result is null and nothing runs.
                    result?.runStopOrDisposeEffect()
                }
            }
        }

        // Settings page for theme and accent colour. Both flows are collected here and passed to
        // AppearanceContent as State objects.
        @Composable
        @JvmStatic
        fun AppearanceScreen(onBack: () -> Unit, viewModel: SettingsViewModel = viewModel()) {
            val theme = viewModel.appTheme.collectAsState()
            val accent = viewModel.accentColor.collectAsState()
            showSettingsScreen(
                title = "Appearance",
                onBack = onBack,
                actionLabel = "Back",
                subtitle = "Same app, same features. Changes apply straight away.",
            ) { Column(Modifier.padding(top = 16.dp)) {
                AppearanceContent(viewModel, theme, accent)
            } }
        }

        @Composable
        @JvmStatic
        fun AutoConnectScreen(onBack: () -> Unit, viewModel: SettingsViewModel = viewModel()) {
            val context = LocalContext.current
            val settings = viewModel.settings.collectAsState()
            val value = settings.value
            // Boot auto-connect takes precedence, so with both flags set the mode reads Always.
            // The untrusted-Wi-Fi mode is shown only when boot connect is off.
            val mode = if (value.connectOnBoot) {
                AutoConnectMode.Always
            } else if (value.autoConnectUntrustedWifi) {
                AutoConnectMode.UntrustedWifi
            } else {
                AutoConnectMode.Never
            }
            // Holds the mode chosen while a permission request is open. The launcher result
            // applies it only when granted and clears it in every case, so a denied request never
            // calls setAutoConnectMode.
            val pendingMode = remember { mutableStateOf<AutoConnectMode?>(null) }
            val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                if (granted) {
                    pendingMode.value?.let(viewModel::setAutoConnectMode)
                }
                pendingMode.value = null
            }
            showSettingsScreen(title = "Auto-connect", onBack = onBack, actionLabel = "Back") { Column(Modifier.padding(top = 16.dp)) {
                AutoConnectContent(mode, context, viewModel, permissionLauncher, settings, pendingMode)
            } }
        }

        @Composable
        @JvmStatic
        fun DnsScreen(onBack: () -> Unit, viewModel: SettingsViewModel = viewModel()) {
            val settings = viewModel.settings.collectAsState()
            // Keyed on the stored custom DNS value, so the editable copy resets whenever the saved
            // value changes and otherwise survives configuration changes.
            val customDns = rememberSaveable(settings.value.customDns) { mutableStateOf(settings.value.customDns) }
            val pendingEntry = remember { mutableStateOf<String?>(null) }
            val showEditor = remember { mutableStateOf(false) }
            // The custom resolver entry is offered only when the ad blocker is off and the
            // override is CUSTOM.
            val showCustom = !settings.value.adBlocker && settings.value.dnsOverride == DnsOverride.CUSTOM
            showSettingsScreen(
                title = "DNS",
                onBack = onBack,
                actionLabel = "Back",
                subtitle = "Which resolver answers your lookups while you're connected. Changes apply on the next connect.",
            ) { Column(Modifier.padding(top = 16.dp)) {
                DnsContent(settings, viewModel, pendingEntry, customDns, showEditor, showCustom)
            } }
        }

        @Composable
        @JvmStatic
        fun ProtocolScreen(onBack: () -> Unit, viewModel: SettingsViewModel = viewModel()) {
            val settings = viewModel.settings.collectAsState()
            // Read once per composition from protocolSupport rather than collected from a flow.
            val stealthAvailable = viewModel.protocolSupport.isStealthAvailable()
            showSettingsScreen(
                title = "Protocol",
                onBack = onBack,
                actionLabel = "Back",
                subtitle = "Changes apply the next time you connect.",
            ) { Column(Modifier.padding(top = 16.dp)) {
                // connectionSettingsPage returns content that is then applied to this Column's
                // scope.
                connectionSettingsPage(viewModel, stealthAvailable, settings)(this)
            } }
        }

        @Composable
        @JvmStatic
        fun SettingsScreen(
            homeViewModel: HomeViewModel,
            onOpen: (String) -> Unit,
            verticalOffset: Float,
            viewModel: SettingsViewModel = viewModel(),
        ) {
            // Collects every settings and home flow here and passes them down as State objects, so
            // SettingsContent reads current values without collecting anything itself.
            val theme = LocalTvTheme.current
            val context = LocalContext.current
            val settings = viewModel.settings.collectAsState()
            val themeSetting = viewModel.appTheme.collectAsState()
            val accent = viewModel.accentColor.collectAsState()
            val subscription = viewModel.planLabelState.collectAsState()
            val uiState = homeViewModel.uiState.collectAsState()
            val showMockLocationHelp = viewModel.showMockLocationHelp.collectAsState()
            // Confirm and dismiss both call dismissMockLocationHelp, so either choice clears the
            // flag that shows the dialog.
            if (showMockLocationHelp.value) {
                TvDialog(
                    title = "Set Bluefin as the mock location app",
                    message = "Android only lets one app set your location. Turn on Developer options, open Select mock location app and choose Bluefin. Apps installed from Google Play may not be listed there.",
                    confirmLabel = "OK",
                    onConfirm = viewModel::dismissMockLocationHelp,
                    onDismiss = viewModel::dismissMockLocationHelp,
                    dismissLabel = "Close",
                )
            }
            // verticalOffset is passed straight through to ScrollScreen.
            ScrollScreen(verticalOffset = verticalOffset) {
                SettingsContent(theme, context, onOpen, viewModel, uiState, settings, themeSetting, accent, subscription)
            }
        }

        @Composable
        @JvmStatic
        fun OptionRow(
            title: String,
            description: String,
            selected: Boolean,
            enabled: Boolean = true,
            onClick: () -> Unit,
        ) {
            // The selection state is shown only by the trailing mark, and descriptions wrap to at
            // most three lines.
            OptionListItem(
                title = title,
                description = description,
                trailing = { SelectionMark(selected) },
                enabled = enabled,
                onClick = onClick,
                descriptionMaxLines = 3,
            )
        }

        // Focusable TV target: scales up, glows and gets a border while focused.
        @Composable
        @JvmStatic
        fun Modifier.focusClickable(shape: Shape, onClick: () -> Unit, role: Role = Role.Button): Modifier {
            // The same interaction source is handed to clickable, whose focus events drive
            // focused. The scale animates to 1.03 over 150 ms when focus arrives and back to 1.0
            // when it leaves.
            val interactionSource = remember { MutableInteractionSource() }
            val focused = interactionSource.collectIsFocusedAsState()
            val scale = animateFloatAsState(
                targetValue = if (focused.value) 1.03f else 1.0f,
                animationSpec = tween(150),
                label = "focus",
            )
            // graphicsLayer comes first, so the scale applies to the glow, border, clip and
            // anything the caller chains afterwards.
            val scaled = this.graphicsLayer {
                scaleX = scale.value
                scaleY = scale.value
            }
            // The glow is added before clip, so that clip does not apply to it, while the border
            // comes after clip. With indication = null, these three effects are the only focus
            // cues.
            return scaled
                .then(if (focused.value) Modifier.focusGlow(TvGlow.focused, shape) else Modifier)
                .clip(shape)
                .then(if (focused.value) Modifier.border(TvDimens.focusBorderWidth, TvColors.textPrimary, shape) else Modifier)
                .clickable(interactionSource = interactionSource, indication = null, role = role, onClick = onClick)
        }

        @Composable
        @JvmStatic
        fun TvButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, primary: Boolean = false) {
            // The background is drawn with RectangleShape but clipped to shape by focusClickable's
            // clip. Primary buttons fill with the accent and use the on-accent text colour, while
            // others are transparent with a plain border.
            val shape = LocalTvTheme.current.controlShape
            Box(
                modifier = modifier
                    .height(72.dp)
                    .focusClickable(shape, onClick)
                    .background(if (primary) TvColors.accent else Color.Transparent, RectangleShape)
                    .border(1.dp, if (primary) TvColors.accent else TvColors.buttonBorder, shape)
                    .padding(horizontal = TvSpacing.xl),
                contentAlignment = Alignment.Center,
            ) {
                Text(text, color = if (primary) TvColors.onAccent else TvColors.textPrimary, style = TvTextStyles.title)
            }
        }

        @Composable
        @JvmStatic
        fun StatusChip(text: String, tone: ChipTone) {
            // Warning chips get their own background, tinted border and text colour. Every other
            // tone shares the translucent background and outline and differs only in the dot
            // colour from toneColor.
            val shape = LocalTvTheme.current.pillShape
            Row(
                modifier = Modifier
                    .height(48.dp)
                    .clip(shape)
                    .background(
                        if (tone == ChipTone.Warning) TvColors.warningBackground else TvColors.background.copy(alpha = 0.5f),
                        RectangleShape,
                    )
                    .border(1.dp, if (tone == ChipTone.Warning) TvColors.warning.copy(alpha = 0.3f) else TvColors.outline, shape)
                    .padding(horizontal = TvSpacing.md),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(Modifier.size(10.dp).clip(CircleShape).background(toneColor(tone), RectangleShape))
                Spacer(Modifier.width(TvSpacing.xs))
                Text(
                    text,
                    color = if (tone == ChipTone.Warning) TvColors.warning else TvColors.textSecondary,
                    maxLines = 1,
                    style = TvTextStyles.body,
                )
            }
        }

        @Composable
        @JvmStatic
        fun TvTextField(
            value: String,
            onValueChange: (String) -> Unit,
            label: String,
            keyboardType: KeyboardType,
            modifier: Modifier = Modifier,
            isPassword: Boolean = false,
            onDone: (() -> Unit)? = null,
        ) {
            // The label sits above a single-line field whose border widens and brightens while
            // focused. The caller's modifier is applied to the field, not to the label column.
            val theme = LocalTvTheme.current
            val interactionSource = remember { MutableInteractionSource() }
            val focused = interactionSource.collectIsFocusedAsState()
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(label, color = TvColors.textTertiary, style = TvTextStyles.body)
                Spacer(Modifier.height(TvSpacing.xxs))
                val textStyle = TvTextStyles.title.copy(color = TvColors.textPrimary)
                // Remembered per onDone, so the keyboard action always calls the current callback;
                // when onDone is null the action does nothing.
                val doneAction: KeyboardActionScope.() -> Unit = remember(onDone) { { onDone?.invoke() } }
                // The IME shows Done when onDone is given and Next otherwise. Next has no handler
                // here, so Compose's default focus move applies.
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = modifier
                        .fillMaxWidth()
                        .clip(theme.controlShape)
                        .background(TvColors.surface, RectangleShape)
                        .border(
                            if (focused.value) TvDimens.focusBorderWidth else 1.dp,
                            if (!focused.value) TvColors.outline else TvColors.textPrimary,
                            theme.controlShape,
                        )
                        .padding(horizontal = TvSpacing.lg, vertical = TvSpacing.md),
                    textStyle = textStyle,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = keyboardType,
                        imeAction = if (onDone != null) ImeAction.Done else ImeAction.Next,
                    ),
                    keyboardActions = KeyboardActions(onDone = doneAction),
                    singleLine = true,
                    visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
                    interactionSource = interactionSource,
                    cursorBrush = SolidColor(theme.palette.highlight),
                )
            }
        }

        @Composable
        @JvmStatic
        fun StatusCard(
            state: ConnectionUiState,
            downloadRate: Long,
            connectedTime: Long,
            fallbackServer: ServerInfo?,
            onClick: () -> Unit,
            modifier: Modifier,
        ) {
            // Shows the connection orb, a status headline, a detail line and status chips for one
            // ConnectionUiState.
            val theme = LocalTvTheme.current
            val status = state.status
            // The server title falls back from the connected server to the selected one to
            // fallbackServer; with none of them, label starts empty.
            val server = state.connectedServer ?: state.selectedServer ?: fallbackServer
            var label = server?.let { ServerText.displayTitle(it.title) } ?: ""
            Column(
                modifier = modifier.clip(theme.cardShape).background(screenGradient()).padding(TvSpacing.xxl),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Focus is tracked with onFocusChanged and drives the same 1.03 scale over 150 ms
                // and the same circular border that focusClickable applies.
                val focused = remember { mutableStateOf(false) }
                val scale = animateFloatAsState(
                    targetValue = if (focused.value) 1.03f else 1.0f,
                    animationSpec = tween(150),
                    label = "orb",
                )
                Box(
                    modifier = Modifier
                        .graphicsLayer {
                            scaleX = scale.value
                            scaleY = scale.value
                        }
                        .onFocusChanged { focused.value = it.isFocused }
                        .then(
                            if (focused.value) Modifier.border(TvDimens.focusBorderWidth, TvColors.textPrimary, CircleShape)
                            else Modifier
                        ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The orb is drawn at 85% of the theme's orb size.
                    ConnectionOrb(status = status, onClick = onClick, size = TvDimens.orbSize * 0.85f)
                }
                Spacer(Modifier.height(TvSpacing.xl))
                Text(status.label, color = TvColors.textPrimary, style = TvTextStyles.headline)
                Spacer(Modifier.height(TvSpacing.xxs))
                // Detail text by status, for a server titled Paris: Disconnected gives "Press OK
                // or Play to connect · Paris", with no suffix when the title is empty. Connected
                // gives "Paris · Stealth · " followed by the formatted duration. Error shows
                // errorMessage or "Paris didn't respond", and every other status shows the title
                // alone.
                when (status) {
                    ConnectionStatus.Disconnected ->
                        label = "Press OK or Play to connect" + (if (label.length > 0) " \u00b7 $label" else "")
                    ConnectionStatus.Connected -> {
                        val protocol = if (state.isStealth()) "Stealth" else "WireGuard"
                        label = label + " \u00b7 " + protocol + " \u00b7 " + Formats.duration(connectedTime)
                    }
                    ConnectionStatus.Error -> label = state.errorMessage ?: "$label didn't respond"
                    else -> {}
                }
                val caption = TvTextStyles.caption
                // The detail text is 1.2 times the caption size.
                val detailStyle = caption.copy(fontSize = caption.fontSize * 1.2f)
                Text(
                    label,
                    color = if (status == ConnectionStatus.Error) TvColors.error else TvColors.textSecondary,
                    style = detailStyle,
                )
                Spacer(Modifier.height(TvSpacing.md))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(TvSpacing.xs),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Chips appear only when disconnected or connected. Disconnected shows a
                    // warning with the public IP when it is known. Connected shows the protocol, a
                    // fixed logging chip and the download rate as value and unit. Other statuses
                    // show no chips.
                    when (status) {
                        ConnectionStatus.Disconnected -> {
                            val ip = state.publicIp?.let { " \u00b7 $it" } ?: ""
                            StatusChip("Your IP is visible$ip", ChipTone.Warning)
                        }
                        ConnectionStatus.Connected -> {
                            StatusChip(if (!state.isStealth()) "WireGuard\u00ae" else "Stealth", ChipTone.Secure)
                            StatusChip("Zero logs", ChipTone.Secure)
                            val rate = Formats.rate(downloadRate)
                            StatusChip(rate.first + " " + rate.second + " down", ChipTone.Info)
                        }
                        else -> {}
                    }
                }
            }
        }

        @Composable
        @JvmStatic
        fun TvHomeScreen(viewModel: HomeViewModel, onSignOut: () -> Unit) {
            val context = LocalContext.current
            // The selected tab survives configuration changes. Back from any other tab returns to
            // Home, while on Home the handler is disabled and Back goes to the system.
            val selectedTab = rememberSaveable { mutableStateOf(TvTab.Home) }
            val uiState = viewModel.uiState.collectAsState()
            val servers = viewModel.servers.collectAsState()
            val favourites = viewModel.favourites.collectAsState()
            val latencies = viewModel.latencies.collectAsState()
            val recommendedServer = viewModel.recommendedServer.collectAsState()
            val traffic = viewModel.traffic.collectAsState()
            val connectedTime = viewModel.connectedTime.collectAsState()
            BackHandler(enabled = selectedTab.value != TvTab.Home) { selectedTab.value = TvTab.Home }
            // Latencies are measured on first composition and again whenever the number of servers
            // changes.
            LaunchedEffect(servers.value.size) { viewModel.measureLatencies() }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = TvDimens.screenPaddingHorizontal, vertical = TvDimens.screenPaddingVertical)
                    .onKeyEvent { event ->
                        if (event.type == KeyEventType.KeyDown && event.key == Key.MediaPlayPause) {
                            // A Play/Pause key-down runs the primary action from any tab and is
                            // consumed; all other keys pass through.
                            viewModel.primaryAction()
                            true
                        } else {
                            false
                        }
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Image(painterResource(R.drawable.pv_logo_lockup), "Bluefin", Modifier.height(36.dp))
                    Spacer(Modifier.width(TvSpacing.xxxl))
                    // Tabs are drawn in enum order with Role.Tab, and choosing one only updates
                    // selectedTab.
                    for (tab in TvTab.entries) {
                        val selected = tab == selectedTab.value
                        val shape = LocalTvTheme.current.pillShape
                        Box(
                            modifier = Modifier
                                .padding(end = TvSpacing.xs)
                                .height(64.dp)
                                .focusClickable(shape, { selectedTab.value = tab }, Role.Tab)
                                .background(if (selected) TvColors.surface else Color.Transparent, RectangleShape)
                                .padding(horizontal = TvSpacing.lg),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                tab.label,
                                color = if (selected) TvColors.textPrimary else TvColors.textSecondary,
                                style = TvTextStyles.title,
                            )
                        }
                    }
                }
                Spacer(Modifier.height(TvSpacing.xxl))
                // weight(1) gives the tab content all the height left over after the header and
                // the footer hint.
                Box(Modifier.weight(1.0f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    // Content is chosen by ordinal, so TvTab.entries must keep Home, the server
                    // list and settings at positions 0, 1 and 2. Any further entry would reach the
                    // throwing branch.
                    when (selectedTab.value.ordinal) {
                        0 -> Row(
                            modifier = Modifier.fillMaxSize(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // recommendedServer is the last fallback for the server name on the
                            // card.
                            StatusCard(
                                uiState.value,
                                traffic.value.downloadRate,
                                connectedTime.value,
                                recommendedServer.value,
                                viewModel::primaryAction,
                                Modifier.weight(1.65f).fillMaxHeight(),
                            )
                            Spacer(Modifier.width(TvSpacing.xxxl))
                            Column(
                                modifier = Modifier.weight(1.0f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // The heading uses the title style at 1.3 times the large
                                // type-scale size.
                                val quickStyle = TvTextStyles.title.copy(fontSize = TvTypeScale.large.fontSize * 1.3f)
                                Text("Quick connect", color = TvColors.textPrimary, style = quickStyle)
                                Spacer(Modifier.height(TvSpacing.md))
                                val fastest = viewModel.fastestServer()
                                // Quick-connect order is the connected server, then the fastest,
                                // then favourites, then non-dedicated servers by latency with
                                // unmeasured ones last. Duplicates keep their first position and
                                // at most four remain. Connected A, fastest B, favourites A and C,
                                // and latency order B, D, E give A, B, C, D.
                                val pinned = listOfNotNull(uiState.value.connectedServer, fastest)
                                val favouriteServers = servers.value.filter { favourites.value.contains(it.hostname) }
                                val regularServers = servers.value.filter { !it.isDedicated }
                                val byLatency = regularServers.sortedWith(
                                    compareBy<ServerInfo> { latencies.value[it.hostname] ?: Long.MAX_VALUE }
                                )
                                val shown = (pinned + favouriteServers + byLatency).distinctBy { it.hostname }.take(4)
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(TvSpacing.sm),
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    for (server in shown) {
                                        val latency = latencies.value[server.hostname]
                                        val connected = uiState.value.status == ConnectionStatus.Connected &&
                                            uiState.value.connectedServer?.hostname == server.hostname
                                        // Caption precedence is fastest, then favourite, then
                                        // country name; ServerRow replaces the caption with
                                        // Connected when connected is true.
                                        val caption = if (server.hostname == fastest?.hostname) {
                                            "Fastest for you"
                                        } else if (favourites.value.contains(server.hostname)) {
                                            "Favourite"
                                        } else {
                                            ServerText.countryName(server.countryCode)
                                        }
                                        ServerRow(server, latency, connected, caption) { viewModel.connect(server) }
                                    }
                                }
                                // The count excludes dedicated servers, while the list tab it
                                // opens shows all servers.
                                val locationCount = servers.value.count { !it.isDedicated }
                                TvButton(
                                    "All $locationCount locations",
                                    { selectedTab.value = TvTab.entries[1] },
                                    Modifier.fillMaxWidth(),
                                )
                            }
                        }
                        // The list tab shows every server, dedicated ones included; picking one
                        // starts a connection and returns to Home.
                        1 -> ScrollingColumn(verticalArrangement = Arrangement.spacedBy(TvSpacing.sm)) {
                            items(servers.value) { server ->
                                val connected = uiState.value.status == ConnectionStatus.Connected &&
                                    uiState.value.connectedServer?.hostname == server.hostname
                                ServerRow(
                                    server,
                                    latencies.value[server.hostname],
                                    connected,
                                    ServerText.countryName(server.countryCode),
                                ) {
                                    viewModel.connect(server)
                                    selectedTab.value = TvTab.Home
                                }
                            }
                        }
                        2 -> Column(
                            modifier = Modifier.width(1100.dp),
                            verticalArrangement = Arrangement.spacedBy(TvSpacing.sm),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // Only ARMED reads as on, and every other state explains how to enable
                            // it. The row opens the system VPN settings in either case.
                            val killSwitchText = when (uiState.value.killSwitch) {
                                KillSwitchState.ARMED -> "On. Android blocks traffic without the VPN."
                                else -> "Turn on Always-on VPN and Block connections without VPN in Android's VPN settings."
                            }
                            SettingsRow("Kill switch", killSwitchText, R.drawable.pv_ic_security_lock) {
                                openVpnSettings(context)
                            }
                            // Informational row whose click does nothing.
                            SettingsRow("Version", "2.2.0 (13) \u00b7 WireGuard\u00ae and Stealth", R.drawable.pv_ic_info) {}
                            SettingsRow(
                                "Sign out",
                                "Disconnects and removes your account from this TV.",
                                R.drawable.pv_ic_account_person,
                                onSignOut,
                            )
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                Spacer(Modifier.height(TvSpacing.lg))
                // The footer hint names the Back action to match the BackHandler: EXIT on Home and
                // HOME on other tabs.
                val hint = "OK SELECT     \u2191 \u2193 \u2190 \u2192 MOVE     BACK " +
                    (if (selectedTab.value == TvTab.Home) "EXIT" else "HOME") + "     PLAY/PAUSE QUICK CONNECT"
                Text(hint, color = TvColors.textTertiary, style = TvTextStyles.caption)
            }
        }

        @Composable
        @JvmStatic
        fun TvApp() {
            // checkNotNull throws IllegalStateException when no activity is found. Both view
            // models are scoped to that activity, so other callers that use the same activity get
            // the same instances.
            val activity = checkNotNull(findActivity())
            val appViewModel: AppViewModel = viewModel(activity)
            val signInViewModel: SignInViewModel = viewModel(activity)
            val theme = LocalTvTheme.current
            val density = LocalDensity.current
            // BoxWithConstraints exposes the available size to TvAppContent's scope, which also
            // receives the density, the theme and both view models.
            BoxWithConstraints(Modifier.fillMaxSize().background(TvColors.background, RectangleShape)) {
                TvAppContent(density, theme, appViewModel, signInViewModel, activity)
            }
        }

        @Composable
        @JvmStatic
        fun NoPlanScreen(onSignOut: () -> Unit) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = TvDimens.screenPaddingHorizontal, vertical = TvDimens.screenPaddingVertical),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A static orb with no click handler, no animation and a fixed label.
                ConnectionOrb(
                    status = ConnectionStatus.Disconnected,
                    onClick = null,
                    size = 280.dp,
                    animate = false,
                    label = "Not protected",
                )
                Spacer(Modifier.height(TvSpacing.xxl))
                Text("No active plan", color = TvColors.textPrimary, style = TvTextStyles.headline)
                Spacer(Modifier.height(TvSpacing.sm))
                Text(
                    "Choose or renew a plan in the Bluefin app on your phone, then sign in here again.",
                    color = TvColors.textSecondary,
                    style = TvTextStyles.body,
                )
                Spacer(Modifier.height(TvSpacing.xl))
                // Signing out is the only action on this screen.
                TvButton("Sign out", onSignOut)
            }
        }

        @Composable
        @JvmStatic
        fun ServerRow(server: ServerInfo, latency: Long?, connected: Boolean, caption: String, onClick: () -> Unit) {
            val theme = LocalTvTheme.current
            val shape = theme.controlShape
            // Connected rows use the theme's selected background and border, and the
            // focusClickable clip shapes the rectangular background.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(104.dp)
                    .focusClickable(shape, onClick)
                    .background(if (connected) theme.selectedBackground else TvColors.surface, RectangleShape)
                    .border(1.dp, if (connected) theme.selectedBorder else TvColors.border, shape)
                    .padding(horizontal = TvSpacing.lg),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Dedicated servers show an icon tile instead of a country flag.
                if (server.isDedicated) {
                    IconTile(size = 56.dp) { DedicatedServerIcon(theme) }
                } else {
                    FlagImage(ServerText.flag(server.countryCode), Modifier.size(56.dp))
                }
                Spacer(Modifier.width(TvSpacing.md))
                Column(
                    modifier = Modifier.weight(1.0f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        ServerText.displayTitle(server.title),
                        color = TvColors.textPrimary,
                        maxLines = 1,
                        style = TvTextStyles.title,
                    )
                    Text(
                        if (connected) "Connected" else caption,
                        color = if (connected) TvColors.success else TvColors.textSecondary,
                        maxLines = 1,
                        style = TvTextStyles.body,
                    )
                }
                // A latency that has not been measured shows a dash instead of a number.
                Text(
                    latency?.let { "$it ms" } ?: "\u2014",
                    color = if (connected) theme.palette.highlight else TvColors.textSecondary,
                    style = TvTextStyles.caption,
                )
            }
        }

        @Composable
        @JvmStatic
        fun SettingsRow(title: String, description: String, iconRes: Int, onClick: () -> Unit) {
            // Full-width focusable row with an icon tile, a title and a description; clicks go
            // straight to onClick.
            val theme = LocalTvTheme.current
            val shape = theme.controlShape
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .focusClickable(shape, onClick)
                    .background(TvColors.surface, RectangleShape)
                    .padding(TvSpacing.lg),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconTile(size = 64.dp) { SettingsIcon(iconRes, theme) }
                Spacer(Modifier.width(TvSpacing.lg))
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(title, color = TvColors.textPrimary, style = TvTextStyles.title)
                    Text(description, color = TvColors.textSecondary, style = TvTextStyles.body)
                }
            }
        }

        @Composable
        @JvmStatic
        internal fun SignInScreen(viewModel: SignInViewModel, onSignedIn: (LaunchRoute) -> Unit) {
            // Two steps share this screen: with showCode false it shows email and password, and
            // with showCode true it shows code entry. The flag is kept with remember, not
            // rememberSaveable, while the field values come from the view model.
            val state = viewModel.uiStateHolder.collectAsState()
            val showCode = remember { mutableStateOf(false) }
            val focusRequester = remember { FocusRequester() }
            // Runs on entry and on every step change. The focus requester is attached to whichever
            // first field is shown, so focus lands on the email field or on the code field.
            LaunchedEffect(showCode.value) { focusRequester.requestFocus() }
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = TvDimens.screenPaddingHorizontal, vertical = TvDimens.screenPaddingVertical),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.weight(1.0f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Image(painterResource(R.drawable.pv_logo_lockup), "Bluefin", Modifier.height(40.dp))
                    Spacer(Modifier.height(TvSpacing.xxl))
                    Text(
                        if (showCode.value) "Two-factor code" else "Sign in",
                        color = TvColors.textPrimary,
                        style = TvTextStyles.headline,
                    )
                    Spacer(Modifier.height(TvSpacing.sm))
                    Text(
                        if (showCode.value) {
                            "Enter the 6-digit code from your authenticator app."
                        } else {
                            "Use your bluefin.example account. New here? Create an account in the Bluefin app on your phone."
                        },
                        color = TvColors.textSecondary,
                        style = TvTextStyles.body,
                    )
                }
                Spacer(Modifier.width(TvSpacing.xxxl))
                Column(
                    modifier = Modifier.width(720.dp),
                    verticalArrangement = Arrangement.spacedBy(TvSpacing.md),
                    horizontalAlignment = Alignment.Start,
                ) {
                    if (!showCode.value) {
                        TvTextField(
                            state.value.email,
                            viewModel::setEmail,
                            "Email",
                            KeyboardType.Email,
                            Modifier.focusRequester(focusRequester),
                        )
                        // Done on the password field submits exactly as the button does. The first
                        // callback handed to signIn is what switches the screen to the code step.
                        TvTextField(
                            state.value.password,
                            viewModel::setPassword,
                            "Password",
                            KeyboardType.Password,
                            isPassword = true,
                            onDone = { viewModel.signIn({ showCode.value = true }, onSignedIn) },
                        )
                        ErrorText(state.value.signInError)
                        // busy changes only the label; the button is not disabled here.
                        TvButton(
                            if (state.value.busy) "Signing in\u2026" else "Sign in",
                            { viewModel.signIn({ showCode.value = true }, onSignedIn) },
                            Modifier.fillMaxWidth(),
                            true,
                        )
                    } else {
                        TvTextField(
                            state.value.code,
                            viewModel::setCode,
                            "6-digit code",
                            KeyboardType.NumberPassword,
                            Modifier.focusRequester(focusRequester),
                            onDone = { viewModel.submitCode(onSignedIn) },
                        )
                        ErrorText(state.value.codeError)
                        // Verify and Done on the code field both call submitCode.
                        TvButton(
                            if (state.value.busy) "Verifying\u2026" else "Verify",
                            { viewModel.submitCode(onSignedIn) },
                            Modifier.fillMaxWidth(),
                            true,
                        )
                        // Back only switches to the credentials step; it does not clear the
                        // entered code.
                        TvButton("Back", { showCode.value = false }, Modifier.fillMaxWidth())
                    }
                }
            }
        }
    }
}
