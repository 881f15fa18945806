/*
 * Each setter starts its own coroutine in viewModelScope, so the write runs after the call returns
 * and is cancelled if the view model is cleared first. Protocol and DNS override are written
 * straight through settingsManager; the other setters pass a block object to launch, and its
 * trailing number picks the case it runs.
 */
package app.session

import androidx.lifecycle.viewModelScope
import app.prefs.SettingKeys
import com.quavilia.android.domain.model.DnsOverride
import com.quavilia.android.domain.model.VpnProtocol
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The settings view model's setters; each saves one choice and returns the save's job.

fun SettingsViewModel.setProtocol(protocol: VpnProtocol): Job = viewModelScope.launch {
    // Stored as the enum constant's name, so renaming a constant changes the saved string.
    settingsManager.writeSetting(SettingKeys.vpnProtocol, protocol.name)
}

fun SettingsViewModel.setDnsOverride(dnsOverride: DnsOverride): Job = viewModelScope.launch {
    settingsManager.writeSetting(SettingKeys.dnsOverride, dnsOverride.name)
}

/** null stores "Auto" (no fixed transport). */
fun SettingsViewModel.setStealthTransport(transport: String?): Job = viewModelScope.launch(block = SuspendFetch(this, transport, null, 1))

/**
 * The MockLocationCheck setters differ only in that trailing index, so a copied line with an
 * unchanged index runs the wrong case.
 */
fun SettingsViewModel.setConnectOnAppOpen(enabled: Boolean): Job = viewModelScope.launch(block = MockLocationCheck(this, enabled, null, 3))

fun SettingsViewModel.setAutoReconnect(enabled: Boolean): Job = viewModelScope.launch(block = MockLocationCheck(this, enabled, null, 2))

fun SettingsViewModel.setAdBlocker(enabled: Boolean): Job = viewModelScope.launch(block = MockLocationCheck(this, enabled, null, 0))

fun SettingsViewModel.setDnsLeakProtection(enabled: Boolean): Job = viewModelScope.launch(block = MockLocationCheck(this, enabled, null, 4))

fun SettingsViewModel.setAutoFallback(enabled: Boolean): Job = viewModelScope.launch(block = MockLocationCheck(this, enabled, null, 1))

fun SettingsViewModel.setMockLocation(enabled: Boolean): Job = viewModelScope.launch(block = MockLocationCheck(enabled, this, null))
