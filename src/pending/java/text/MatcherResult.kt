/*
 * Wraps a java.util.regex Matcher, exposing its current match span as an IntRange.
 */
package text

import java.util.regex.Matcher

private class MatcherResult(private val matcher: Matcher, private val input: CharSequence) {

    val range: IntRange
        get() = matcher.start() until matcher.end()
}
