package portal

import app.network2.HostOverride
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException

class PortalStandInTest {
    private val client = OkHttpClient.Builder().addInterceptor(HostOverride).build()

    private fun call(url: String, body: String? = null, token: String? = null): Pair<Int, String> {
        val builder = Request.Builder().url(url)
        if (body != null) builder.post(body.toRequestBody("application/json".toMediaType()))
        if (token != null) builder.header("Authorization", "Bearer $token")
        return client.newCall(builder.build()).execute().use { it.code to it.body!!.string() }
    }

    private fun field(json: String, key: String) = Json.parseToJsonElement(json).jsonObject[key]!!.jsonPrimitive.content

    @Test
    fun registerSignInWithTwoFactorAndWireGuardPeerOverHttp() {
        PortalStandIn().start().pointAppHere().use { standIn ->
            try {
                val api = "https://portal.appsvc.example/api"
                val short = call("$api/auth/register", """{"email":"ann@example.org","password":"short","password_confirmation":"short"}""")
                assertEquals(422, short.first)
                assertTrue(short.second.contains("password"))
                assertEquals(201, call("$api/auth/register", """{"email":"ann@example.org","password":"correct-horse","password_confirmation":"correct-horse"}""").first)
                assertTrue(call("$api/auth/register", """{"email":"ann@example.org","password":"correct-horse"}""").second.contains("already been taken"))

                standIn.enableTwoFactor("ann@example.org")
                val login = """{"email":"ann@example.org","password":"correct-horse""""
                assertEquals(401, call("$api/auth/token", """{"email":"ann@example.org","password":"wrong-horse"}""").first)
                assertTrue(call("$api/auth/token", "$login}").second.contains("two_factor_required"))
                val wrong = (standIn.twoFactorCode("ann@example.org").toInt() + 1) % 1_000_000
                assertEquals(403, call("$api/auth/token", "$login,\"two_factor_code\":\"%06d\"}".format(wrong)).first)
                val signedIn = call("$api/auth/token", "$login,\"two_factor_code\":\"${standIn.twoFactorCode("ann@example.org")}\"}")
                assertEquals(200, signedIn.first)
                val creds = call("$api/vpn/credentials", token = field(signedIn.second, "token")).second

                val connect = """{"username":"${field(creds, "username")}","password":"${field(creds, "password")}",""" +
                    """"client_public_key":"${WireGuardNodes.newPublicKey()}","server_hostname":"de.servers.example"}"""
                val node = "https://${PortalStandIn.PRIMARY_NODE}/api/v1/wireguard"
                assertEquals(403, call("$node/connect", connect).first)
                standIn.grantPlan("ann@example.org")
                val session = call("$node/connect", connect).second
                assertEquals("10.64.0.2", field(session, "tunnel_ip"))
                assertEquals(1, standIn.peers().size)

                standIn.takeDown(PortalStandIn.PRIMARY_NODE)
                assertTrue(runCatching { call("$node/connect", connect) }.exceptionOrNull() is IOException)
                val release = connect.replace(Regex("\"username.*?\"password\":\"[^\"]*\","), "\"session_token\":\"${field(session, "session_token")}\",")
                assertEquals(200, call("https://${PortalStandIn.BACKUP_NODE}/api/v1/wireguard/disconnect", release).first)
                assertTrue(standIn.peers().isEmpty())
            } finally {
                System.clearProperty(HostOverride.PROPERTY)
            }
        }
    }
}
