package account

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.network2.AccountApi
import app.network2.HostOverride
import app.prefs.SecurePrefs
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import portal.PortalStandIn
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * With the plain Application class, Robolectric does not run the app's own application setup.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthRepositoryTest {

    /** Sign-in on a two-factor account: the first try asks for the code, the code then signs in. */
    @Test
    fun twoFactorCodeIsSentAndSignsIn() = runBlocking {
        AndroidKeyStoreStandIn.install()
        PortalStandIn().start().pointAppHere().use { standIn ->
            try {
                standIn.addAccount("bo@example.org", "long-password-1")
                standIn.enableTwoFactor("bo@example.org")
                // ignoreUnknownKeys lets responses carry fields that the API models do not
                // declare.
                val api = Retrofit.Builder().baseUrl("https://portal.appsvc.example/api/")
                    .client(OkHttpClient.Builder().addInterceptor(HostOverride).build())
                    .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
                    .build().create(AccountApi::class.java)
                val secure = SecurePrefs(ApplicationProvider.getApplicationContext())
                val auth = AuthRepository(api, secure)

                // Without a code, the same credentials must stop at the two-factor step.
                assertTrue(auth.login("bo@example.org", "long-password-1") is TwoFactorRequired)
                val result = auth.login("bo@example.org", "long-password-1", totpCode = standIn.twoFactorCode("bo@example.org"))

                assertTrue(result is AuthSuccess)
                // The cast holds after the check above. The returned token must be the one written
                // to secure storage.
                assertEquals((result as AuthSuccess).token, secure.prefs.getString("portal_token", null))
            } finally {
                // Clearing the system property stops it from carrying into later tests in the same
                // JVM.
                System.clearProperty(HostOverride.PROPERTY)
            }
        }
    }
}
