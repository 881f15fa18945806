/*
 * Implements one-argument handlers as a bound function reference, where kind selects the branch
 * and the bound receiver is cast to the object that branch acts on. Kinds 0 to 11 push text,
 * protocol and billing period choices into sign-in, main and paywall view models and return Unit.
 * Kind 12 registers a listener, kind 13 moves focus, and every other kind turns a hardware key
 * event into a text insertion or an editing command. Kind 13 and the key-event branch return a
 * Boolean telling whether the input was handled.
 */
package app.signin

import android.view.FocusFinder
import android.view.KeyCharacterMap
import androidx.lifecycle.viewModelScope
import app.compose.MainViewModel
import app.paywall.BillingPeriod
import app.paywall.PaywallViewModel
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.android.domain.model.VpnProtocol
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class InputEventHandler(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val email = arg as String
                val uiState = (receiver as SignInForm).uiState
                while (true) {
                    val current = uiState.value
                    if (uiState.compareAndSet(
                            current,
                            current.copy(email = email.trim(), errorMessage = null, codeSent = false)
                        )
                    ) {
                        break
                    }
                }
                Unit
            }
            1 -> {
                val password = arg as String
                val uiState = (receiver as SignInForm).uiState
                while (true) {
                    val current = uiState.value
                    // Unlike the email, the password is stored untrimmed, so surrounding spaces
                    // count toward the length check in DispatchAction.
                    if (uiState.compareAndSet(current, current.copy(password = password, errorMessage = null))) {
                        break
                    }
                }
                Unit
            }
            // Kinds 2 and 9, 3 and 10, 4 and 11, and 5 and 6 run identical code.
            2 -> {
                (receiver as SignInForm).setCode(arg as String)
                Unit
            }
            3 -> {
                (receiver as SignInForm).setEmail(arg as String)
                Unit
            }
            4 -> {
                (receiver as SignInForm).setPassword(arg as String)
                Unit
            }
            5 -> {
                (receiver as MainViewModel).connectToHostname(arg as String)
                Unit
            }
            6 -> {
                (receiver as MainViewModel).connectToHostname(arg as String)
                Unit
            }
            7 -> {
                val vpnProtocol = arg as VpnProtocol
                val mainViewModel = receiver as MainViewModel
                // The launched work starts first and unconditionally; the reconnect below depends
                // only on the state read right after it.
                mainViewModel.viewModelScope.launch(block = a8.y0_2(mainViewModel, vpnProtocol, null, 13))
                // protocol is null when the flow holds no stealth server, which rules out a
                // reconnect.
                val protocol = mainViewModel.connectionManager.stealthServerFlow.value?.protocol
                // Reconnect only when an explicit protocol differs from the one in use.
                if (mainViewModel.connectionStatus.value == VpnConnectionState.CONNECTED &&
                    vpnProtocol != VpnProtocol.AUTO && protocol != null && protocol != vpnProtocol
                ) {
                    // With no selected server nothing is reconnected, even when the other
                    // conditions hold.
                    val serverInfo = mainViewModel.selectedServerFlow.value
                    if (serverInfo != null) {
                        mainViewModel.connect(serverInfo, vpnProtocol)
                    }
                }
                Unit
            }
            8 -> {
                val billingPeriod = arg as BillingPeriod
                val uiState = (receiver as PaywallViewModel).uiState
                while (true) {
                    val current = uiState.value
                    if (uiState.compareAndSet(current, current.copy(billingPeriod = billingPeriod))) {
                        break
                    }
                }
                Unit
            }
            9 -> {
                (receiver as SignInForm).setCode(arg as String)
                Unit
            }
            10 -> {
                (receiver as SignInForm).setEmail(arg as String)
                Unit
            }
            11 -> {
                (receiver as SignInForm).setPassword(arg as String)
                Unit
            }
            12 -> {
                val listener = arg as () -> Unit
                val listeners = (receiver as s1.s_2).s0_3
                // The listener is added only when the check on listeners returns false, so
                // registering it twice keeps a single entry.
                if (!listeners.i(listener)) {
                    listeners.c(listener)
                }
                Unit
            }
            13 -> {
                val focusDirection = (arg as x0.b_2).a
                val view = receiver as s1.s_2
                // Directions 7 and 8 return false without any focus search.
                if (focusDirection != 7 && focusDirection != 8) {
                    // A direction that x0.d_2.I cannot map throws instead of returning false.
                    val direction: Int = x0.d_2.I(focusDirection)
                        ?: throw IllegalStateException("Invalid focus direction")
                    val focusedRect = view.w()
                    val rect = if (focusedRect != null) z0.q_2.t(focusedRect) else null
                    val finder = FocusFinder.getInstance()
                    // Without a rect for the focused item the search starts from view.findFocus();
                    // otherwise it starts from that rect.
                    val next = if (rect == null) {
                        finder.findNextFocus(view, view.findFocus(), direction)
                    } else {
                        finder.findNextFocusFromRect(view, rect, direction)
                    }
                    // Returns false when FocusFinder finds no next view, otherwise whatever
                    // x0.d_2.D reports.
                    if (next != null) x0.d_2.D(next, direction, rect) else false
                } else {
                    false
                }
            }
            else -> {
                val event = (arg as j1.b_2).a
                val input = receiver as x.g1_2
                val selectionState = input.f
                val editable = input.d
                var handled = true
                var command: g2.a_2? = null
                // Only events with action 0 whose unicodeChar is not an ISO control character can
                // become inserted text; everything else goes on to the command lookup.
                if (event.action == 0 && !Character.isISOControl(event.unicodeChar)) {
                    val combiner = input.i
                    val unicodeChar = event.unicodeChar
                    val codePoint: Int?
                    if ((Int.MIN_VALUE and unicodeChar) != 0) {
                        // A dead key: remember its accent and combine it with the next character.
                        combiner.a = unicodeChar and Int.MAX_VALUE
                        codePoint = null
                    } else {
                        val deadChar = combiner.a
                        if (deadChar != null) {
                            combiner.a = null
                            // getDeadChar returns 0 when the accent and character do not combine,
                            // in which case the plain character is inserted and the accent is
                            // dropped.
                            val combined = KeyCharacterMap.getDeadChar(deadChar, unicodeChar)
                            codePoint = if (combined == 0) unicodeChar else combined
                        } else {
                            codePoint = unicodeChar
                        }
                    }
                    if (codePoint != null) {
                        command = g2.a_2(StringBuilder().appendCodePoint(codePoint).toString(), 1)
                    }
                }
                if (command != null) {
                    // Text for a read-only field is not inserted and the event is reported as
                    // unhandled.
                    if (editable) {
                        input.a(y0.b_2.h(command))
                        selectionState.a = null
                    } else {
                        handled = false
                    }
                } else if (j1.c_2.P(event) == 2) {
                    val keyCommand = input.j.a(event)
                    // A command value of 0 means the key maps to no command, so the event is
                    // unhandled.
                    if (keyCommand != 0) {
                        // Commands in the second group modify the text, so they need an editable field.
                        val editsText = when (keyCommand) {
                            in 1..17, in 26..43 -> false
                            in 18..25, in 44..48 -> true
                            else -> throw NullPointerException()
                        }
                        if (!editsText || editable) {
                            // consumed starts true, and the action built below is given it, so it
                            // may set it false to report the key as unhandled.
                            val consumed = Ref.BooleanRef()
                            consumed.element = true
                            val action = g0.p1_2(keyCommand, input, consumed)
                            val value = input.c
                            val selection = b0.v1_2(value, input.g, input.a.d(), selectionState)
                            action.invoke(selection)
                            // input.k is called only when the action changed one of the compared
                            // fields, so a command that leaves the value as it was triggers no
                            // callback.
                            if (!a2.k0_2.a(selection.f, value.b) || selection.g != value.a) {
                                input.k.invoke(g2.z_2.a(value, selection.g, selection.f, 4))
                            }
                            input.h?.e = true
                            handled = consumed.element
                        } else {
                            handled = false
                        }
                    } else {
                        handled = false
                    }
                } else {
                    handled = false
                }
                handled
            }
        }
    }
}
