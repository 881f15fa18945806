/*
 * Runs one no-argument action, picked by switchId, against the receiver held by the superclass, so
 * a single class serves as many different callbacks. Most branches cast the receiver to a view
 * model and do one thing with it: call a method, clear a visibility flag, or update state and
 * launch a coroutine task in viewModelScope, returning Unit. Branches 21 and 23 return a computed
 * value instead. Branch 6 either opens the system VPN consent dialog or proceeds at once. Branch
 * 24 drains three node sets held by an x0.e_2 receiver in a fixed order: properties, then events,
 * then targets, because each pass fills sets the next one reads. The receiver's runtime type must
 * match the chosen branch, since every `as` cast throws on a mismatch.
 */
package app.account

import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.view.View
import android.view.contentcapture.ContentCaptureSession
import androidx.lifecycle.viewModelScope
import app.boot.Presenter
import app.common.Refreshable
import app.compose.MainViewModel
import app.logging.AppLog
import app.paywall.PaywallTask
import app.paywall.PaywallViewModel
import app.session.SettingsViewModel
import app.speedtest.SpeedTestPhase
import app.speedtest.SpeedTestRunner
import app.speedtest.SpeedTestTask
import app.speedtest.SpeedTestViewModel
import app.ui.screens.PermissionCallback
import app.ui4.DefaultConfig
import app.ui4.TabSelectorKt
import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.domain.model.VpnProtocol
import com.quavilia.android.ui.MainActivity
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The constructor arguments go straight to kotlin.jvm.internal.j_2. switchId is kept here and is
 * the only input that selects the behaviour of invoke, so two instances with the same receiver but
 * different switchId do different things.
 */
class ActionRouter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val switchId: Int,
) : kotlin.jvm.internal.j_2(arity, flags, owner, receiver, name, signature), () -> Any? {
  /**
   * Builds its result by branching on switchId. Every value from 0 to 24 has its own branch, and
   * any other value, negatives included, falls to the else branch. Branches 21 and 23 return a
   * computed value, and every other branch returns Unit.
   */
  override fun invoke(): Any? {
            when(this.switchId) {
        0 -> {
                    val viewModel = this.receiver as AccountViewModel
                    // The task is built with the view model, null and 0, and runs in the view
                    // model's own scope, so its lifetime is tied to that view model.
                    viewModel.viewModelScope.launch(block = AccountTask(viewModel, null, 0))
                    return Unit
                }
        // Branches 1 and 2 do the same thing, as do 8 and 20, 13 and 15, and 16 and 17; only the
        // switchId differs.
        1 -> {
                    (this.receiver as Refreshable).refresh()
                    return Unit
                }
        2 -> {
                    (this.receiver as Refreshable).refresh()
                    return Unit
                }
        3 -> {
                    // detach is called before release, so the presenter is detached before it is
                    // released. Keep this order if the branch changes.
                    val presenter = this.receiver as Presenter
                    presenter.detach()
                    presenter.release()
                    return Unit
                }
        4 -> {
                    (this.receiver as Presenter).dispose()
                    return Unit
                }
        5 -> {
                    (this.receiver as MainViewModel).controller.dialogVisible.value = false
                    return Unit
                }
        6 -> {
                    // Asks for the VPN permission first when the system requires it.
                    val viewModel = this.receiver as MainViewModel
                    // Both callbacks wrap the same view model and differ only in the int passed (3
                    // or 4), so which one runs decides the outcome of this branch.
                    val toggle = PermissionCallback(viewModel, 3)
                    val onFabLongClick = PermissionCallback(viewModel, 4)
                    val activity: MainActivity? = TabSelectorKt.activity
                    // With no activity to ask the system through, the branch goes straight to the
                    // callback built with 4 and never calls VpnService.prepare.
                    if (activity == null) {
                        onFabLongClick.invoke()
                    } else {
                        var intent: Intent? = null
                        // If prepare throws, the error is logged and intent stays null, so the
                        // code falls through to toggle.invoke() just as when no consent is needed.
                        try {
                            intent = VpnService.prepare(activity)
                        } catch (e: Exception) {
                            AppLog.error(e, "VpnService.prepare failed")
                        }
                        // A non-null intent from VpnService.prepare means the user must still
                        // grant consent. A null one means consent is already in place and the
                        // toggle runs right away.
                        if (intent != null) {
                            AppLog.debug("Launching VPN permission dialog")
                            activity.permissionLauncher.launch(intent, null)
                            // The two callbacks are stored in TabSelectorKt only on the dialog
                            // path. Nothing in this branch invokes them after the launch, so
                            // whatever reads these fields decides when they run.
                            TabSelectorKt.onTabSelected = toggle
                            TabSelectorKt.onTabLongPress = onFabLongClick
                        } else {
                            toggle.invoke()
                        }
                    }
                    return Unit
                }
        7 -> {
                    (this.receiver as MainViewModel).connectionJob.cancel(null)
                    return Unit
                }
        8 -> {
                    (this.receiver as MainViewModel).toggleConnection()
                    return Unit
                }
        9 -> {
                    val viewModel = this.receiver as MainViewModel
                    // The selected server wins. Only when selectedServer holds null is
                    // defaultServer.value used, so with nothing selected the default is connected.
                    val server: ServerInfo? = viewModel.selectedServer.value
                    viewModel.connect(server ?: viewModel.defaultServer.value)
                    return Unit
                }
        10 -> {
                    val viewModel = this.receiver as MainViewModel
                    val server: ServerInfo? = viewModel.selectedServer.value
                    // Same server fallback as branch 9, but the connection is requested with
                    // VpnProtocol.STEALTH instead of relying on connect's one-argument form.
                    viewModel.connect(server ?: viewModel.defaultServer.value, VpnProtocol.STEALTH)
                    return Unit
                }
        11 -> {
                    (this.receiver as MainViewModel).disconnect()
                    return Unit
                }
        12 -> {
                    (this.receiver as MainViewModel).dismissError()
                    return Unit
                }
        13 -> {
                    (this.receiver as PaywallViewModel).restorePurchases()
                    return Unit
                }
        14 -> {
                    val viewModel = this.receiver as PaywallViewModel
                    // The state update runs synchronously before the task is launched, so
                    // isLoading is already true and isPurchased false by the time PaywallTask
                    // (built with 7) starts.
                    viewModel.uiState.update { it.copy(isLoading = true, isPurchased = false) }
                    viewModel.viewModelScope.launch(block = PaywallTask(viewModel, null, 7))
                    return Unit
                }
        15 -> {
                    (this.receiver as PaywallViewModel).restorePurchases()
                    return Unit
                }
        16 -> {
                    (this.receiver as SettingsViewModel).dialogVisible.value = false
                    return Unit
                }
        17 -> {
                    (this.receiver as SettingsViewModel).dialogVisible.value = false
                    return Unit
                }
        18 -> {
                    val viewModel = this.receiver as SpeedTestViewModel
                    val phase = viewModel.uiState.value.phase
                    // A new SpeedTestRunner is launched only from the Idle or Done phase. In any
                    // other phase the call is a no-op, so repeated taps during a run do not start
                    // a second run.
                    if (phase == SpeedTestPhase.Idle || phase == SpeedTestPhase.Done) {
                        viewModel.viewModelScope.launch(block = SpeedTestRunner(viewModel, null))
                    }
                    return Unit
                }
        19 -> {
                    val viewModel = this.receiver as SpeedTestViewModel
                    // The config is reset to DefaultConfig.DEFAULT before the task launches, so
                    // SpeedTestTask (built with 1) starts from the default config. The launch uses
                    // x7.k0_2.b as its coroutine context.
                    viewModel.uiState.update { it.copy(config = DefaultConfig.DEFAULT) }
                    viewModel.viewModelScope.launch(x7.k0_2.b, block = SpeedTestTask(viewModel, null, 1))
                    return Unit
                }
        20 -> {
                    (this.receiver as MainViewModel).toggleConnection()
                    return Unit
                }
        21 -> {
                    val view = this.receiver as View
                    // Worked cases: on SDK 30 and above both calls run; on SDK 29 only the session
                    // lookup runs; below 29 nothing runs and the branch returns null.
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk >= 30) {
                        v1.f_2.a(view, 1)
                    }
                    if (sdk >= 29) {
                        val session: ContentCaptureSession? = v1.e_2.a(view)
                        // If no session comes back, this branch returns null rather than Unit, so
                        // callers see null both on old SDKs and when the lookup finds nothing.
                        if (session != null) {
                            return z.n_2(session, view)
                        }
                    }
                    return null
                }
        22 -> {
                    val view = this.receiver as s1.s_2
                    // Focus is cleared only when the view is focused itself or has a focused
                    // descendant, so a view without focus is left alone.
                    if (view.isFocused || view.hasFocus()) {
                        view.clearFocus()
                    }
                    return Unit
                }
        23 -> {
                    // Unlike most branches, this returns whatever w() yields rather than Unit.
                    return (this.receiver as s1.s_2).w()
                }
        24 -> {
                    // Applies queued focus invalidations: properties nodes, then event nodes, then target nodes.
                    val manager = this.receiver as x0.e_2
                    // Locals named after the manager's fields: d is drained second, c collects
                    // targets and is drained last, e is drained first, and f records targets
                    // flagged during the event pass.
                    val eventNodes = manager.d
                    val invalidatedTargets = manager.f
                    val targetNodes = manager.c
                    val propertiesNodes = manager.e
                    val propertiesElements = propertiesNodes.b
                    val propertiesMetadata = propertiesNodes.a
                    // The metadata array is read in 64-bit groups, and the last group index used
                    // is size minus 2. When the array has fewer than two words, propertiesLast is
                    // negative and the whole pass is skipped.
                    val propertiesLast = propertiesMetadata.size - 2
                    if (propertiesLast >= 0) {
                        var group = 0
                        while (true) {
                            var slots = propertiesMetadata[group]
                            // A group is examined slot by slot only when this bit test differs
                            // from the constant; otherwise all eight of its slots are skipped
                            // together.
                            if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                                // Traced: for any group before the last, group minus
                                // propertiesLast is negative, its inv() is non-negative and the
                                // shift gives 0, so count is 8. For the last group the difference
                                // is 0, inv() is -1, the shift gives 1, and count is 7.
                                val count = 8 - ((group - propertiesLast).inv() ushr 31)
                                for (slot in 0 until count) {
                                    // Only slots whose low metadata byte is below 128 hold an
                                    // element. The byte for the next slot is brought down by the
                                    // shift at the end of each step.
                                    if ((slots and 0xffL) < 128L) {
                                        // The element index is group times eight plus slot; for
                                        // example, group 2, slot 3 reads element 19.
                                        val propertiesNode = propertiesElements[(group shl 3) + slot] as x0.l_2 as s0.p_2
                                        var node: s0.p_2? = propertiesNode.d
                                        // Only an attached node, one whose p_3 is true, is walked.
                                        // An unattached entry is skipped and is still cleared with
                                        // the rest of the set afterwards.
                                        if (node.p_3) {
                                            var stack: i0.d_2<s0.p_2>? = null
                                            while (node != null) {
                                                // Every x0.r_2 reached from this properties node is
                                                // added to targetNodes, which the event pass and the
                                                // target pass both read later.
                                                if (node is x0.r_2) {
                                                    targetNodes.a(node)
                                                } else if ((node.f and 0x400) != 0 && node is r1.n_2) {
                                                    var delegate = node.r
                                                    var found = 0
                                                    while (delegate != null) {
                                                        if ((delegate.f and 0x400) != 0) {
                                                            // With exactly one matching delegate, the walk moves
                                                            // to it without touching the stack. Example:
                                                            // delegates A (bit), B (no bit), C (bit) make A the
                                                            // current node; then at C the count is 2, so A and C
                                                            // are both pushed and node becomes null.
                                                            if (++found == 1) {
                                                                node = delegate
                                                            } else {
                                                                if (stack == null) {
                                                                    stack = i0.d_2(arrayOfNulls<s0.p_2>(16))
                                                                }
                                                                if (node != null) {
                                                                    stack.c(node)
                                                                    node = null
                                                                }
                                                                stack.c(delegate)
                                                            }
                                                        }
                                                        delegate = delegate.i_2
                                                    }
                                                    // A single match continues the walk with that
                                                    // delegate directly. Zero or several matches fall
                                                    // through to take the next node from the stack.
                                                    if (found == 1) {
                                                        continue
                                                    }
                                                }
                                                // When the stack was never created it is still null
                                                // here; what r1.f_2.f returns for null decides when
                                                // this walk ends.
                                                node = r1.f_2.f(stack)
                                            }
                                            // self re-reads propertiesNode.d because node was
                                            // reassigned during the walk; the attachment check and
                                            // the child visit start from the original node.
                                            val self = propertiesNode.d
                                            if (!self.p_3) {
                                                throw IllegalStateException("visitChildren called on an unattached node")
                                            }
                                            val children = i0.d_2(arrayOfNulls<s0.p_2>(16))
                                            val firstChild = self.i_2
                                            // A node with a first child pushes only that child.
                                            // Otherwise r1.f_2.b fills the work stack from self.
                                            if (firstChild == null) {
                                                r1.f_2.b(children, self)
                                            } else {
                                                children.c(firstChild)
                                            }
                                            while (children.m()) {
                                                // Entries are taken from index f - 1, the end of the
                                                // stack, so children are visited depth-first.
                                                var child: s0.p_2? = children.o(children.f - 1)
                                                // A child whose g lacks the 0x400 bit has nothing to
                                                // collect itself, so only what r1.f_2.b pushes from
                                                // it is visited.
                                                if ((child.g and 0x400) == 0) {
                                                    r1.f_2.b(children, child)
                                                    continue
                                                }
                                                while (child != null) {
                                                    // Along the sibling chain (i_2), the first node
                                                    // whose f has the 0x400 bit gets the same
                                                    // target-collecting walk as above. The break then
                                                    // stops at that sibling, so later siblings are not
                                                    // reached from here.
                                                    if ((child.f and 0x400) != 0) {
                                                        var childStack: i0.d_2<s0.p_2>? = null
                                                        while (child != null) {
                                                            if (child is x0.r_2) {
                                                                targetNodes.a(child)
                                                            } else if ((child.f and 0x400) != 0 && child is r1.n_2) {
                                                                var delegate = child.r
                                                                var found = 0
                                                                while (delegate != null) {
                                                                    if ((delegate.f and 0x400) != 0) {
                                                                        if (++found == 1) {
                                                                            child = delegate
                                                                        } else {
                                                                            if (childStack == null) {
                                                                                childStack = i0.d_2(arrayOfNulls<s0.p_2>(16))
                                                                            }
                                                                            if (child != null) {
                                                                                childStack.c(child)
                                                                                child = null
                                                                            }
                                                                            childStack.c(delegate)
                                                                        }
                                                                    }
                                                                    delegate = delegate.i_2
                                                                }
                                                                if (found == 1) {
                                                                    continue
                                                                }
                                                            }
                                                            child = r1.f_2.f(childStack)
                                                        }
                                                        break
                                                    }
                                                    child = child.i_2
                                                }
                                            }
                                        }
                                    }
                                    // Shifting by 8 moves the next slot's metadata byte into the
                                    // low byte tested above.
                                    slots = slots shr 8
                                }
                                // A group with fewer than 8 slots is only ever the last one, so
                                // the scan stops there.
                                if (count != 8) {
                                    break
                                }
                            }
                            if (group == propertiesLast) {
                                break
                            }
                            group++
                        }
                    }
                    // The properties set is cleared once it has been drained, before the event
                    // pass starts.
                    propertiesNodes.b()
                    val eventElements = eventNodes.b
                    val eventMetadata = eventNodes.a
                    val eventLast = eventMetadata.size - 2
                    if (eventLast >= 0) {
                        var group = 0
                        while (true) {
                            var slots = eventMetadata[group]
                            if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                                // count follows the same rule as in the properties pass: 8 for
                                // each group before the last, 7 for the last.
                                val count = 8 - ((group - eventLast).inv() ushr 31)
                                for (slot in 0 until count) {
                                    if ((slots and 0xffL) < 128L) {
                                        val eventNode = eventElements[(group shl 3) + slot] as x0.c_2
                                        val eventModifier = eventNode as s0.p_2
                                        var node: s0.p_2? = eventModifier.d
                                        val attached = node.p_3
                                        val inactive = x0.q_2.Inactive
                                        // An event node whose d is not attached gets Inactive
                                        // straight away, with no search for targets.
                                        if (!attached) {
                                            eventNode.o0(inactive)
                                        } else {
                                            var focusTarget: x0.r_2? = null
                                            var stack: i0.d_2<s0.p_2>? = null
                                            var multipleTargets = false
                                            var needsUpdate = true
                                            while (node != null) {
                                                if (node is x0.r_2) {
                                                    val target = node
                                                    // Finding a second x0.r_2 on this node or in its
                                                    // subtree sets multipleTargets, which later picks
                                                    // x0.d_2.o over a single target's state.
                                                    if (focusTarget != null) {
                                                        multipleTargets = true
                                                    }
                                                    // A target that targetNodes.c accepts is recorded in
                                                    // invalidatedTargets, and needsUpdate is cleared so
                                                    // this event node is not given a state in this pass.
                                                    if (targetNodes.c(target)) {
                                                        invalidatedTargets.a(target)
                                                        needsUpdate = false
                                                    }
                                                    focusTarget = target
                                                } else if ((node.f and 0x400) != 0 && node is r1.n_2) {
                                                    var delegate = node.r
                                                    var found = 0
                                                    while (delegate != null) {
                                                        if ((delegate.f and 0x400) != 0) {
                                                            if (++found == 1) {
                                                                node = delegate
                                                            } else {
                                                                if (stack == null) {
                                                                    stack = i0.d_2(arrayOfNulls<s0.p_2>(16))
                                                                }
                                                                if (node != null) {
                                                                    stack.c(node)
                                                                    node = null
                                                                }
                                                                stack.c(delegate)
                                                            }
                                                        }
                                                        delegate = delegate.i_2
                                                    }
                                                    if (found == 1) {
                                                        continue
                                                    }
                                                }
                                                node = r1.f_2.f(stack)
                                            }
                                            // The subtree walk matches the properties pass, except
                                            // that targets found are counted and checked against
                                            // targetNodes instead of added to it.
                                            val self = eventModifier.d
                                            if (!self.p_3) {
                                                throw IllegalStateException("visitChildren called on an unattached node")
                                            }
                                            val children = i0.d_2(arrayOfNulls<s0.p_2>(16))
                                            val firstChild = self.i_2
                                            if (firstChild == null) {
                                                r1.f_2.b(children, self)
                                            } else {
                                                children.c(firstChild)
                                            }
                                            while (children.m()) {
                                                var child: s0.p_2? = children.o(children.f - 1)
                                                if ((child.g and 0x400) == 0) {
                                                    r1.f_2.b(children, child)
                                                } else {
                                                    while (child != null) {
                                                        if ((child.f and 0x400) != 0) {
                                                            var childStack: i0.d_2<s0.p_2>? = null
                                                            while (child != null) {
                                                                if (child is x0.r_2) {
                                                                    val target = child
                                                                    if (focusTarget != null) {
                                                                        multipleTargets = true
                                                                    }
                                                                    if (targetNodes.c(target)) {
                                                                        invalidatedTargets.a(target)
                                                                        needsUpdate = false
                                                                    }
                                                                    focusTarget = target
                                                                } else if ((child.f and 0x400) != 0 && child is r1.n_2) {
                                                                    var delegate = child.r
                                                                    var found = 0
                                                                    while (delegate != null) {
                                                                        if ((delegate.f and 0x400) != 0) {
                                                                            if (++found == 1) {
                                                                                child = delegate
                                                                            } else {
                                                                                if (childStack == null) {
                                                                                    childStack = i0.d_2(arrayOfNulls<s0.p_2>(16))
                                                                                }
                                                                                if (child != null) {
                                                                                    childStack.c(child)
                                                                                    child = null
                                                                                }
                                                                                childStack.c(delegate)
                                                                            }
                                                                        }
                                                                        delegate = delegate.i_2
                                                                    }
                                                                    if (found == 1) {
                                                                        continue
                                                                    }
                                                                }
                                                                child = r1.f_2.f(childStack)
                                                            }
                                                            break
                                                        }
                                                        child = child.i_2
                                                    }
                                                }
                                            }
                                            // State choice, traced: several targets give
                                            // x0.d_2.o(eventNode); one target T gives T.D0(); none
                                            // gives Inactive. For example, one target not accepted
                                            // by targetNodes.c leaves needsUpdate true and calls
                                            // o0(T.D0()).
                                            if (needsUpdate) {
                                                eventNode.o0(if (multipleTargets) x0.d_2.o(eventNode) else if (focusTarget != null) focusTarget.D0() else inactive)
                                            }
                                        }
                                    }
                                    slots = slots shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (group == eventLast) {
                                break
                            }
                            group++
                        }
                    }
                    // Clearing the event set here leaves only targetNodes and invalidatedTargets
                    // for the final pass.
                    eventNodes.b()
                    val targetElements = targetNodes.b
                    val targetMetadata = targetNodes.a
                    val targetLast = targetMetadata.size - 2
                    if (targetLast >= 0) {
                        var group = 0
                        while (true) {
                            var slots = targetMetadata[group]
                            if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                                // Same group and slot arithmetic as the two earlier passes.
                                val count = 8 - ((group - targetLast).inv() ushr 31)
                                for (slot in 0 until count) {
                                    if ((slots and 0xffL) < 128L) {
                                        val target = targetElements[(group shl 3) + slot] as x0.r_2
                                        // Unattached targets are skipped and still cleared with
                                        // the set.
                                        if (target.p_3) {
                                            // D0() is read before and after G0(). A target is
                                            // passed to x0.d_2.A when the value changed or when
                                            // the event pass put it in invalidatedTargets.
                                            // Example: an unchanged target that was recorded
                                            // during the event pass is still passed on.
                                            val previousState = target.D0()
                                            target.G0()
                                            if (previousState != target.D0() || invalidatedTargets.c(target)) {
                                                x0.d_2.A(target)
                                            }
                                        }
                                    }
                                    slots = slots shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (group == targetLast) {
                                break
                            }
                            group++
                        }
                    }
                    // Both target sets are cleared before manager.b runs, so the callback starts
                    // with all three drained sets cleared.
                    targetNodes.b()
                    invalidatedTargets.b()
                    manager.b.invoke()
                    // After manager.b runs, each set is checked with g(); any set for which g() is
                    // false leads to x8.d_2.U with a message naming that set.
                    if (!propertiesNodes.g()) {
                        x8.d_2.U("Unprocessed FocusProperties nodes")
                    }
                    if (!eventNodes.g()) {
                        x8.d_2.U("Unprocessed FocusEvent nodes")
                    }
                    if (!targetNodes.g()) {
                        x8.d_2.U("Unprocessed FocusTarget nodes")
                    }
                    return Unit
                }
        else -> {
                    // Reached for every switchId outside 0 to 24.
                    val owner = this.receiver as androidx.compose.ui.focus.b_2
                    // owner.c_3 runs only when owner.f reports Inactive from D0(); any other state
                    // makes this branch a no-op.
                    if (owner.f.D0() == x0.q_2.Inactive) {
                        owner.c_3.invoke()
                    }
                    return Unit
                }
      }
  }
}
