/*
 * Drives store state. Kind 0 collects updates, and kind 1 reads, initializes and loads state
 * unless a final state is already cached. Other kinds wait for initialization, then collect
 * conflated change notices.
 */
package app.network

import kotlinx.coroutines.flow.conflate

/** Runs one of the store's suspend blocks, chosen by [kind]. */
internal class StateCollector(
    private val kind: Int,
    private val owner: StateStore,
) {
    suspend fun run(input: Any?): Any? {
        when (kind) {
            0 -> owner.updates.collect(UpdateCollector)
            1 -> {
                val cache = owner.cache
                // A cached final state short-circuits the read.
                if (cache.current() is FinalState) return cache.current()
                try {
                    owner.readAndInit()
                } catch (e: Throwable) {
                    // Read errors come back as a value, not rethrown, and loadState is skipped.
                    return ReadFailure(e, -1)
                }
                return owner.loadState(false)
            }
            else -> {
                owner.initializer.completion.await()
                owner.notifier().changes.conflate().collect(ProbeCollector(owner, 2))
            }
        }
        return Unit
    }
}
