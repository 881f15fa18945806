package screens

/**
 * Runs [onAction]: index 0 expects it to be set, the keyboard-action indices skip it when absent.
 */
class KeyboardActionsHandler(
    private val index: kotlin.Int, private val onAction: (
        () -> kotlin.Unit
    )?
) : (Any?) -> kotlin.Unit {
    override fun invoke(value: Any?) {
        when(index) {
            // Index 0 throws NullPointerException if onAction is null. The value argument is
            // ignored.
            0 -> onAction!!.invoke()

            else -> onAction?.invoke()
        }
    }
}
