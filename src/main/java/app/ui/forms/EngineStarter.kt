/*
 * Launches the bundled engine binary for an XrayEngine owner and reports whether its local proxy
 * came up. The start method writes the JSON config to the owner's config file, spawns the binary
 * on it and stores the process on the owner, then polls the proxy port; every failure path calls
 * owner.stop, which also deletes the config.
 */
package app.ui.forms

import timber.log.Timber
import app.vpn.core.ProcessDrainer
import kotlinx.coroutines.delay
import java.net.InetSocketAddress
import java.net.Socket

internal class EngineStarter(
    private val owner: XrayEngine,
    private val configJson: String,
    private val proxyPort: Int,
) {
  suspend fun start(): Boolean {
    // Clears any earlier process and config before the new run begins.
    owner.stop()
    val binary =
        owner.findNativeBinary("libxray.so")
            ?: run {
              Timber.w("Stealth: engine binary missing")
              return false
            }

    return try {
      val config = owner.configFile()
      // Creates the xray subfolder of filesDir on first run, which writeText needs.
      config.parentFile?.mkdirs()
      config.writeText(configJson)

      val process =
          ProcessBuilder(binary.absolutePath, "run", "-c", config.absolutePath)
              .redirectErrorStream(true)
              .directory(config.parentFile)
              .let { builder ->
                builder.environment()["HOME"] = owner.context.filesDir.absolutePath
                val proc = builder.start()
                // Stored before polling so a stop call during the wait can destroy it.
                owner.process = proc
                Thread(ProcessDrainer(proc, 2)).apply {
                  isDaemon = true
                  start()
                }
                proc
              }
      // Poll until the engine accepts connections on its local proxy port.
      repeat(20) {
        // Worst case is 20 rounds of 200 ms delay plus a 500 ms connect timeout, about 14 seconds.
        delay(200)
        if (!process.isAlive) {
          // runCatching keeps a failing exitValue call from escaping; -1 is logged then.
          val code = runCatching { process.exitValue() }.getOrDefault(-1)
          Timber.w("Stealth: engine exited (code $code)")
          owner.stop()
          return false
        }
        val open =
            try {
              Socket().use { socket ->
                socket.connect(InetSocketAddress("127.0.0.1", proxyPort), 500)
                true
              }
            } catch (_: Exception) {
              false
            }
        // An open port alone is not enough; the process must still be alive.
        if (open && process.isAlive) {
          return true
        }
      }
      Timber.w("Stealth: engine didn't open its proxy port")
      owner.stop()
      false
    } catch (e: Exception) {
      Timber.e(e, "Stealth: engine start failed")
      owner.stop()
      false
    }
  }
}
