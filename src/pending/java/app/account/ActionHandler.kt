/*
 * Acts as a two-argument function whose kind, fixed at construction, selects one small action:
 * joining values into a comma-separated string, merging an element into an accumulated
 * combination, or passing the first argument, cast to g0.o_2, to a function together with
 * g0.d_2.T(1). Only kinds 1 and 2 return a computed value; every other kind returns Unit.
 */
package app.account

class ActionHandler(@JvmField val kind: Int) : (Any?, Any?) -> Any? {

    /**
     * The flags argument is ignored; only kind is kept.
     */
    constructor(flags: Int, kind: Int) : this(kind)

    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                // A first argument that is not a g0.o_2 throws ClassCastException here; the second
                // argument is not used by these kinds.
                val composer = first as g0.o_2
                t2.c_2.s(g0.d_2.T(1), composer)
            }
            1 -> {
                val acc = first as String
                val element = second as c7.f_2
                // The separator goes only between items: folding X and then Y into an accumulator
                // of length 0 gives "X", then "X, Y".
                return if (acc.length == 0) element.toString() else "$acc, $element"
            }
            2 -> {
                val acc = first as c7.h_2
                val element = second as c7.f_2
                var result: c7.h_2 = element
                // Any existing entry under the element's key is removed first; if nothing else
                // remains, the element alone is the result.
                val remaining = acc.m(element.key)
                val empty = c7.i.d
                if (remaining !== empty) {
                    // Keep the interceptor element outermost when combining.
                    val interceptorKey = c7.d_2.d
                    val interceptor = remaining.e(interceptorKey) as c7.e_2?
                    if (interceptor == null) {
                        result = c7.b_2(element, remaining)
                    } else {
                        val rest = remaining.m(interceptorKey)
                        if (rest === empty) {
                            result = c7.b_2(interceptor, result)
                        } else {
                            result = c7.b_2(interceptor, c7.b_2(element, rest))
                        }
                    }
                }
                return result
            }
            3 -> {
                val composer = first as g0.o_2
                n7.a_2.b(g0.d_2.T(1), composer)
            }
            4 -> {
                val composer = first as g0.o_2
                t2.c_2.b(g0.d_2.T(1), composer)
            }
            5 -> {
                val composer = first as g0.o_2
                t2.c_2.q(g0.d_2.T(1), composer)
            }
            6 -> {
                val composer = first as g0.o_2
                y4.a_2.p(g0.d_2.T(1), composer)
            }
            7 -> {
                val composer = first as g0.o_2
                y0.h_2.c(g0.d_2.T(1), composer)
            }
            else -> {
                val composer = first as g0.o_2
                y0.h_2.d(g0.d_2.T(1), composer)
            }
        }
        return Unit
    }
}
