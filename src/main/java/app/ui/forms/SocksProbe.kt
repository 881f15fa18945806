/*
 * Speaks SOCKS5 by hand to the local proxy, asks it to CONNECT to XrayEngine.probeTarget, sends a
 * plain HTTP GET through the tunnel and passes when the reply starts like an HTTP/1.x status line.
 * Any exception, including connect or read timeouts, yields false.
 */
package app.ui.forms

import java.net.InetSocketAddress
import java.net.Socket

/** Checks that the local SOCKS5 proxy on [port] relays a real HTTP request. */
internal class SocksProbe(engine: XrayEngine, private val port: Int) : () -> Boolean {
  override fun invoke(): Boolean =
      try {
        val socket = Socket()
        socket.use {
          it.connect(InetSocketAddress("127.0.0.1", port), 1_500)
          it.soTimeout = 3_000
          val input = it.getInputStream()
          val output = it.getOutputStream()

          // no-auth method.
          output.write(byteArrayOf(0x05, 0x01, 0x00))
          output.flush()
          val method = ByteArray(2)
          // The greeting reply must be version 5 and pick method 0, no auth.
          if (XrayEngine.readFully(input, method) != 2 || method[0] != 0x05.toByte()) {
            return@use false
          }
          if (method[1] != 0x00.toByte()) return@use false

          if (!XrayEngine.socksConnectCaptive(input, output)) return@use false

          output.write(
              "GET / HTTP/1.1\r\nHost: ${XrayEngine.probeTarget().first}\r\nConnection: close\r\n\r\n".toByteArray())
          output.flush()
          val statusLine = ByteArray(16)
          // One read is taken; a first chunk shorter than seven bytes fails the prefix check.
          val count = input.read(statusLine)
          count > 0 && String(statusLine, 0, count).startsWith("HTTP/1.")
        }
      } catch (_: Exception) {
        false
      }
}
