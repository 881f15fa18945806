package app.vpn.core

import android.app.Application
import android.content.Intent
import app.di.AppComponent
import androidx.test.core.app.ApplicationProvider
import com.quavilia.android.service.QuaviLiaService
import dagger.hilt.internal.GeneratedComponentManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import app.prefs.SecurePrefs
import keystore.AndroidKeyStoreStandIn
import org.robolectric.shadows.ShadowVpnService
import portal.PortalStandIn

/** What Android does around the VPN on the Robolectric host: the app's component, started services. */
object VpnTestHost {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    val component: AppComponent get() = (app as GeneratedComponentManager<*>).generatedComponent() as AppComponent

    /** The device as a user left it: key store available, VPN consent given, stand-in portal signed in. */
    fun signIn(portal: PortalStandIn, email: String): ConnectionManager {
        AndroidKeyStoreStandIn.install()
        ShadowVpnService.setPrepareResult(null)
        portal.addAccount(email, "correct-horse-1")
        portal.grantPlan(email)
        val account = portal.accounts.find(email)!!
        val prefs = component.securePrefsProvider.get() as SecurePrefs
        prefs.storeVpnCredentials(account.vpnUsername, account.vpnPassword)
        prefs.storePortalToken(portal.accounts.issueToken(account, null).token)
        return component.connectionManagerProvider.get() as ConnectionManager
    }

    /** Puts the engine stand-in where the packaged engine binary would be. */
    fun installEngine() {
        val libDir = File(app.filesDir.parentFile, "lib")
        app.applicationInfo.nativeLibraryDir = libDir.absolutePath
        xray.XrayBinary.install(libDir)
    }

    /** Waits for the app to ask for QuaviLiaService, then creates and starts it as Android would. */
    fun startRequestedService(timeoutMs: Long = 20_000L): QuaviLiaService {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            tick()
            val intent: Intent? = shadowOf(app).nextStartedService
            if (intent != null && intent.component?.className == QuaviLiaService::class.java.name) {
                return Robolectric.buildService(QuaviLiaService::class.java, intent).create().startCommand(0, 1).get()
            }
        }
        throw AssertionError("QuaviLiaService was not started")
    }

    /** 50 ms pass, on the main looper's clock as in real time. */
    fun tick() {
        Thread.sleep(50)
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    /** Idles the main looper until [done] or the timeout. */
    fun waitFor(timeoutMs: Long = 20_000L, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("Timed out")
            tick()
        }
    }
}
