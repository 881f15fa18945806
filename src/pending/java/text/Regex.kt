/*
 * Serializable wrapper around a compiled java.util.regex Pattern, offering whole-input matching
 * and the pattern text via toString. The no-argument constructor compiles a fixed
 * whitespace-padded "(Direct)" pattern.
 */
package text

import java.io.Serializable
import java.util.regex.Pattern

class Regex private constructor(private val nativePattern: Pattern) : Serializable {

    constructor(pattern: String) : this(Pattern.compile(pattern))

    fun matches(input: String): Boolean {
        return nativePattern.matcher(input).matches()
    }
    override fun toString(): String = nativePattern.toString()

    // "(Direct)" marker with surrounding whitespace; flags 66 = case-insensitive, Unicode-aware
    constructor() : this(Pattern.compile("\\s*\\(Direct\\)\\s*", 66))
}
