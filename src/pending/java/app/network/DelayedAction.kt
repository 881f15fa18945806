/*
 * Wraps a suspend block so callers can invoke it later through run.
 */
package app.network

internal class DelayedAction(
    private val body: suspend () -> Any?,
) {
    suspend fun run(): Any? {
        return body()
    }
}
