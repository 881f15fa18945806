package app.security

import home.HomeViewModel

/** Calls [HomeViewModel.connect] with its default arguments. */
class ConnectAction(private val viewModel: HomeViewModel) : () -> Unit {
    /**
     * Connects on every tap; nothing here checks the current connection state first.
     */
    override fun invoke() {
        viewModel.connect()
    }
}
