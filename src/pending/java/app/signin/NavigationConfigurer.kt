/*
 * Selects one of several small one-argument lambdas by kind. Some read a label or a filter flag
 * from a server, some build values through c0_2 from m.e_2.m with 150 or 250 as its first
 * argument, and the rest set flags and fields on the object they receive. Kinds 14 and 22 nest
 * another NavigationConfigurer inside the builder they configure.
 */
package app.signin

import app.theme.Motion
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.stealth.StealthServer
import l.c0_2
import app.state.g0_2
import app.state.o0_2
import app.state.s0_2

class NavigationConfigurer(val kind: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                y1.r_2.d(arg as y1.j_2)
                Unit
            }
            1 -> {
                y1.r_2.d(arg as y1.j_2)
                Unit
            }
            2 -> {
                y1.r_2.d(arg as y1.j_2)
                Unit
            }
            3 -> (arg as StealthServer).displayName
            4 -> (arg as ServerInfo).title
            5 -> {
                y1.r_2.f(arg as y1.j_2)
                Unit
            }
            // Kind 6 pairs an a and a b value built with 250, and kind 26 is the same pairing
            // built with 150.
            6 -> j1.c_2.c0(c0_2.a(m.e_2.m(250, 0, null, 6)), c0_2.b(m.e_2.m(250, 0, null, 6)))
            7 -> {
                val semantics = arg as y1.j_2
                y1.r_2.d(semantics)
                y1.r_2.f(semantics)
                Unit
            }
            8 -> {
                y1.r_2.d(arg as y1.j_2)
                Unit
            }
            9 -> {
                y1.r_2.d(arg as y1.j_2)
                Unit
            }
            10 -> {
                y1.r_2.d(arg as y1.j_2)
                Unit
            }
            11 -> {
                (arg as m8.g_2).b = true
                Unit
            }
            12 -> {
                y1.r_2.f(arg as y1.j_2)
                Unit
            }
            // Kinds 13 and 18 build the same value, as do kinds 17 and 19.
            13 -> c0_2.a(m.e_2.m(250, 0, Motion.enterEasing, 2))
            14 -> {
                val builder = arg as g0_2
                // The nested configurer, kind 16, sets a on the s0_2 it receives; kind 22 nests
                // kind 15, which does the same.
                builder.a(0, NavigationConfigurer(16))
                builder.b = true
                Unit
            }
            15 -> {
                (arg as s0_2).a = true
                Unit
            }
            16 -> {
                (arg as s0_2).a = true
                Unit
            }
            17 -> c0_2.b(m.e_2.m(150, 0, null, 6))
            18 -> c0_2.a(m.e_2.m(250, 0, Motion.enterEasing, 2))
            19 -> c0_2.b(m.e_2.m(150, 0, null, 6))
            20 -> {
                // Sets b to o0_2.i, c to the empty string and a to true on the wrapped argument;
                // kind 21 only sets b, to o0_2.a.
                val argument = (arg as u3.h_2).a
                argument.b = o0_2.i
                argument.c = ""
                argument.a = true
                Unit
            }
            21 -> {
                (arg as u3.h_2).a.b = o0_2.a
                Unit
            }
            22 -> {
                val builder = arg as g0_2
                builder.a(0, NavigationConfigurer(15))
                builder.b = true
                Unit
            }
            23 -> {
                (arg as g0_2).b = true
                Unit
            }
            24 -> {
                (arg as g0_2).b = true
                Unit
            }
            25 -> {
                val builder = arg as g0_2
                if ("create_account".isBlank()) {
                    throw IllegalArgumentException("Cannot pop up to an empty route")
                }
                // The route create_account goes into e with -1 in d, f set true and g false, then
                // b is set true as in kinds 23 and 24.
                builder.e = "create_account"
                builder.d = -1
                builder.f = true
                builder.g = false
                builder.b = true
                Unit
            }
            26 -> j1.c_2.c0(c0_2.a(m.e_2.m(150, 0, null, 6)), c0_2.b(m.e_2.m(150, 0, null, 6)))
            // True for non-dedicated servers, the same flag that the stealth matching loop in
            // DispatchAction skips on.
            27 -> !(arg as ServerInfo).isDedicated
            28 -> (arg as ServerInfo).title
            else -> (arg as ServerInfo).hostname
        }
    }
}
