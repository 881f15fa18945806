/*
 * Holds twelve suspend bodies in one class, each selected by caseIndex, with two untyped slots,
 * captured and holder, shared between create and invokeSuspend. create builds a fresh instance
 * with the same caseIndex. For cases 1, 5, 6, 7, 9 and 10, the value argument becomes the new
 * holder; the other cases copy holder and captured as they are. invoke calls create, then
 * invokeSuspend with unit. The bodies store preferences, navigate, read or write log data, measure
 * server latency, run a blocking call tied to the job, launch a replacement job, or update a text
 * state.
 */
package app.ui.screens

import com.quavilia.android.domain.model.DnsOverride
import com.quavilia.android.stealth.StealthServer
import files.LogFileReader
import g0.z0_2
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import logs.EventStore
import logs.LogEvent
import logs.SuspendBlock
import app.compose.MainViewModel
import app.prefs.SettingKeys
import probe.BlockingCall
import probe.LatencyProbe
import routes.Route
import stealth.StealthManager
import x7.b0_2
import x7.c1_2
import x7.v1_2
import y6.z_2

/** Suspend lambdas merged into one class; [caseIndex] selects which body runs. */
class SuspendAction : e7.j_2, l7.e_2 {
    /**
     * Set once by a constructor and handed unchanged to the instance that create builds, so the
     * same body runs each time.
     */
    val caseIndex: Int
    val captured: Any?
    var holder: Any? = null

    /**
     * Case 4 only: the state holding the route becomes captured and the nav controller becomes
     * holder.
     */
    constructor(state: z0_2, navController: u3.c0_2, completion: c7.c_2?) : super(2, completion) {
        caseIndex = 4
        captured = state
        holder = navController
    }

    /**
     * holder stays null here until create assigns it from the value argument.
     */
    constructor(value: Any?, completion: c7.c_2?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        captured = value
    }

    constructor(holder: Any?, value: Any?, completion: c7.c_2?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        this.holder = holder
        captured = value
    }

    /**
     * For example, a case-5 instance creates a new case-5 instance that keeps captured and takes
     * value as holder. Case 4 goes back through the route constructor.
     */
    override fun create(value: Any?, completion: c7.c_2?): c7.c_2 {
        when (caseIndex) {
            0 -> return SuspendAction(holder, captured, completion, 0)
            1 -> {
                val action = SuspendAction(captured, completion, 1)
                action.holder = value
                return action
            }

            2 -> return SuspendAction(holder, captured, completion, 2)
            3 -> return SuspendAction(holder, captured, completion, 3)
            4 -> return SuspendAction(captured as z0_2, holder as u3.c0_2, completion)
            5 -> {
                val action = SuspendAction(captured, completion, 5)
                action.holder = value
                return action
            }

            6 -> {
                val action = SuspendAction(captured, completion, 6)
                action.holder = value
                return action
            }

            7 -> {
                val action = SuspendAction(captured, completion, 7)
                action.holder = value
                return action
            }

            8 -> return SuspendAction(holder, captured, completion, 8)
            9 -> {
                val action = SuspendAction(captured, completion, 9)
                action.holder = value
                return action
            }

            10 -> {
                val action = SuspendAction(captured, completion, 10)
                action.holder = value
                return action
            }

            else -> return SuspendAction(holder, captured, completion, 11)
        }
    }

    /**
     * Cases 1, 2, 8, 9 and 10 return the body's result. Every other case discards it and returns
     * unit.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        val unit = z_2.a
        return when (caseIndex) {
            1, 2, 8, 9, 10 -> (create(scope, completion as c7.c_2) as SuspendAction).invokeSuspend(unit)
            else -> {
                (create(scope, completion as c7.c_2) as SuspendAction).invokeSuspend(unit)
                unit
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val unit = z_2.a
        when (caseIndex) {
            0 -> {
                y0.h_2.j(result)
                // Stealth is switched off through the MainViewModel only when the captured state
                // holds VpnProtocol.Vless.
                if ((captured as z0_2).value as VpnProtocol? == VpnProtocol.Vless) {
                    (holder as MainViewModel).setStealthEnabled(false)
                }
                return unit
            }

            1 -> {
                y0.h_2.j(result)
                // Returns true only when holder is an e3.c_2 whose a is at most captured's a. For
                // example, 3 against 5 gives true, 6 against 5 gives false, and a null holder
                // gives false.
                val current = holder as e3.k0_2?
                return if (current !is e3.c_2 || current.a > (captured as e3.k0_2).a) false else true
            }

            2 -> {
                y0.h_2.j(result)
                // Returns the file's content as read by LogFileReader, so the caller receives it
                // through invoke.
                return LogFileReader.read(captured as File?)
            }

            3 -> {
                val store = holder as EventStore
                y0.h_2.j(result)
                try {
                    // The captured list is encoded with the store's json using the LogEvent list
                    // serializer, then written to the store file.
                    j1.c_2.d0(EventStore.getStoreFile(store),
                        store.json.b(x8.d_2.c(LogEvent.Companion.serializer()), captured as List<*>?))
                } catch (e: Exception) {
                    // Persisting events is best effort; a failed write is ignored.
                }
                return unit
            }

            4 -> {
                y0.h_2.j(result)
                // Navigation happens only when the state holds a route. A null route leaves the
                // controller untouched.
                val route = (captured as z0_2).value as Route?
                if (route != null) {
                    t2.c_2.c(holder as u3.c0_2, route)
                }
                return unit
            }

            5 -> {
                y0.h_2.j(result)
                val task = captured as x0.n_2?
                try {
                    task!!.b()
                } catch (e: Throwable) {
                    y0.h_2.h(e)
                }
                return unit
            }

            6 -> {
                y0.h_2.j(result)
                val preferences = holder as i3.b_2
                // Only the override's name is stored under the dnsOverride key.
                val overrideName = (captured as DnsOverride).name
                preferences.e(SettingKeys.dnsOverride, overrideName)
                return unit
            }

            7 -> {
                y0.h_2.j(result)
                (holder as i3.b_2).e(SettingKeys.trustedWifiSsids, captured as Set<*>?)
                return unit
            }

            8 -> {
                y0.h_2.j(result)
                val server = holder as StealthServer?
                val latency = LatencyProbe.measure((captured as StealthManager).engine, server)
                return y6.j_2(server, latency)
            }

            9 -> {
                y0.h_2.j(result)
                val scopeContext = (holder as b0_2).n()
                val block = captured as BlockingCall?
                try {
                    // threadState is registered on the job with I(true, true, threadState), so the
                    // job can reach this thread while the block runs.
                    val job: c1_2 = x7.c0_2.l(scopeContext)
                    val threadState = v1_2(job)
                    threadState.e = job.I(true, true, threadState)
                    val stateUpdater = v1_2.f as AtomicIntegerFieldUpdater<v1_2>
                    // Run the block on this thread, interruptible by cancellation of the job
                    while (true) {
                        // A state of 0 proceeds once compareAndSet succeeds. States 2 and 3
                        // proceed directly. Any other state goes to v1_2.b, and then an exception
                        // is thrown.
                        val state = stateUpdater.get(threadState)
                        if (state != 0) {
                            if (state != 2 && state != 3) {
                                v1_2.b(state)
                                throw NullPointerException()
                            }
                        } else if (!stateUpdater.compareAndSet(threadState, state, 0)) {
                            continue
                        }
                        try {
                            return block!!.invoke()
                        } finally {
                            // threadState.a() runs whether the block returns or throws.
                            threadState.a()
                        }
                    }
                } catch (e: InterruptedException) {
                    // An interrupt is reported as a CancellationException, with the
                    // InterruptedException as its cause.
                    throw CancellationException("Blocking call was interrupted due to parent cancellation")
                        .initCause(e)
                }
            }

            10 -> {
                y0.h_2.j(result)
                val scope = holder as b0_2?
                val jobHolder = captured as z.h_2
                // The previous job is taken out of jobHolder and handed to the new block. The new
                // job is then installed only if the slot is still empty. For example, if another
                // job fills the slot first, the loop stops and false is returned.
                val previous = jobHolder.a.getAndSet(null) as c1_2?
                val reference = jobHolder.a
                val job = x7.c0_2.r(scope, null, 0, SuspendBlock(previous, jobHolder, null, 28), 3)
                var launched = true
                while (!reference.compareAndSet(null, job)) {
                    if (reference.get() != null) {
                        launched = false
                        break
                    }
                }
                return launched
            }

            else -> {
                y0.h_2.j(result)
                val textState = captured as z0_2
                // The state is replaced only when the text differs, and both arguments to x8.l_2.c
                // are the new length. For example, "hello" gives 5 and 5. A null text throws at
                // the length read.
                val currentText = (textState.value as g2.z_2).a.d
                val text = holder as String?
                if (currentText != text) {
                    val length = text!!.length
                    textState.value = g2.z_2(text, x8.l_2.c(length, length), 4)
                }
                return unit
            }
        }
    }
}
