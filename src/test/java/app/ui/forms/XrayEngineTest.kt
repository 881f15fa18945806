/*
 * Starts XrayEngine with a SOCKS inbound config, using the engine binary that XrayBinary.install
 * places in a fresh nativeLibraryDir, and checks that the config file is written, the readiness
 * probe succeeds, and that stop deletes the config and the probe then fails. A loopback HTTP
 * server answers the probe; the portal URL system property points at it.
 */
package app.ui.forms

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonArray
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.ServerSocket
import kotlin.concurrent.thread

/** The engine runs the stand-in binary from nativeLibraryDir and its SOCKS readiness probe passes for real. */
@RunWith(RobolectricTestRunner::class)
class XrayEngineTest {
    /**
     * Port 0 lets the OS pick a free port, read back through localPort.
     */
    private val web = ServerSocket(0)

    @After
    fun tearDown() {
        // The property is global to the JVM, so it is cleared for the tests that follow.
        System.clearProperty("quavilia.portal.url")
        web.close()
    }

    @Test
    fun engineStartsFromConfigAndRelaysTheProbe() = runBlocking {
        // A plain HTTP server on loopback stands where the probe host would be.
        thread(isDaemon = true) {
            while (!web.isClosed) {
                // Closing the socket in tearDown makes accept throw, which breaks the loop and
                // lets the daemon thread end.
                val s = try { web.accept() } catch (_: Exception) { break }
                s.use {
                    it.getInputStream().read(ByteArray(1024))
                    // One read, then a fixed 204 with Connection: close, answers any single
                    // request; what was sent is not checked.
                    it.getOutputStream().write("HTTP/1.1 204 No Content\r\nConnection: close\r\n\r\n".toByteArray())
                }
            }
        }
        System.setProperty("quavilia.portal.url", "http://127.0.0.1:${web.localPort}")
        val context = ApplicationProvider.getApplicationContext<Context>()
        val libDir = File(context.filesDir.parentFile, "lib").apply { mkdirs() }
        context.applicationInfo.nativeLibraryDir = libDir.absolutePath
        xray.XrayBinary.install(libDir)

        val engine = XrayEngine(context)
        // A free port is found by binding and releasing a socket; the engine binds it next for the
        // SOCKS inbound.
        val port = ServerSocket(0).use { it.localPort }
        val config = buildJsonObject {
            putJsonArray("inbounds") { addJsonObject { SocksInboundBuilder(port).invoke(this) } }
        }.toString()

        assertTrue(engine.start(config, port))
        assertTrue(engine.configFile().readText().contains("\"port\":$port"))
        assertTrue(engine.awaitProxyReady(port, 8_000L))
        engine.stop()
        assertFalse(engine.configFile().exists())
        // After stop the probe must fail within 1 s, so nothing listens on the port any more.
        assertFalse(engine.awaitProxyReady(port, 1_000L))
    }
}
