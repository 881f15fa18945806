/*
 * Applies one callback argument to the shared state according to kind. Most kinds cast the
 * argument to a fixed type and store it, and kind 0 stores it uppercased. Kind 7 stores a Boolean
 * taken from the argument's ordinal, and kind 9 attaches "Disconnect" with a StateAction of kind
 * 21. Kind 1 only reads the state.
 */
package app.account

import app.locations.LocationItem
import app.ui.screens.ServerFilter
import app.ui.components.ComponentOption
import com.quavilia.android.domain.model.ServerInfo

class StateSetter(val state: g0.z0_2<Any?>, val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val msg = p1 as String

                state.value = msg.uppercase()
            }

            1 -> {
                val serverInfo = p1 as ServerInfo

                // A hostname missing from the map yields Long.MAX_VALUE. This is the only kind
                // that returns something other than Unit.
                return (state.value as Map<*, *>)[serverInfo.hostname] as Long?
                    ?: Long.MAX_VALUE
            }

            2 -> state.value = p1 as String

            3 -> state.value = p1 as ServerFilter

            4 -> state.value = p1 as ServerFilter

            5 -> state.value = p1 as String

            6 -> state.value = p1 as ComponentOption

            7 -> {
                val focusState = p1 as x0.q_2
                // Ordinals 0 to 2 give true, 3 gives false, and any other ordinal throws.
                state.value = when (focusState.ordinal) {
                    0, 1, 2 -> true
                    3 -> false
                    else -> throw NoWhenBranchMatchedException()
                }
            }

            8 -> state.value = p1 as LocationItem

            9 -> {
                val semantics = p1 as y1.j_2
                y1.r_2.g(semantics, 0)
                y1.r_2.e(semantics, "Disconnect")
                semantics.g(y1.i.b, y1.a_2("Disconnect", StateAction(state, 21)))
            }

            else -> state.value = (p1 as x0.q_2).a()
        }
        return Unit
    }
}
