/*
 * A single function object whose behaviour is chosen by kind. Kinds 0, 1, 2 and any other value
 * render a composable from the payload, using p1 as the Composer, and then return Unit. Kinds 3
 * and 4 search text p1 from start index p2 and return the match position paired with the match
 * length, or null when nothing is found.
 */
package app.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.quavilia.android.domain.model.ConnectStage

internal class MultiFunction(
    private val payload: Any,
    private val kind: Int,
) : (Any, Any) -> Any?{
    // Variant whose middle argument is not used.
    constructor(payload: Any, unused: Int, kind: Int) : this(payload, kind)

    public override operator fun invoke(p1: Any, p2: Any): Any? {
        when(kind) {
            0 -> ConnectStageList(payload as ConnectStage, p1 as Composer, updateChangedFlags(1))
            1 -> AppListItem(payload as AppItem, p1 as Composer, updateChangedFlags(1))
            2 -> ComposableHost(payload as ComposableContent, p1 as Composer, updateChangedFlags(7))
            // The chars are matched case-sensitively, and a match always has length 1; for
            // example, chars ",;" in "a;b" from 0 give 1 to 1.
            3 -> return (payload as CharArray).let { chars ->
                val index = (p1 as CharSequence).indexOfAny(chars, p2 as Int, false)
                if (index < 0) null else index to 1
            }
            4 -> return (payload as List<String>).let { needles ->
                val text: CharSequence = p1 as CharSequence
                val startIndex: Int = p2 as Int
                // This clamped start is used only by the multi-needle scan; the single-needle
                // branch passes the raw startIndex.
                val from: Int = if (startIndex < 0) 0 else startIndex
                // One needle uses indexOf directly. Otherwise each start from the clamped index is
                // tried in turn, and the first needle in list order that matches there wins; for
                // example, ["ab","a"] in "xab" gives 1 to 2.
                val found = if (needles.size == 1) {
                    val needle = needles.single()
                    val idx = text.indexOf(needle, startIndex, false) // ignoreCase = false
                    if (idx < 0) null else idx to needle
                } else {
                    (from..text.length).firstOrNull { start ->
                        needles.any { needle -> text.startsWith(needle, start, false) }
                    }?.let { it to needles.first { x -> text.startsWith(x, it, false) } }
                }
                // Report the match position together with the delimiter length.
                found?.let { it.first to it.second.length }
            }
            else -> ServerListHeader(payload as ServerListHeaderState, p1 as Composer, updateChangedFlags(1))
        }
        // The rendering kinds reach this return, while the search kinds have already returned
        // their result.
        return Unit
    }
}
