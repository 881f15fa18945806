/*
 * Holds three loosely typed values and a kind, and on invoke casts them to the types that kind
 * needs. Kind 0 updates text-field states, kind 1 passes a joined label to y1.r_2.e, and kind 2
 * filters a code entry. The secondary constructor builds kind 2 and puts the state first.
 */
package app.session

import g0.z0_2

class FieldUpdateAction(
    val primaryState: Any?,
    val secondaryState: Any?,
    val tertiaryState: Any?,
    val kind: Int,
) : (Any?) -> Unit {

    constructor(onChange: (String) -> Unit, onComplete: (() -> Unit)?, state: z0_2) :
        this(state, onChange, onComplete, 2)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val text = primaryState as z0_2
                val error = secondaryState as z0_2
                val flag = tertiaryState as z0_2
                // This cast shadows the parameter, and an input that is not a String throws
                // ClassCastException.
                val value = value as String
                text.value = value
                error.value = null
                flag.value = false
            }
            1 -> {
                val first = primaryState as String
                val second = secondaryState as String
                val suffix = tertiaryState as String?
                val semantics = value as y1.j_2
                // Example: first "Sign" and second "in" with suffix null give "Sign in", and with
                // suffix "now" they give "Sign in now".
                val extra = if (suffix != null) " ".plus(suffix) else ""
                y1.r_2.e(semantics, first + " " + second + extra)
            }
            else -> {
                // Keeps only digits, at most six, and completes once six are entered.
                val onChange = secondaryState as (String) -> Unit
                val onComplete = tertiaryState as (() -> Unit)?
                val state = primaryState as z0_2
                val field = value as g2.z_2
                val raw = field.a.d
                val builder = StringBuilder()
                val length = raw.length
                // Example: a raw text of "12-ab-3" leaves "123" in the builder.
                for (i in 0 until length) {
                    val c = raw[i]
                    if (Character.isDigit(c)) {
                        builder.append(c)
                    }
                }
                val digits = u7.m_2.E0(6, builder.toString())
                val digitCount = digits.length
                state.value = g2.z_2(digits, x8.l_2.c(digitCount, digitCount), 4)
                // onChange gets the filtered digits on every input, even when there are fewer than
                // six.
                onChange(digits)
                if (digits.length == 6 && onComplete != null) {
                    onComplete()
                }
            }
        }
    }
}
