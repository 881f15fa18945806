package portal

import app.network2.AccountApi
import app.network2.HostOverride
import app.network2.WireGuardApi
import com.quavilia.android.data.api.RegisterRequest
import com.quavilia.android.data.api.TokenRequest
import com.quavilia.android.data.api.WgConnectRequest
import com.quavilia.android.data.api.WgDisconnectRequest
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.io.IOException

class PortalStandInTest {
    private var token: String? = null
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val bearer = token ?: return@addInterceptor chain.proceed(chain.request())
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $bearer").build())
        }
        .addInterceptor(HostOverride)
        .build()

    private fun <T> api(baseUrl: String, type: Class<T>): T = Retrofit.Builder().baseUrl(baseUrl).client(client)
        .addConverterFactory(Json.asConverterFactory("application/json".toMediaType()))
        .build().create(type)

    @Test
    fun registerSignInWithTwoFactorAndWireGuardPeerOverHttp() = runBlocking {
        PortalStandIn().start().pointAppHere().use { standIn ->
            try {
                val portal = api("https://portal.appsvc.example/api/", AccountApi::class.java)
                val (email, password) = "ann@example.org" to "correct-horse"
                val short = portal.register(RegisterRequest(email, "short", "short"))
                assertEquals(422, short.code())
                assertTrue(short.errorBody()!!.string().contains("password"))
                assertEquals(201, portal.register(RegisterRequest(email, password, password)).code())
                assertTrue(portal.register(RegisterRequest(email, password, password)).errorBody()!!.string().contains("already been taken"))

                standIn.enableTwoFactor(email)
                assertEquals(401, portal.fetchToken(TokenRequest(email, "wrong-horse")).code())
                assertTrue(portal.fetchToken(TokenRequest(email, password)).errorBody()!!.string().contains("two_factor_required"))
                val wrong = "%06d".format((standIn.twoFactorCode(email).toInt() + 1) % 1_000_000)
                assertEquals(403, portal.fetchToken(TokenRequest(email, password, twoFactorCode = wrong)).code())
                token = portal.fetchToken(TokenRequest(email, password, twoFactorCode = standIn.twoFactorCode(email))).body()!!.token
                assertTrue(portal.getAccount().body()!!.twoFactorEnabled)
                val creds = portal.getVpnCredentials().body()!!

                val primary = api("https://${PortalStandIn.PRIMARY_NODE}/", WireGuardApi::class.java)
                val connect = WgConnectRequest(creds.username, creds.password, WireGuardNodes.newPublicKey(), "de.servers.example")
                assertEquals(403, primary.connect(connect).code())
                standIn.grantPlan(email)
                assertEquals("Personal", portal.getSubscription().body()!!.plan!!.name)
                val session = primary.connect(connect).body()!!
                assertEquals("10.64.0.2", session.tunnelIp)
                assertEquals(1, standIn.peers().size)

                standIn.takeDown(PortalStandIn.PRIMARY_NODE)
                assertTrue(runCatching { primary.connect(connect) }.exceptionOrNull() is IOException)
                val backup = api("https://${PortalStandIn.BACKUP_NODE}/", WireGuardApi::class.java)
                assertTrue(backup.disconnect(WgDisconnectRequest(session.sessionToken!!, connect.clientPublicKey, connect.serverHostname)).body()!!.success)
                assertTrue(standIn.peers().isEmpty())
            } finally {
                System.clearProperty(HostOverride.PROPERTY)
            }
        }
    }
}
