package app.account

import androidx.compose.runtime.MutableState

/** The delete confirmation's field setter: the typed text is stored upper-cased. */
class AccountStateSetter(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(typed: String) {
        state.value = typed.uppercase()
    }
}
