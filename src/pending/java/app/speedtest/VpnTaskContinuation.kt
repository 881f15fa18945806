/*
 * Bundles many suspend tasks into one callable object, and the selector fixed at construction
 * decides which branch `invoke` runs. Each branch takes its inputs from `receiver`, `argument`
 * and, in several branches, the value passed to `invoke`, casting each one to the type that branch
 * expects. The tasks include exporting and sharing logs, signing out, recording and running
 * latency sweeps, and streaming network callbacks into a producer. Others cover purchases,
 * WireGuard connect and disconnect, the quick settings tile toggle, stealth process monitoring,
 * popup tracking and cursor blinking. The branches share nothing except these three fields, and
 * `label` is read only by selector 3.
 */
package app.speedtest

import account.AccountViewModel
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import billing.BillingManager
import com.android.billingclient.api.Purchase
import com.quavilia.android.data.api.WgConnectRequest
import com.quavilia.android.data.api.WgDisconnectRequest
import com.quavilia.android.domain.model.VpnConnectionState
import com.quavilia.android.service.QuaviLiaService
import com.quavilia.android.service.VpnTileService
import com.quavilia.flutter.app.R
import java.io.File
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import network.LatencyPrefs
import network.LatencySweepTask
import network.LatencyTester
import app.monitor.NetworkMonitor
import app.monitor.NetworkMonitorCallback
import app.network2.WireGuardApi
import tasks.BackgroundTask
import app.vpn.core.ConnectionManager

/**
 * Suspend task chosen by [selector]; [receiver] and [argument] hold the values the task works on.
 */
class VpnTaskContinuation : suspend (Any?) -> Any? {
    /**
     * Fixed at construction, so one instance always runs the same branch; any value outside 0 to
     * 28, negatives included, falls through to the last branch.
     */
    val selector: Int
    /**
     * A count that only selector 3 reads, when it writes the value into preferences under the
     * count key.
     */
    var label = 0
    /**
     * Holds the main input of the chosen branch, which may be a callback, a request, a view model
     * or a state object depending on the selector.
     */
    val argument: Any?
    var receiver: Any? = null

    /**
     * Always builds a selector 3 task, keeping the count and a `Ref.LongRef` whose `element` is
     * read only when the task runs, so later changes to it are picked up.
     */
    constructor(label: Int, argument: Ref.LongRef) {
        this.selector = 3
        this.label = label
        this.argument = argument
    }

    /**
     * Leaves `receiver` null, so use it only for branches that read nothing but `argument` and
     * `value`; a branch that casts `receiver` to a non-null type would fail.
     */
    constructor(argument: Any?, selector: Int) {
        this.selector = selector
        this.argument = argument
    }

    /**
     * Needed for every branch that reads `receiver`, such as 0, 2, 4, 13, 15 and 28.
     */
    constructor(receiver: Any?, argument: Any?, selector: Int) {
        this.selector = selector
        this.receiver = receiver
        this.argument = argument
    }

    /**
     * Each cast assumes the instance was built with the types its branch expects; a mismatch
     * throws `ClassCastException` when the task runs, not when it is built.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(value: Any?): Any? {
        // Most branches return `Unit`, but 16, 17, 18 and the last branch return the result of
        // their final call. Branch 14 never resumes, and branch 28 only ends by cancellation.
        return when (selector) {
            0 -> {
                val viewModel = receiver as SettingsViewModel
                // Clears any earlier error first, so a failed export shows only its own message.
                viewModel.errorMessage.value = null
                try {
                    // Builds the log file on the IO dispatcher so the file work stays off the
                    // caller's thread.
                    val file = withContext(Dispatchers.IO, BackgroundTask(viewModel, null, 2)) as File
                    val context = viewModel.context
                    // The authority must match the `FileProvider` declared in the manifest;
                    // otherwise `getUriForFile` throws and the catch below reports the failure.
                    val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                    val share = Intent("android.intent.action.SEND")
                    share.type = "text/plain"
                    share.putExtra("android.intent.extra.STREAM", uri)
                    share.putExtra("android.intent.extra.SUBJECT", "Northwind Android logs")
                    share.addFlags(1)
                    val chooser = Intent.createChooser(share, "Send logs")
                    (argument as (Intent) -> Unit)(chooser)
                } catch (e: Exception) {
                    // Any failure from file creation, URI lookup or intent building ends up here,
                    // and in that case the chooser callback is never invoked.
                    e9.c_2.a.c(e, "Log export failed")
                    viewModel.errorMessage.value = "Couldn't create the log file. Try again."
                }
                Unit
            }

            1 -> {
                val viewModel = argument as AccountViewModel
                // Replaces the whole account state with a freshly loaded one, not a partial
                // update.
                viewModel.accountState.value = viewModel.loadAccountState()
                Unit
            }

            2 -> {
                val viewModel = receiver as AccountViewModel
                try {
                    // A failed disconnect is only logged, so sign out still clears local
                    // credentials even when the tunnel could not be stopped.
                    viewModel.connectionManager.disconnect(true)
                } catch (e: Exception) {
                    e9.c_2.a.g(e, "Disconnect during sign out failed")
                }
                // Clears the session, then the tokens, then the stealth cache, and only after that
                // emits `signedOut`, so listeners never see stale credentials.
                viewModel.authRepository.clearSession()
                val tokens = viewModel.tokenStore
                tokens.accessToken = null
                tokens.refreshToken = null
                val stealthCache = viewModel.stealthCache
                stealthCache.cachedConfig = null
                stealthCache.cachedAt = 0L
                try {
                    stealthCache.cacheFile().delete()
                } catch (e: Exception) {
                    // A missing or locked cache file does not block sign out.
                }
                stealthCache.context.getSharedPreferences("stealth", 0).edit().clear().apply()
                // `tryEmit` does not suspend; the callback below runs whether or not the emission
                // was taken.
                viewModel.events.signedOut.tryEmit(Unit)
                (argument as () -> Unit)()
                Unit
            }

            3 -> {
                val preferences = value as i3.b_2
                // Writes the stored count and the timestamp from the shared `LongRef` together;
                // the preferences object comes in as the value passed to `invoke`.
                preferences.e(LatencyPrefs.countKey, label)
                preferences.e(LatencyPrefs.timestampKey, (argument as Ref.LongRef).element)
                Unit
            }

            4 -> {
                val servers = argument as List<*>
                val tester = receiver as LatencyTester
                tester.isTesting.value = true
                // The sweep receives a semaphore with 8 permits along with the server list.
                val semaphore = Semaphore(8)
                // `coroutineScope` returns only after every child the sweep launches has finished,
                // so the timestamp and `isTesting = false` come after the whole sweep.
                coroutineScope(LatencySweepTask(servers, semaphore, tester, null, 0))
                tester.lastSweepAt = System.currentTimeMillis()
                tester.isTesting.value = false
                // Counts entries with a non-null latency; for example, 3 answers out of 10 servers
                // logs "3/10 answered".
                val answered = tester.latencies.value.count { it.value != null }
                e9.c_2.a.a("Latency sweep done: $answered/${servers.size} answered")
                Unit
            }

            5 -> {
                val monitor = argument as NetworkMonitor
                val producer = value as ProducerScope<*>
                val manager = monitor.context.getSystemService("connectivity") as ConnectivityManager
                val callback = NetworkMonitorCallback(producer, monitor)
                // The callback pushes into the producer given to `invoke`, so this branch is meant
                // to run as the body of a callback-based flow.
                manager.registerNetworkCallback(NetworkRequest.Builder().addCapability(12).build(), callback)
                // Suspends until the flow's collector stops, then unregisters, so the callback
                // lives exactly as long as the collection.
                producer.awaitClose { manager.unregisterNetworkCallback(callback) }
                Unit
            }

            6 -> {
                (receiver as q.k_2).a(argument as q.h_2)
                Unit
            }

            7 -> {
                (receiver as q.k_2).a(argument as q.i)
                Unit
            }

            8 -> {
                (argument as n.e_2).G0(value as l1.y_2)
                Unit
            }

            9 -> {
                j1.c_2.q(value as l1.y_2, b0.p0_2(argument as n.g_2, null, 2))
                Unit
            }

            10 -> {
                val pointerScope = value as l1.y_2
                j1.c_2.q(pointerScope, b0.p0_2(b0.e1_2(argument as o.m_2, 18), null, 3))
                Unit
            }

            11 -> {
                val pointerScope = value as l1.y_2
                val tracker = m1.c_2()
                val dragState = argument as p.x0_2
                coroutineScope(
                    p.z_2(
                        dragState,
                        pointerScope,
                        b0.x0_2(4, dragState, tracker),
                        b0.o_2(24, tracker, dragState),
                        p.a0_2(dragState, 0),
                        p.a0_2(dragState, 1),
                        d0.p_2(4, tracker, dragState),
                        null
                    )
                )
                Unit
            }

            12 -> {
                val scope = value as CoroutineScope
                // Re-position the popup whenever its anchor moves on screen.
                while (scope.isActive) {
                    if (coroutineContext[s1.p1_2.d] != null) {
                        // Throws whenever that context element is present, before any position
                        // work is done.
                        throw ClassCastException()
                    }
                    g0.d_2.E(coroutineContext).o(p2.c_2.f)
                    val popup = argument as p2.t_2
                    // `getLocationOnScreen` writes into this same array, so the old coordinates
                    // are copied out first. For example, a move from (100, 200) to (100, 240)
                    // triggers `popup.j()`, while an unchanged position does not.
                    val location = popup.D
                    val oldX = location[0]
                    val oldY = location[1]
                    popup.o.getLocationOnScreen(location)
                    if (oldX != location[0] || oldY != location[1]) {
                        popup.j()
                    }
                }
                Unit
            }

            13 -> {
                (receiver as BillingManager).handlePurchase((argument as Purchase?)!!)
                Unit
            }

            14 -> {
                val session = value as s1.q1_2
                val node = argument as s1.q0_2
                // The block never resumes the continuation, so this suspends until cancelled, and
                // the registered handler then runs with the session and node.
                suspendCancellableCoroutine<Nothing> { continuation ->
                    val inputService = node.e
                    val textInput = inputService.a
                    textInput.d()
                    inputService.b.set(g2.e0_2(inputService, textInput))
                    continuation.invokeOnCancellation(s1.n0_2(2, session, node))
                }
            }

            15 -> {
                val recomposer = receiver as g0.u1_2
                val view = argument as View
                try {
                    a8.q0_2.l(recomposer.r, a8.a1_2(2, null, 5))
                } finally {
                    if (s1.a3_2.b(view) == recomposer) {
                        view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                    }
                }
                Unit
            }

            16 -> {
                (receiver as a8.c1_2).collect(a8.b0_2(argument as s1.t1, 4))
            }

            // Returns the API's connect result directly as the task's result; the API instance
            // arrives as the value passed to `invoke`.
            17 -> {
                (value as WireGuardApi).connect(argument as WgConnectRequest)
            }

            18 -> {
                (value as WireGuardApi).disconnect(argument as WgDisconnectRequest)
            }

            19 -> {
                val node = receiver as u.g_2
                var handler: u.a_2? = null
                // A handler is looked up only when both flags are set. If the lookup returns null,
                // a new `u.h_2` is made for the node; if either flag is false, nothing is called.
                if (node.p_3) {
                    if (node.d.p_3) {
                        handler = r1.f_2.j(node, u.g_2.s) as u.a_2?
                        if (handler == null) {
                            handler = u.h_2(node)
                        }
                    }
                    if (handler != null) {
                        handler.V(r1.f_2.u(node), argument as n.i)
                    }
                }
                Unit
            }

            20 -> {
                val manager = argument as ConnectionManager
                val scope = value as CoroutineScope
                if (scope.isActive) {
                    // Waits 3 seconds before the first check, then polls every 3 seconds for as
                    // long as the session carries a stealth config.
                    delay(3000L)
                    // Watch the stealth processes while a stealth session is active.
                    while (manager.currentSession.value?.stealthConfig != null) {
                        // Health is judged only while connected; in other states the loop keeps
                        // polling without acting.
                        if (manager.connectionState.value == VpnConnectionState.CONNECTED) {
                            val engineProcess = manager.stealthEngine.process
                            var healthy = false
                            if (engineProcess != null && engineProcess.isAlive) {
                                val service = manager.vpnService
                                // The engine must be alive, and if a VPN service exists its
                                // stealth process must be alive too. For example, a live engine
                                // with a service whose `stealthProcess` is null counts as
                                // unhealthy, because `null == true` is false.
                                healthy = service == null || service.stealthProcess?.isAlive == true
                            }
                            if (!healthy) {
                                e9.c_2.a.h("Stealth engine stopped unexpectedly")
                                // Runs the recovery task on the main dispatcher, then leaves the
                                // loop, so each watcher reacts at most once.
                                withContext(Dispatchers.Main, BackgroundTask(manager, null, 7))
                                break
                            }
                        }
                        if (!scope.isActive) {
                            break
                        }
                        delay(3000L)
                    }
                }
                Unit
            }

            21 -> {
                val service = argument as VpnTileService
                // The state is read again in the `else` log, so the logged value can differ from
                // the one matched here.
                when (service.connectionManager.statusTracker.state.value) {
                    VpnConnectionState.CONNECTED -> service.connectionManager.disconnect(true)
                    VpnConnectionState.DISCONNECTED, VpnConnectionState.ERROR -> try {
                        val settings = service.settingsManager.settings.first()
                        val servers = service.serverRepository.getServers(false)
                        val server = if (settings.lastConnectedServer != null) {
                            // When a last server is recorded but missing from the list, this
                            // yields null and the tile resets; it does not fall back to the first
                            // server.
                            servers.firstOrNull { it.hostname == settings.lastConnectedServer }
                        } else {
                            servers.firstOrNull()
                        }
                        if (server == null) {
                            service.resetTile()
                        } else {
                            // Starts the foreground service and waits 1500 ms before connecting,
                            // so the service is given time to start first.
                            service.startForegroundService(Intent(service, QuaviLiaService::class.java))
                            delay(1500L)
                            service.connectionManager.connect(server, null, null)
                        }
                    } catch (e: Exception) {
                        // A failure while reading settings, fetching servers or connecting resets
                        // the tile instead of leaving it stuck.
                        e9.c_2.a.c(e, "QS Tile connect failed")
                        service.resetTile()
                    }
                    else -> e9.c_2.a.a(
                        "QS Tile: ignoring click in state " + service.connectionManager.statusTracker.state.value
                    )
                }
                Unit
            }

            22 -> {
                val pointerScope = value as l1.y_2
                p.q1_2.d(pointerScope, null, x.v_2(argument as b0.y1_2, 1), 7)
                Unit
            }

            23 -> {
                val indication = receiver as x.x0_2
                val source = argument as q.k_2
                val pressed = j.b0_2()
                source.a.collect(a8.y_2(6, pressed, indication))
                Unit
            }

            24 -> {
                val sheetState = receiver as x1.d_2
                val animatable = sheetState.e
                animatable.b(0.0f - animatable.b)
                // Clears the flag before running the callback, so the callback already sees it as
                // false.
                sheetState.c.a.value = false
                (argument as Runnable).run()
                Unit
            }

            25 -> {
                j1.c_2.q(value as l1.y_2, b0.l0_2(argument as y.a_2, null))
                Unit
            }

            26 -> {
                (receiver as y3.a_2).a.d(argument as Uri)
                Unit
            }

            27 -> {
                g0.d_2.E(coroutineContext).o(g0.v0_2(0, z.a_2.e))
                val flow = (receiver as z.b_2).i()
                if (flow != null) {
                    flow.collect(a8.b0_2(argument as z.n_2, 6))
                }
                Unit
            }

            28 -> {
                val cursorState = argument as z.h_2
                val previousJob = receiver as Job?
                if (previousJob != null) {
                    previousJob.cancel(null)
                    previousJob.join()
                }
                // Blink the cursor until cancelled, leaving it hidden afterwards.
                try {
                    // Shown for 500 ms and hidden for 500 ms, one blink per second, until the job
                    // is cancelled.
                    while (true) {
                        cursorState.b.i(1.0f)
                        delay(500L)
                        cursorState.b.i(0.0f)
                        delay(500L)
                    }
                } finally {
                    // Runs on cancellation, so the cursor always ends hidden.
                    cursorState.b.i(0.0f)
                }
            }

            else -> {
                // The fallback for any selector not matched above; it returns whatever this call
                // returns.
                s1.y1_2.a(receiver as z.o_2, argument as a6.q_2)
            }
        }
    }
}
