package app.session

import android.content.Context
import android.location.LocationManager
import android.location.provider.ProviderProperties
import app.logging.AppLog
import app.prefs.SettingKeys
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun SettingsViewModel.mockLocationCheck(
    caseIndex: Int,
    enabled: Boolean,
) {
    // Indexes 0 to 4 write their flag directly; any other index sets the mock location flag.
    when (caseIndex) {
        0 -> settingsManager.writeSetting(SettingKeys.adBlocker, enabled)
        1 -> settingsManager.writeSetting(SettingKeys.autoFallback, enabled)
        2 -> settingsManager.writeSetting(SettingKeys.autoReconnect, enabled)
        3 -> settingsManager.writeSetting(SettingKeys.autoConnect, enabled)
        4 -> settingsManager.writeSetting(SettingKeys.dnsLeakProtection, enabled)
        else -> {
            // Only enabling is probed; disabling writes false without a check.
            if (enabled) {
                // Registering a test provider only works while this app is the selected mock location app.
                val mocking = try {
                    val locationManager = mockLocationProvider.context
                        .getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false, false, true, true, ProviderProperties.POWER_USAGE_LOW, ProviderProperties.ACCURACY_FINE)
                    // The probe provider is removed at once so no test provider is left
                    // registered.
                    locationManager.removeTestProvider(LocationManager.GPS_PROVIDER)
                    true
                } catch (_: SecurityException) {
                    // A SecurityException means mocking is not allowed here; it is expected, so it
                    // is not logged.
                    false
                } catch (e: Exception) {
                    AppLog.error(e, "Mock location check failed")
                    false
                }
                if (!mocking) {
                    // After a failed probe the flag is left unwritten and the help dialog opens.
                    showMockLocationHelp.value = true
                    return
                }
            }
            settingsManager.writeSetting(SettingKeys.mockLocationEnabled, enabled)
        }
    }
}

/**
 * The launched form of [mockLocationCheck]: (view model, flag, completion, case) for the plain
 * toggles, and (flag, view model, completion) for the mock-location switch itself.
 */
class MockLocationCheck(
    val viewModel: SettingsViewModel,
    val enabled: Boolean,
    completion: Continuation<*>?,
    val caseIndex: Int,
) : suspend (CoroutineScope) -> Unit {
    constructor(enabled: Boolean, viewModel: SettingsViewModel, completion: Continuation<*>?) :
        this(viewModel, enabled, completion, 5)

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.mockLocationCheck(caseIndex, enabled)
    }
}
