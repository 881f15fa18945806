/*
 * Runs six small coroutine bodies from one SuspendLambda subclass. Each constructor fixes a
 * stateIndex and stores its arguments in firstArg, secondArg and thirdArg. create copies those
 * slots into a fresh instance tied to a new continuation, invoke calls create and runs
 * invokeSuspend on that copy, and invokeSuspend casts the slots back according to the index. No
 * body suspends: each runs straight through and returns Unit, except index 5 and above, which
 * returns the Job of a launched coroutine.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.DialogNavigator
import app.monitor.DeferredAction
import app.nav.DisconnectAction
import app.nav.ServerConnectRequest
import app.nav.VpnIntentRouter
import app.nav.VpnPermissionRequest
import app.ui.ConnectionState
import app.ui.components.Screen
import com.google.android.play.core.review.ReviewManagerFactory
import com.quavilia.android.domain.model.VpnConnectionState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import timber.log.Timber

// Several suspend bodies share this class; stateIndex selects the one that runs.
class HomeEffectLambda private constructor(
    private val stateIndex: Int,
    private var firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Index 1, the review body; a null activity makes the body do nothing.
     */
    constructor(
        activity: ComponentActivity?,
        viewModel: HomeViewModel,
        showReview: MutableState<Boolean>,
        completion: Continuation<Any?>?,
    ) : this(1, activity, viewModel, showReview, completion)

    /**
     * Index 4; the slots are reordered so firstArg is the DialogNavigator, secondArg the dispose
     * list and thirdArg the transitions state.
     */
    constructor(
        transitionsInProgress: MutableState<Set<NavBackStackEntry>>,
        dialogNavigator: DialogNavigator,
        dialogsToDispose: SnapshotStateList<NavBackStackEntry>,
        completion: Continuation<Any?>?,
    ) : this(4, dialogNavigator, dialogsToDispose, transitionsInProgress, completion)

    /**
     * Indices 0 and 2; state goes to thirdArg and otherState to secondArg, the reverse of
     * parameter order, and create passes them back the same way, so the slots survive copying.
     */
    constructor(
        firstArg: Any?,
        state: MutableState<*>,
        otherState: MutableState<*>,
        completion: Continuation<Any?>?,
        stateIndex: Int,
    ) : this(stateIndex, firstArg, otherState, state, completion)

    /**
     * Indices 3 and 5; firstArg starts null and create later fills it with the invocation value,
     * the MutablePreferences for 3 or the CoroutineScope for 5.
     */
    constructor(
        key: Any?,
        value: Any?,
        completion: Continuation<Any?>?,
        stateIndex: Int,
    ) : this(stateIndex, null, value, key, completion)

    /**
     * Each call builds a new instance, and for 3 and 5 firstArg is set on the copy, not on this,
     * so the original can be invoked again; value is ignored by the other indices.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        return when (stateIndex) {
            0 -> HomeEffectLambda(
                firstArg,
                thirdArg as MutableState<*>,
                secondArg as MutableState<*>,
                continuation,
                0,
            )
            1 -> HomeEffectLambda(
                firstArg as ComponentActivity?,
                secondArg as HomeViewModel,
                thirdArg as MutableState<Boolean>,
                continuation,
            )
            2 -> HomeEffectLambda(
                firstArg,
                thirdArg as MutableState<*>,
                secondArg as MutableState<*>,
                continuation,
                2,
            )
            // Key and value go to thirdArg and secondArg; the invocation value is set afterwards
            // because this constructor leaves firstArg null.
            3 -> HomeEffectLambda(thirdArg, secondArg, continuation, 3).also { it.firstArg = value }
            4 -> HomeEffectLambda(
                thirdArg as MutableState<Set<NavBackStackEntry>>,
                firstArg as DialogNavigator,
                secondArg as SnapshotStateList<NavBackStackEntry>,
                continuation,
            )
            else -> HomeEffectLambda(thirdArg, secondArg, continuation, 5).also { it.firstArg = value }
        }
    }

    /**
     * p1 is the block's argument and p2 its continuation; indices 0 to 4 discard the body's result
     * and report Unit, while the rest return the Job from invokeSuspend.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = create(p1, p2 as Continuation<*>) as HomeEffectLambda
        return when (stateIndex) {
            0, 1, 2, 3, 4 -> {
                lambda.invokeSuspend(Result.success(Unit))
                Unit
            }
            else -> lambda.invokeSuspend(Result.success(Unit))
        }
    }

    /**
     * Every branch calls getOrThrow first, so a failed Result is rethrown before any slot is read;
     * invoke itself always passes success(Unit).
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (stateIndex) {
            0 -> {
                val lastState = secondArg as MutableState<ConnectionState>
                result.getOrThrow()
                val uiState = thirdArg as MutableState<HomeUiState>
                // Fires only on entering Connected: last Connecting and current Connected fires
                // once, and the next run, with both Connected, skips it.
                if (uiState.value.state == ConnectionState.Connected &&
                    lastState.value != ConnectionState.Connected
                ) {
                    (firstArg as () -> Unit).invoke()
                }
                // Recorded on every run, so a later drop and reconnect fires again.
                lastState.value = uiState.value.state
                return Unit
            }
            1 -> {
                val viewModel = secondArg as HomeViewModel
                result.getOrThrow()
                if ((thirdArg as MutableState<Boolean>).value) {
                    val activity = firstArg as ComponentActivity?
                    if (activity != null) {
                        try {
                            val manager = ReviewManagerFactory.create(activity)
                            val task = manager.requestReviewFlow()
                            // The request is asynchronous; launchReviewFlow runs only if the task
                            // succeeds, and a failed task is silently ignored.
                            task.addOnCompleteListener { request ->
                                if (request.isSuccessful) {
                                    manager.launchReviewFlow(activity, request.result)
                                }
                            }
                        } catch (e: Exception) {
                            Timber.e(e, "Failed to show review dialog")
                        }
                        // Cleared whenever an activity exists, even if creating the request threw,
                        // so this body does not ask again.
                        viewModel.preferences.reviewRequested.value = false
                    }
                }
                return Unit
            }
            2 -> {
                result.getOrThrow()
                val value = (thirdArg as MutableState<DeferredAction?>).value
                if (value != null) {
                    // Clears the router's pending request and selects the Home screen before
                    // acting on the deferred action.
                    VpnIntentRouter.clearPending(null)
                    (secondArg as MutableState<Screen>).value = Screen.Home
                    val viewModel = firstArg as HomeViewModel
                    val connectionState = viewModel.connectionState
                    when (value) {
                        // Connecting or reconnecting is cancelled, Connected is disconnected, and
                        // any other state has nothing to disconnect.
                        DisconnectAction ->
                            when (connectionState.value) {
                                VpnConnectionState.CONNECTING,
                                VpnConnectionState.RECONNECTING,
                                -> viewModel.stopConnecting()
                                VpnConnectionState.CONNECTED -> viewModel.disconnect()
                                else -> {}
                            }
                        // A permission request connects only from DISCONNECTED or ERROR; in any
                        // other state, such as CONNECTING, nothing happens.
                        VpnPermissionRequest ->
                            if (connectionState.value == VpnConnectionState.DISCONNECTED ||
                                connectionState.value == VpnConnectionState.ERROR
                            ) {
                                viewModel.viewModelScope.launch {
                                    viewModel.connect()
                                }
                            }
                        is ServerConnectRequest ->
                            viewModel.viewModelScope.launch {
                                // Connects to the requested server whatever the current state, in
                                // the view model's scope, so the work goes on after this body
                                // returns.
                                viewModel.connectTo(value)
                            }
                    }
                }
                return Unit
            }
            3 -> {
                // Stores secondArg under key thirdArg in the MutablePreferences supplied when the
                // block was invoked.
                result.getOrThrow()
                (firstArg as MutablePreferences)[thirdArg as Preferences.Key<Any?>] = secondArg
                return Unit
            }
            4 -> {
                result.getOrThrow()
                val value = (thirdArg as MutableState<Set<NavBackStackEntry>>).value
                val dialogNavigator = firstArg as DialogNavigator
                val dialogsToDispose = secondArg as SnapshotStateList<NavBackStackEntry>
                // Completes the transition of each in-progress entry that has left the dialog back
                // stack and is not queued for disposal; all others stay pending.
                for (item in value) {
                    if (!dialogNavigator.state.backStack.value.contains(item) &&
                        !dialogsToDispose.contains(item)
                    ) {
                        dialogNavigator.state.markTransitionComplete(item)
                    }
                }
                return Unit
            }
            else -> {
                result.getOrThrow()
                // UNDISPATCHED starts each coroutine at once on the current thread until its first
                // suspension, so the first launch starts running before the second.
                val scope = firstArg as CoroutineScope
                val owner = thirdArg as l1.y_2
                val holder = secondArg as x.d1_2
                scope.launch(
                    start = CoroutineStart.UNDISPATCHED,
                    block = x.j0_2(owner, holder, null, 1) as suspend CoroutineScope.() -> Unit,
                )
                // Only this second Job is returned; the first one is not handed back.
                return scope.launch(
                    start = CoroutineStart.UNDISPATCHED,
                    block = x.j0_2(owner, holder, null, 2) as suspend CoroutineScope.() -> Unit,
                )
            }
        }
    }
}
