package app.ui.forms

import android.content.Context
import app.vpn.core.ProcessDrainer
import com.quavilia.android.stealth.StealthServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Owns the bundled proxy-engine child process. The engine binary ships as
 * `libxray.so` in the app's `nativeLibraryDir` and is run as
 * `run -c <config>`. The config is written to app-private `filesDir` and
 * removed on [stop].
 */
class XrayEngine(val context: Context) {
  /**
   * Volatile, so a process set by start or cleared by stop is seen by readers on other threads.
   */
  @Volatile var process: Process? = null

  // Checked once, on first use.
  private val available: Boolean by lazy { findNativeBinary("libxray.so") != null }

  val isAvailable: Boolean get() = available

  /** Whether the stealth protocol can run here (the protocol screen greys it out otherwise). */
  fun isStealthAvailable(): Boolean = available

  /** Finds an executable native lib in the app's `nativeLibraryDir`, or null
   * if it isn't bundled. */
  fun findNativeBinary(name: String): File? {
    val file = File(context.applicationInfo.nativeLibraryDir, name)
    // The file must both exist and be executable. A present but non-executable file counts as
    // missing.
    return if (file.exists() && file.canExecute()) file else null
  }

  /**
   * Repeats a SOCKS probe against the local proxy on [port] every 600 ms
   * until it succeeds, the engine process is gone, or [timeoutMs] has passed.
   */
  suspend fun awaitProxyReady(port: Int, timeoutMs: Long): Boolean {
    // The deadline is checked only between probes, and one probe can wait 1.5 s to connect plus 3
    // s per read. The total wait can therefore exceed timeoutMs.
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
      if (System.currentTimeMillis() >= deadline) return false
      val running = process
      if (running == null || !running.isAlive) return false
      if (withContext(Dispatchers.IO) { SocksProbe(this@XrayEngine, port).invoke() }) return true
      delay(600)
    }
  }

  /** Writes [config] and runs the engine with it until its proxy port [port] accepts connections. */
  suspend fun start(config: String, port: Int): Boolean = EngineStarter(this, config, port).start()

  /** Stops the child process and deletes its config. */
  fun stop() {
    val running = process
    // The field is cleared before destroy, so other callers stop treating the engine as running.
    process = null
    // filesDir is app-private; remove the materialised config (it has the keys).
    runCatching { configFile().delete() }
    if (running == null) return
    try {
      running.destroy()
    } catch (_: Exception) {}
    // The drainer runs on a daemon thread, so stop returns without waiting for the process.
    Thread(ProcessDrainer(running, 1)).apply { isDaemon = true; start() }
  }

  fun configFile(): File = File(context.filesDir, "xray/config.json")

  companion object {
    /**
     * The host and port the readiness probe asks the proxy for: captive.apple.com:80, or the
     * portal stand-in when the `quavilia.portal.url` system property points the app at it.
     */
    fun probeTarget(): Pair<String, Int> {
      val override = System.getProperty("quavilia.portal.url")?.takeIf { it.isNotBlank() }
          ?: return "captive.apple.com" to 80
      val uri = java.net.URI(override)
      return uri.host to (if (uri.port > 0) uri.port else 80)
    }

    /**
     * Sends a SOCKS5 `CONNECT` to [probeTarget] and consumes the reply,
     * returning true if the proxy accepted the request.
     */
    @Throws(IOException::class)
    fun socksConnectCaptive(input: InputStream, output: OutputStream): Boolean {
      val (probeHost, probePort) = probeTarget()
      val host = probeHost.toByteArray()
      // The request is VER, CMD, RSV, ATYP, name length, name, then two port bytes: host size + 7.
      // ATYP 3 sends a domain name for the proxy to resolve, and its length must fit in one byte.
      val request = ByteArray(host.size + 7)
      request[0] = 5
      request[1] = 1
      request[2] = 0
      request[3] = 3
      request[4] = host.size.toByte()
      System.arraycopy(host, 0, request, 5, host.size)
      // The port, big-endian.
      request[host.size + 5] = (probePort shr 8).toByte()
      request[host.size + 6] = probePort.toByte()
      output.write(request)
      output.flush()
      val reply = ByteArray(4)
      // Only REP, byte 1, is checked. Zero means the CONNECT succeeded.
      if (readFully(input, reply) != 4 || reply[1] != 0.toByte()) return false
      // Skip the bound address and port that follow the reply header.
      val remaining =
          when (reply[3].toInt()) {
            // ATYP 1 (IPv4) leaves 4 address bytes + 2 port bytes. ATYP 4 (IPv6) leaves 16 + 2.
            // ATYP 3 leaves a length-prefixed name + 2.
            1 -> 6
            3 -> {
              val length = input.read()
              if (length < 0) return false
              length + 2
            }
            4 -> 18
            else -> return false
          }
      // A short read leaves the reply half-consumed, so it counts as failure.
      return readFully(input, ByteArray(remaining)) == remaining
    }

    /** Times a TCP connect to the server's reachable address; -1 on failure. */
    fun measurePing(engine: XrayEngine, server: StealthServer): Long =
        try {
          // The timing includes name resolution, because InetSocketAddress resolves the host when
          // it is constructed.
          val start = System.currentTimeMillis()
          var targetHost = server.hostname
          var targetPort = server.port

          // CDN servers are timed against cdnHost when it is set. Others use ip when it is
          // non-blank, and otherwise hostname.
          if (server.isCdn) {
            val cdnHost = server.cdnHost
            if (!cdnHost.isNullOrBlank()) {
              targetHost = cdnHost
            }
            // A non-positive port falls back to 8443 for CDN servers and 443 for the rest.
            targetPort = if (targetPort <= 0) 8443 else targetPort
          } else {
            if (server.ip.isNotBlank()) {
              targetHost = server.ip
            }
            targetPort = if (targetPort <= 0) 443 else targetPort
          }

          Socket().use { socket ->
            socket.connect(InetSocketAddress(targetHost, targetPort), 1_500)
          }
          System.currentTimeMillis() - start
        } catch (_: Exception) {
          -1L
        }

    /** Reads until [buffer] is full or the stream ends; returns the bytes read. */
    @Throws(IOException::class)
    fun readFully(input: InputStream, buffer: ByteArray): Int {
      var offset = 0
      while (offset < buffer.size) {
        // read may return fewer bytes than requested, so the loop continues until full or end of
        // stream. An empty buffer returns 0 at once.
        val read = input.read(buffer, offset, buffer.size - offset)
        if (read < 0) break
        offset += read
      }
      return offset
    }
  }
}
