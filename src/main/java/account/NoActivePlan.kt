package account

/** No active plan. [hadPlan] tells whether the portal reported any earlier plan data;
 *  [lastCycle] is the billing cycle the portal reported, if any. */
data class NoActivePlan(
    val hadPlan: Boolean,
    val lastCycle: String?,
) : PlanRecoverySection {
    /**
     * Prints the label None rather than the data class name.
     */
    override fun toString(): String = "None(hadPlan=$hadPlan, lastCycle=$lastCycle)"
}
