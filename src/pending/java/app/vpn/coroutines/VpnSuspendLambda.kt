/*
 * Runs one of many suspend blocks picked by id, each working on the captured object, the argument
 * given at construction and the value passed to invoke. Each id from 0 to 28 has its own branch,
 * and any other id falls to the last branch. Most branches are one step. They collect or emit
 * flows, run an animation, pick and connect a server, load account or subscription data, or write
 * settings through the repository or its DataStore. Which fields a branch reads fixes which
 * constructor may build it.
 */
package app.vpn.coroutines

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.datastore.preferences.core.edit
import app.boot.AppLog
import app.compose.MainFlowCollector
import app.compose.MainSuspendTask
import app.compose.MainViewModel
import app.dns.DnsSettingsEdit
import app.onboarding.OnboardingViewModel
import app.prefs.SettingKeys
import app.prefs.SettingsEdit
import app.prefs.SettingsStore
import app.session.AppListViewModel
import app.session.SettingsViewModel
import app.session.ToggleMode
import app.theme.Accent
import app.ui.ThemeStyle
import app.vpn.core.ConnectRequest
import app.vpn.core.ConnectionManager
import com.quavilia.android.data.api.SubscriptionResponse
import com.quavilia.android.domain.model.AppSettings
import com.quavilia.android.domain.model.DnsOverride
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.domain.model.SplitTunnelMode
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.android.domain.model.VpnProtocol
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * Suspend blocks grouped in one class; [id] selects the block that [invoke] runs.
 */
class VpnSuspendLambda(
    private val captured: Any?,
    private val argument: Any?,
    private val id: Int
) : suspend (Any?) -> Any? {

    /**
     * This sets captured to null, so it fits only branches that never cast captured. Branches 7,
     * 8, 10, 12 to 14, 16, 19 to 24 and 26 upward need the primary constructor.
     */
    constructor(argument: Any?, id: Int) : this(null, argument, id)

    /**
     * Fixes id to 16, so invoke ignores its own value and calls block with a value read from data.
     */
    constructor(block: suspend (Any?) -> Any?, data: e3.c_2) : this(block, data, 16)

    /**
     * The unchecked casts are needed because captured and argument are typed Any?, so a mismatch
     * between id and the stored types only surfaces as a cast exception inside invoke.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(value: Any?): Any? {
        // Each branch's last expression is invoke's result: branches 0, 8 and 16 return what their
        // call returns, and the rest return Unit.
        return when (id) {
            0 -> {
                val collector = value as FlowCollector<Any?>
                (argument as b8.z_2).collect(a8.y_2(2, kotlin.jvm.internal.u_2(), collector))
            }
            // The value passed to invoke is handed to the stored block as its scope, and the
            // block's result is dropped.
            1 -> {
                (argument as suspend (CoroutineScope) -> Any?)(value as CoroutineScope)
                Unit
            }
            2 -> {
                (value as l1.y_2).C0(b0.p0_2(argument as l7.c_2, null, 0))
                Unit
            }
            3 -> {
                (argument as b8.d_2).e(value as z7.p_2)
                Unit
            }
            4 -> {
                (argument as b8.e_2).i(value as FlowCollector<Any?>)
                Unit
            }
            // Forwards the invoked value to the collector held in argument.
            5 -> {
                (argument as FlowCollector<Any?>).emit(value)
                Unit
            }
            6 -> {
                val owner = argument as c0.q_2
                owner.q.a.collect(a8.y_2(5, owner, value as CoroutineScope))
                Unit
            }
            7 -> {
                // animateTo suspends until the value reaches 0f with the given spec, or the
                // coroutine is cancelled.
                val animatable = (captured as c0.w_2).c as Animatable<Float, AnimationVector1D>
                animatable.animateTo(0f, argument as AnimationSpec<Float>)
                Unit
            }
            // Collection suspends for as long as the event flow keeps running, handing each event
            // to a MainFlowCollector bound to the view model.
            8 -> {
                (captured as ConnectionManager).events.d.collect(MainFlowCollector(argument as MainViewModel, 0))
            }
            9 -> {
                val viewModel = argument as MainViewModel
                val selected = viewModel.selectedServer
                val settings: AppSettings = viewModel.settingsRepository.settings.first()
                // Auto-connect runs only when the setting is on and the state is exactly
                // DISCONNECTED; otherwise invoke returns before the selection is touched.
                if (!settings.autoConnect || viewModel.connectionManager.state.value != VpnConnectionState.DISCONNECTED) {
                    return Unit
                }
                // Suspends until the servers flow emits a value that the given predicate accepts.
                val servers = viewModel.servers.first(a8.a1_2(2, null, 1)) as List<ServerInfo>
                // Choice order is the last-connected hostname, then the current selection, then
                // the first server. For example, with servers a and b and last hostname b, b is
                // picked. An empty list with no selection makes first() throw
                // NoSuchElementException.
                val server = servers.firstOrNull { it.hostname == settings.lastConnectedServer }
                    ?: selected.value
                    ?: servers.first()
                // The choice is stored in selectedServer before connect(), which takes no server
                // argument.
                selected.value = server
                AppLog.d("Auto-connect on launch: ${server.title}")
                viewModel.connect()
                Unit
            }
            10 -> {
                (captured as MainViewModel).connector.connect(argument as ServerInfo, null, null)
                Unit
            }
            11 -> {
                val viewModel = argument as MainViewModel
                val target = viewModel.accountInfo
                target.value = viewModel.accountRepository.loadAccount()
                Unit
            }
            12 -> {
                val viewModel = captured as MainViewModel
                // Waits at most 10000 ms for the MainSuspendTask block. On timeout it gets null,
                // and neither a timeout nor a hostname with no match leads to a connection.
                val servers = withTimeoutOrNull(10000L, MainSuspendTask(viewModel, null, 11)) as List<ServerInfo>?
                if (servers != null) {
                    val request = argument as ConnectRequest
                    val server = servers.firstOrNull { it.hostname == request.hostname }
                    if (server != null) {
                        viewModel.connectToServer(server)
                    }
                }
                Unit
            }
            13 -> {
                (captured as MainViewModel).settingsRepository.save(SettingKeys.PROTOCOL, (argument as VpnProtocol).name)
                Unit
            }
            14 -> {
                val repository = (captured as MainViewModel).settingsRepository
                SettingsStore.dataStore(repository.context).edit(SettingsEdit(argument as String, null, 2))
                Unit
            }
            15 -> {
                j1.c_2.o(argument as List<*>, value as e3.j_2)
                Unit
            }
            16 -> {
                (captured as suspend (Any?) -> Any?)((argument as e3.c_2).b)
            }
            17 -> {
                val actor = argument as e3.l_2
                // Throws IllegalStateException unless the counter is already positive on entry.
                check(((actor.d as a2.f0_2).b as AtomicInteger).get() > 0)
                // Each pass throws if the scope was cancelled, then takes one message and hands it
                // to consume. The loop ends when decrementAndGet reaches 0, so a counter of 3 with
                // no other increments gives three passes.
                do {
                    (actor.a as CoroutineScope).coroutineContext.ensureActive()
                    val consume = actor.b as suspend (Any?) -> Any?
                    val message = (actor.c as z7.d_2).f()
                    consume(message)
                } while (((actor.d as a2.f0_2).b as AtomicInteger).decrementAndGet() != 0)
                Unit
            }
            18 -> {
                val viewModel = argument as SettingsViewModel
                val label = viewModel.subscriptionLabel
                val response: SubscriptionResponse? = viewModel.accountRepository.fetchSubscription()
                // The old label is kept when the fetch returns null or describeSubscription yields
                // null.
                label.value = (if (response != null) SettingsViewModel.describeSubscription(response) else null)
                    ?: label.value
                Unit
            }
            19 -> {
                val repository = (captured as SettingsViewModel).settingsRepository
                // Items are joined with a comma and space, so [a, b] is stored as "a, b".
                val joined = (argument as List<*>).joinToString(", ")
                SettingsStore.dataStore(repository.context).edit(SettingsEdit(joined, null, 3))
                Unit
            }
            20 -> {
                val repository = (captured as SettingsViewModel).settingsRepository
                // Locale.ROOT keeps lowercasing independent of the device language, so a constant
                // named BLUE is always stored as blue.
                val accent = (argument as Accent).name.lowercase(Locale.ROOT)
                repository.save(SettingKeys.ACCENT, accent)
                Unit
            }
            21 -> {
                val mode = argument as ToggleMode
                val repository = (captured as SettingsViewModel).settingsRepository
                // Never stores false and false, Always stores true and true, and any other mode
                // stores true and false.
                repository.save(SettingKeys.MODE_ENABLED, mode != ToggleMode.Never)
                repository.save(SettingKeys.MODE_ALWAYS, mode == ToggleMode.Always)
                Unit
            }
            22 -> {
                val repository = (captured as SettingsViewModel).settingsRepository
                SettingsStore.dataStore(repository.context).edit(DnsSettingsEdit(argument as DnsOverride, null, 6))
                Unit
            }
            23 -> {
                (captured as SettingsViewModel).settingsRepository.save(SettingKeys.PROTOCOL, (argument as VpnProtocol).name)
                Unit
            }
            24 -> {
                val repository = (captured as SettingsViewModel).settingsRepository
                val style = (argument as ThemeStyle).name.lowercase(Locale.ROOT)
                repository.save(SettingKeys.THEME_STYLE, style)
                Unit
            }
            25 -> {
                val viewModel = argument as AppListViewModel
                val target = viewModel.apps
                // The app list is built on Dispatchers.IO, and apps is assigned only after
                // withContext returns to the caller's context.
                target.value = withContext(Dispatchers.IO, e3.n_2(viewModel, null, 1))
                Unit
            }
            26 -> {
                (captured as AppListViewModel).settingsRepository.save(
                    SettingKeys.SPLIT_TUNNEL_MODE,
                    (argument as SplitTunnelMode).name
                )
                Unit
            }
            27 -> {
                val viewModel = captured as OnboardingViewModel
                // Both onboarding flags are saved before the callback runs, so the callback sees
                // them written.
                viewModel.settingsRepository.save(SettingKeys.ONBOARDING_SEEN, true)
                viewModel.settingsRepository.save(SettingKeys.ONBOARDING_COMPLETED, true)
                (argument as () -> Any?)()
                Unit
            }
            28 -> {
                val repository = (captured as OnboardingViewModel).settingsRepository
                val accent = (argument as Accent).name.lowercase(Locale.ROOT)
                repository.save(SettingKeys.ACCENT, accent)
                Unit
            }
            else -> {
                // Any id outside 0 to 28 also lands here and casts captured to
                // OnboardingViewModel.
                val repository = (captured as OnboardingViewModel).settingsRepository
                val style = (argument as ThemeStyle).name.lowercase(Locale.ROOT)
                repository.save(SettingKeys.THEME_STYLE, style)
                Unit
            }
        }
    }
}
