package app.nav

import account.AuthRepository
import account.AuthSuccess
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.di.AppComponent
import app.prefs.SecurePrefs
import app.prefs.SettingKeys
import app.prefs.SettingsRepository
import app.prefs.dataStore
import app.ui3.TabSelection
import com.quavilia.android.app.QuaviLiaApplication
import com.quavilia.android.ui.MainActivity
import java.util.concurrent.TimeUnit
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import portal.PortalStandIn

/**
 * The app started from its manifest (MainActivity through ActivityScenario) against a fresh portal
 * stand-in, for tests that use createEmptyComposeRule(). [signIn] leaves a stored sign-in as the
 * sign-in screen does; [launch] starts the activity, whose launch route passes the plan gate.
 *
 * Waits run the main looper's clock along with real time ([await]): the launch and its billing
 * check wait on delays and timeouts of the main looper, which a compose-rule wait does not move.
 * The settings store outlives a test in this JVM: it is emptied at the start and at close().
 */
class AppRig(val rule: ComposeTestRule) : AutoCloseable {
    val portal: PortalStandIn = PortalStandIn().start().pointAppHere()
    val app: QuaviLiaApplication = ApplicationProvider.getApplicationContext()
    val component: AppComponent get() = app.generatedComponent() as AppComponent
    val settings: SettingsRepository get() = component.settingsRepositoryProvider.get() as SettingsRepository
    val securePrefs: SecurePrefs get() = component.securePrefsProvider.get() as SecurePrefs
    private var scenario: ActivityScenario<MainActivity>? = null
    lateinit var activity: MainActivity

    init {
        AndroidKeyStoreStandIn.install()
        // The phone is online: its active network reaches the internet (the host's default lacks the capability).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        runBlocking { app.dataStore.edit { it.clear() } }
    }

    /** A portal account ([plan]: test code grants it a plan), signed in, welcome and setup done. */
    fun signIn(email: String = EMAIL, password: String = PASSWORD, plan: Boolean = true): AppRig = apply {
        portal.addAccount(email, password)
        if (plan) portal.grantPlan(email)
        val result = runBlocking { (component.authRepositoryProvider.get() as AuthRepository).login(email, password) }
        check(result is AuthSuccess) { "sign-in on the stand-in failed: $result" }
        runBlocking {
            settings.writeSetting(SettingKeys.pvWelcomeSeen, true)
            settings.writeSetting(SettingKeys.pvSetupCompleted, true)
        }
    }

    /** Starts MainActivity from the manifest. */
    fun launch(): AppRig = apply {
        scenario = ActivityScenario.launch(MainActivity::class.java).also { it.onActivity { a -> activity = a } }
    }

    /** Closes the activity and starts the app's activity again, on the main route. */
    fun relaunch(): AppRig = apply {
        scenario?.close()
        ShadowLooper.idleMainLooper()
        launch()
        waitForText("Locations", ignoreCase = true)
    }

    /** Signed in with a plan, launched, and on the main route (its tab bar shows). */
    fun startOnMain(): AppRig = signIn().launch().apply { waitForText("Locations", ignoreCase = true) }

    /** Runs the main looper (and its clock) with real time until [done] holds. */
    fun await(timeoutMs: Long = 20_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("Timed out; on screen: ${texts()}")
            Thread.sleep(10)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
    }

    fun shows(text: String, substring: Boolean = false, ignoreCase: Boolean = false): Boolean =
        rule.onAllNodes(hasText(text, substring, ignoreCase)).fetchSemanticsNodes().isNotEmpty()

    fun waitForText(text: String, timeoutMs: Long = 20_000, substring: Boolean = false, ignoreCase: Boolean = false) =
        await(timeoutMs) { shows(text, substring, ignoreCase) }

    /** Waits for [text], then scrolls to the first node that shows it (where it can scroll) and clicks it. */
    fun tap(text: String, substring: Boolean = false, ignoreCase: Boolean = false) {
        waitForText(text, substring = substring, ignoreCase = ignoreCase)
        val node = rule.onAllNodes(hasText(text, substring, ignoreCase))[0]
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /** Clicks [tab] in the main route's tab bar (its label, upper-case in the flat bar). */
    fun openTab(tab: TabSelection) {
        val matcher = hasText(tab.label, ignoreCase = true) and isSelectable()
        await { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(matcher)[0].performClick()
    }

    /** Every text on screen, for failure messages. */
    fun texts(): List<String> {
        val found = ArrayList<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { found += it.text }
            node.children.forEach { walk(it) }
        }
        runCatching { walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()) }
        return found
    }

    override fun close() {
        scenario?.close()
        ShadowLooper.idleMainLooper()
        portal.close()
        System.clearProperty(PortalStandIn.PROPERTY)
        runBlocking { app.dataStore.edit { it.clear() } }
    }

    companion object {
        const val EMAIL = "pat@example.org"
        const val PASSWORD = "correct horse 1"
    }
}
