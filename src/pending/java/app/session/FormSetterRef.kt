package app.session

import androidx.lifecycle.viewModelScope
import app.speedtest.HomeViewModel
import app.speedtest.ProbeRefresh
import kotlin.jvm.internal.AdaptedFunctionReference
import x7.c0_2

/**
 * Bound reference to a view-model setter whose result is ignored; [kind] selects the target.
 */
class FormSetterRef(
    arity: Int,
    owner: Any?,
    ownerClass: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : AdaptedFunctionReference(arity, owner, ownerClass, name, signature, flags), (Any?) -> Unit {
    /**
     * kind is not passed through. SettingsViewModel kinds 0 to 4 map to MockLocationCheck modes 3,
     * 2, 0, 4 and 1. ConnectionOptionsGroup builds kinds 0 to 3 for setConnectOnAppOpen,
     * setAutoReconnect, setAdBlocker and setDnsLeakProtection, so renumbering either side breaks
     * those toggles.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // A non-Boolean argument, or a receiver of another view-model type, throws
                // ClassCastException.
                val v = p1 as Boolean
                val vm = receiver as SettingsViewModel
                c0_2.r(vm.viewModelScope, null, 0, MockLocationCheck(vm, v, null, 3), 3)
            }
            1 -> {
                val v = p1 as Boolean
                val vm = receiver as SettingsViewModel
                c0_2.r(vm.viewModelScope, null, 0, MockLocationCheck(vm, v, null, 2), 3)
            }
            2 -> {
                val v = p1 as Boolean
                val vm = receiver as SettingsViewModel
                c0_2.r(vm.viewModelScope, null, 0, MockLocationCheck(vm, v, null, 0), 3)
            }
            3 -> {
                val v = p1 as Boolean
                val vm = receiver as SettingsViewModel
                c0_2.r(vm.viewModelScope, null, 0, MockLocationCheck(vm, v, null, 4), 3)
            }
            4 -> {
                val v = p1 as Boolean
                val vm = receiver as SettingsViewModel
                c0_2.r(vm.viewModelScope, null, 0, MockLocationCheck(vm, v, null, 1), 3)
            }
            5 -> {
                val autoLock = p1 as Boolean
                val vm = receiver as SettingsViewModel
                // Kind 5 uses the other MockLocationCheck constructor, which takes the flag before
                // the view model.
                c0_2.r(vm.viewModelScope, null, 0, MockLocationCheck(autoLock, vm, null), 3)
            }
            6 -> {
                val v = p1 as Boolean
                val vm = receiver as AppListViewModel
                c0_2.r(vm.viewModelScope, null, 0, CoroutineLaunchAction(vm, v, null, 2), 3)
            }
            7 -> {
                val v = p1 as Boolean
                val vm = receiver as HomeViewModel
                c0_2.r(vm.viewModelScope, null, 0, ProbeRefresh(vm, v, null, 1), 3)
            }
            else -> {
                val v = p1 as x1.i
                (receiver as i0.d_2).c(v)
            }
        }
    }
}
