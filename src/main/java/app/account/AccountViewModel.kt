package app.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import account.AccountRepository
import account.AuthRepository
import com.quavilia.android.domain.model.DedicatedIp

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Holds the Account screen state, seeded from the repository's cached values and loaded on creation. */
class AccountViewModel(
    private val accountRepository: AccountRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {

    /**
     * Loading starts true only when no account is cached.
     */
    private val _uiState = MutableStateFlow(
        accountRepository.cachedAccount.let { account ->
            AccountUi(
                loading = account == null,
                account = account,
                subscription = accountRepository.cachedSubscription,
                devices = null,
                dedicated = emptyList<DedicatedIp>(),
                failed = false,
            )
        },
    )
    val uiState: StateFlow<AccountUi> = _uiState.asStateFlow()

    init {
        refresh()
    }

    /** Loads the account, then devices and dedicated IPs; the Try again of a failed load. */
    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true, failed = false) }
            val account = runCatching { accountRepository.fetchAccount() }.getOrNull()
            // If the refresh throws or returns null, the cached account stays and failed is set.
            // Subscription is re-read from the repository either way.
            _uiState.update { it.copy(account = account ?: it.account, subscription = accountRepository.cachedSubscription, loading = false, failed = account == null) }
            coroutineScope {
                // Devices and dedicated servers load in parallel; a null result keeps the prior
                // value of null devices or an empty list.
                launch { val devices = runCatching { authRepository.devices() }.getOrNull()
                    if (devices != null) _uiState.update { state -> state.copy(devices = devices) } }
                launch { val dedicated = accountRepository.fetchDedicatedIps()
                    _uiState.update { it.copy(dedicated = dedicated) } }
            }
        }
    }

    /**
     * Sign out: revokes the portal token and clears every stored credential
     * (AuthRepository.logout), then runs [onDone].
     */
    fun signOut(onDone: () -> Unit) {
        viewModelScope.launch {
            authRepository.logout()
            onDone()
        }
    }
}
