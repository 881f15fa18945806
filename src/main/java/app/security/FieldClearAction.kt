package app.security

/**
 * The leak test's Run: [kind] 0 is the glass layout's Leak test card, 1 the Run leak test button;
 * both start the test as [SecurityViewModel.startLeakTest] does.
 */
class FieldClearAction(
    private val viewModel: SecurityViewModel,
    private val vpnActive: Boolean,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        viewModel.startLeakTest(vpnActive)
    }
}
