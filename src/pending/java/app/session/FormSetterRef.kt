/*
 * Turns a one-argument callback into a coroutine launch on the bound receiver. invoke casts the
 * argument and the receiver for its kind, then launches MockLocationCheck, CoroutineLaunchAction
 * or ProbeRefresh in that view model's viewModelScope. For any other kind it passes the value to
 * the receiver's c. The name and signature strings go only to AdaptedFunctionReference, and the
 * branch taken depends on kind alone, so a caller must pick the kind that matches the setter it
 * names.
 */
package app.session

import androidx.lifecycle.viewModelScope
import app.speedtest.HomeViewModel
import app.speedtest.ProbeRefresh
import kotlin.jvm.internal.AdaptedFunctionReference
import kotlinx.coroutines.launch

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
    override fun invoke(p1: Any?) {
        when (kind) {
            // Kinds 0 to 4 map to MockLocationCheck modes 3, 2, 0, 4 and 1, which are not the same
            // numbers, and a receiver that is not a SettingsViewModel throws ClassCastException.
            0 -> {
                val enabled = p1 as Boolean
                val vm = receiver as SettingsViewModel
                vm.viewModelScope.launch(block = MockLocationCheck(vm, enabled, null, 3))
            }
            1 -> {
                val enabled = p1 as Boolean
                val vm = receiver as SettingsViewModel
                vm.viewModelScope.launch(block = MockLocationCheck(vm, enabled, null, 2))
            }
            2 -> {
                val enabled = p1 as Boolean
                val vm = receiver as SettingsViewModel
                vm.viewModelScope.launch(block = MockLocationCheck(vm, enabled, null, 0))
            }
            3 -> {
                val enabled = p1 as Boolean
                val vm = receiver as SettingsViewModel
                vm.viewModelScope.launch(block = MockLocationCheck(vm, enabled, null, 4))
            }
            4 -> {
                val enabled = p1 as Boolean
                val vm = receiver as SettingsViewModel
                vm.viewModelScope.launch(block = MockLocationCheck(vm, enabled, null, 1))
            }
            5 -> {
                val autoLock = p1 as Boolean
                val vm = receiver as SettingsViewModel
                // Uses the other MockLocationCheck constructor, which takes the flag first and no
                // mode number.
                vm.viewModelScope.launch(block = MockLocationCheck(autoLock, vm, null))
            }
            6 -> {
                val enabled = p1 as Boolean
                val vm = receiver as AppListViewModel
                vm.viewModelScope.launch(block = CoroutineLaunchAction(vm, enabled, null, 2))
            }
            7 -> {
                val enabled = p1 as Boolean
                val vm = receiver as HomeViewModel
                vm.viewModelScope.launch(block = ProbeRefresh(vm, enabled, null, 1))
            }
            else -> {
                val value = p1 as x1.i
                (receiver as i0.d_2).c(value)
            }
        }
    }
}
