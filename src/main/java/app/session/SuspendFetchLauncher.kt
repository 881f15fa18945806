package app.session

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The launched form of [suspendFetch]: 0 stops trusting a Wi-Fi network, 1 stores the stealth
 * transport (null for Auto), any other case trusts a Wi-Fi network.
 */
class SuspendFetch(
    val viewModel: SettingsViewModel,
    val key: String?,
    completion: Continuation<*>?,
    val caseIndex: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.suspendFetch(caseIndex, key)
    }
}
