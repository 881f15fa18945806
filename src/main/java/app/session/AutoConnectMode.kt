package app.session

import com.quavilia.android.domain.model.AppSettings

/**
 * When the VPN connects by itself. The three modes are stored as two flags (see
 * SettingsViewModel.setAutoConnectMode): autoConnectUntrustedWifi is on for every mode but Never,
 * connectOnBoot only for Always.
 */
enum class AutoConnectMode(val label: String) {
    Never("Never"),
    UntrustedWifi("Untrusted Wi-Fi"),
    Always("Always"),
}

/**
 * Reads the mode back from the two flags; connectOnBoot takes precedence, as on the auto-connect
 * screen.
 */
fun AppSettings.connectOnBootMode(): AutoConnectMode = when {
    connectOnBoot -> AutoConnectMode.Always
    autoConnectUntrustedWifi -> AutoConnectMode.UntrustedWifi
    else -> AutoConnectMode.Never
}
