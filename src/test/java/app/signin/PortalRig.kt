/*
 * Builds the account services the way the app does, with one Retrofit AccountApi shared by the
 * auth, account and billing objects. These services are sent to a newly started PortalStandIn.
 * await lets a test poll a condition while driving the main looper and its clock.
 */
package app.signin

import account.AccountRepository
import account.AuthRepository
import account.PlanChecker
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.billing2.PlayBillingManager
import app.network2.AccountApi
import app.network2.AuthTokenInterceptor
import app.network2.HostOverride
import app.prefs.SecurePrefs
import app.prefs.SettingsRepository
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.robolectric.shadows.ShadowLooper
import portal.PortalStandIn
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import keystore.AndroidKeyStoreStandIn

/** The account services as the app builds them, pointed at a fresh portal stand-in. */
class PortalRig : AutoCloseable {
    val portal = PortalStandIn().start().pointAppHere()
    /**
     * The keystore is installed while context is set up, before SecurePrefs is built on the next
     * line.
     */
    val context: Context = ApplicationProvider.getApplicationContext<Context>().also { AndroidKeyStoreStandIn.install() }
    val securePrefs = SecurePrefs(context)
    val api: AccountApi = Retrofit.Builder().baseUrl("https://portal.appsvc.example/api/")
        .client(OkHttpClient.Builder().addInterceptor(AuthTokenInterceptor(securePrefs)).addInterceptor(HostOverride).build())
        .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
        .build().create(AccountApi::class.java)
    val authRepository = AuthRepository(api, securePrefs)
    val accountRepository = AccountRepository(api)
    val billing = PlayBillingManager(context, api, securePrefs, authRepository)
    val planChecker = PlanChecker(accountRepository, billing)
    val settings = SettingsRepository(context)

    /** Runs the main looper (and its clock) until [done] holds. */
    fun await(done: () -> Boolean) {
        // At most 800 rounds, each advancing the looper by 50 ms and sleeping 5 ms. That comes to
        // about 40 s of looper time and at least 4 s of real time.
        repeat(800) {
            if (done()) return
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
        check(done()) { "timed out" }
    }

    override fun close() {
        portal.close()
        System.clearProperty(PortalStandIn.PROPERTY)
    }
}
