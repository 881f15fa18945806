/*
 * Gathers unrelated helpers behind one class. An instance's kind picks which JCA engine a()
 * creates and which clock now() reads. The companion holds protocol-list encoding, a mirrored
 * piecewise-linear lookup, back-stack entry creation, a VM-name check and widget state broadcasts.
 */
package com.quavilia.android.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import java.io.EOFException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Provider
import java.security.Signature
import java.util.UUID
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import m5.k_2
import p8.a0_2

public class EngineFactory(val kind: Int) : k_2 {
    /**
     * A null provider uses the default provider lookup. Kinds 0 to 4 map to KeyAgreement,
     * KeyFactory, KeyPairGenerator, Mac and MessageDigest, and every other kind gets a Signature.
     */
    public override fun a(name: String, provider: Provider?): Any? {
        return when (kind) {
            0 -> if (provider == null) KeyAgreement.getInstance(name) else KeyAgreement.getInstance(
                name,
                provider
            )

            1 -> if (provider == null) KeyFactory.getInstance(name) else KeyFactory.getInstance(
                name,
                provider
            )

            2 -> if (provider == null) KeyPairGenerator.getInstance(name) else KeyPairGenerator.getInstance(
                name,
                provider
            )

            3 -> if (provider == null) Mac.getInstance(name) else Mac.getInstance(name, provider)
            4 -> if (provider == null) MessageDigest.getInstance(name) else MessageDigest.getInstance(
                name,
                provider
            )

            else -> if (provider == null) Signature.getInstance(name) else Signature.getInstance(
                name,
                provider
            )
        }
    }

    fun now(): Long {
        return when (kind) {
            // elapsedRealtime counts from boot and ignores changes to the wall clock; every other
            // kind reads the wall clock.
            10 -> SystemClock.elapsedRealtime()
            else -> System.currentTimeMillis()
        }
    }

    public companion object {
        @Throws(EOFException::class)
        public fun encodeProtocols(protocols: List<a0_2>): ByteArray {
            val buffer = c9.g_2()
            // Names come from protocolNames, so HTTP_1_0 is never written; each name's length goes
            // to buffer.E before the name itself goes to buffer.N.
            val iterator = protocolNames(protocols).iterator()
            while (iterator.hasNext()) {
                val protocol = iterator.next()
                buffer.E(protocol.length)
                buffer.N(protocol)
            }
            return buffer.o(buffer.e)
        }

        public fun protocolNames(protocols: List<a0_2>): ArrayList<String> {
            // The identity check drops only HTTP_1_0, and the remaining names keep their order.
            val filtered = protocols.filter { protocol -> protocol !== a0_2.HTTP_1_0 }
            return filtered.mapTo(ArrayList(filtered.size)) { protocol -> protocol.d }
        }

        /**
         * x must be sorted ascending and non-empty, and y must be at least as long; the curve is
         * mirrored for negative input.
         */
        public fun interpolate(value: Float, x: FloatArray, y: FloatArray): Float {
            val absoluteX = Math.abs(value)
            val signum = Math.signum(value)
            val searchIndex = x.binarySearch(absoluteX)
            return if (searchIndex >= 0) {
                signum * y[searchIndex]
            } else {
                // Example with x = [1, 2] and y = [10, 30]: -1.5 searches 1.5 and gets -2, so
                // insertionPoint is 1 and leftIndex is 0; t is 0.5 and the result is -20.
                val insertionPoint = -(searchIndex + 1)
                val leftIndex = insertionPoint - 1
                // Past the last point, the line through the origin and the last point is extended:
                // with the same table, 4 gives 30 / 2 * 4 = 60, and the sign comes from value
                // itself.
                if (leftIndex >= x.size - 1) {
                    val edgeX = x[x.size - 1]
                    val edgeY = y[x.size - 1]
                    if (edgeX == 0f) 0f else edgeY / edgeX * value
                } else {
                    val leftX: Float
                    val rightX: Float
                    val leftY: Float
                    val rightY: Float
                    // Below the first point the segment starts at the origin, so 0.5 gives 5 with
                    // the same table.
                    if (leftIndex == -1) {
                        leftX = 0f
                        leftY = 0f
                        rightX = x[0]
                        rightY = y[0]
                    } else {
                        leftX = x[leftIndex]
                        rightX = x[insertionPoint]
                        leftY = y[leftIndex]
                        rightY = y[insertionPoint]
                    }
                    val t =
                        if (leftX == rightX) 0f else (absoluteX - leftX) / (rightX - leftX)
                    val interpolated = leftY + t.coerceIn(0f, 1f) * (rightY - leftY)
                    signum * interpolated
                }
            }
        }

        public fun createBackStackEntry(
            context: Context?,
            destination: u3.w_2,
            arguments: Bundle?,
            hostLifecycleState: androidx.lifecycle.o_2,
            viewModelStoreOwner: u3.p_2?
        ): u3.l_2 {
            // Every entry gets a fresh random UUID string as its id.
            val id = UUID.randomUUID().toString()
            return u3.l_2(
                context,
                destination,
                arguments,
                hostLifecycleState,
                viewModelStoreOwner,
                id,
                null
            )
        }

        public fun isDalvik(): Boolean {
            val vmName = System.getProperty("java.vm.name")
            // An unset property gives null, which compares false.
            return "Dalvik" == vmName
        }

        fun sendWidgetUpdate(
            context: Context,
            connected: Boolean,
            serverName: String?,
            sessionSeconds: Long,
            totalBytes: Long
        ) {
            // Send broadcast to VpnWidgetProvider
            val intent = Intent(context, VpnWidgetProvider::class.java).apply {
                action = "com.quavilia.android.UPDATE_WIDGET"
                putExtra("connected", connected)
                // A null server name is sent as an empty string.
                putExtra("server", serverName ?: "")
                putExtra("session_seconds", sessionSeconds)
                putExtra("total_bytes", totalBytes)
            }
            context.sendBroadcast(intent)

            // Only connected and server are saved to widget_state; session time and byte count
            // travel only in the broadcast. apply writes in the background.
            context.getSharedPreferences("widget_state", Context.MODE_PRIVATE).edit()
                .putBoolean("connected", connected)
                .putString("server", serverName ?: "")
                .apply()
            n7.a_2.L(context)
        }

        /**
         * Reports the disconnected state with no server and zero counters.
         */
        fun clearWidget(context: Context) = sendWidgetUpdate(context, false, null, 0, 0)

    }


}
