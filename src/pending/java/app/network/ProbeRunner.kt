/*
 * Runs one of two suspend blocks chosen by kind. Kind 0 forwards the owner's stream into the
 * producer scope, ties a lazily created update job to that collection, and cancels it when
 * collection ends. Other kinds pass the input to the owner as a message.
 */
package app.network

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

internal class ProbeRunner(
    private val kind: Int,
    private val owner: StateStore,
) {
    suspend fun run(input: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = input as ProducerScope<*>
                // Update collection only starts once the downstream flow is collected
                val updateJob = scope.launch(start = CoroutineStart.LAZY) { StateCollector(0, owner).run(this) }
                owner.stream
                    .onStart { SuspendTask(0, updateJob).run(this) }
                    .onCompletion { updateJob.cancel() }
                    .collect(ProbeCollector(scope, 1))
            }
            else -> owner.handleMessage(input as StoreMessage)
        }
        // Every kind returns Unit, so callers get no result from message handling.
        return Unit
    }
}
