package com.quavilia.android.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.di.AppComponent
import app.di.AppViewModelFactory
import app.nav.LaunchViewModel
import app.nav.NavHostContent
import app.nav.VpnIntentRouter
import app.prefs.SettingsRepository
import app.signin.AuthViewModel
import app.ui.ThemeComposable
import app.ui4.mainActivity
import app.ui4.onConsentGranted
import app.ui4.onConsentDenied
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The app's one activity: the themed nav host whose graph is NavHostContent, starting at "launch".
 * Its view models come from the app's component through [AppViewModelFactory].
 */
class MainActivity : ComponentActivity() {
    val component: AppComponent by lazy {
        (application as GeneratedComponentManager<*>).generatedComponent() as AppComponent
    }

    private val viewModelFactory by lazy { AppViewModelFactory(component) }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory

    /** The settings store the theme root and screens read. */
    lateinit var settingsManager: SettingsRepository

    /**
     * Shows the system's VPN-consent dialog. Callers store the granted and denied callbacks right
     * after launching it; the result runs one of them, once.
     */
    val permissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val callback = if (result.resultCode == RESULT_OK) onConsentGranted else onConsentDenied
            onConsentGranted = null
            onConsentDenied = null
            callback?.invoke()
        }

    /** Whether the signed-in account has a plan, as the paywall and plan-ended routes last saw it. */
    val planState = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settingsManager = component.settingsRepositoryProvider.get() as SettingsRepository
        mainActivity = this
        // A connect / connect-to / disconnect intent (shortcut, widget, other app) waits for the main screen;
        // a recreated activity does not send it again.
        if (savedInstanceState == null) VpnIntentRouter.handleIntent(intent)
        val launchViewModel = ViewModelProvider(this)[LaunchViewModel::class.java]
        val authViewModel = ViewModelProvider(this)[AuthViewModel::class.java]
        // The theme root (style and accent from the stored settings) around the nav host.
        setContent {
            ThemeComposable(this, false) {
                val navController = rememberNavController()
                NavHost(
                    navController = navController,
                    startDestination = "launch",
                    builder = NavHostContent(launchViewModel, navController, authViewModel, planState, this),
                )
            }()
        }
    }

    /** singleTask: later intents reach the running activity here. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        VpnIntentRouter.handleIntent(intent)
    }

    override fun onDestroy() {
        if (mainActivity === this) mainActivity = null
        super.onDestroy()
    }
}
