/*
 * Reads a shared state holder and either turns it into a sort key for a server or passes its
 * number to a layer object. Cases 0 and else expect the state to hold a map of latencies keyed by
 * server id or by hostname. Cases 1 and 2 expect it to hold a Number.
 */
package app.ui.screens

import com.quavilia.android.domain.model.ServerInfo
import com.quavilia.android.stealth.StealthServer

import g0.o2

import app.colorspace.n0_2

/**
 * Lambda body over a latency/scale [state]; [caseId] selects the behaviour.
 */
class LatencyLambda(
    val state: o2,
    val caseId: Int
) : l7.c_2 {
    override fun invoke(arg: Any?): Any? {
        when (caseId) {
            0 -> {
                val server = arg as StealthServer
                // A missing id gives null, which also becomes Long.MAX_VALUE, so servers without a
                // measurement sort after all measured ones.
                val latency = (state.getValue() as Map<*, *>)[server.id] as Long?
                // Negative latencies are treated as unknown and sort last
                return latency
                    ?.takeIf { it >= 0L }
                    ?: Long.MAX_VALUE
            }
            1 -> {
                val layer = arg as n0_2
                // The state is read once for each setter, and both f and g receive the same float.
                layer.f((state.getValue() as Number).toFloat())
                layer.g((state.getValue() as Number).toFloat())
                return Unit
            }
            2 -> {
                val layer = arg as n0_2
                layer.f((state.getValue() as Number).toFloat())
                layer.g((state.getValue() as Number).toFloat())
                return Unit
            }
            else -> {
                // Entries are keyed by hostname, and negative values are not filtered as they are
                // in case 0. A stored -1 therefore sorts ahead of 0.
                val info = arg as ServerInfo
                val latency = (state.getValue() as Map<*, *>)[info.hostname] as Long?
                return latency ?: Long.MAX_VALUE
            }
        }
    }
}
