/*
 * Classifies a planned spend by adding the operation estimate to current spend and comparing the
 * sum with the profile's annual API budget at 95% and 80%.
 */
package cn.norlator.core.budget;

public final class BudgetPolicy {
    public BudgetDecision evaluate(
            BudgetProfile profile,
            long currentSpendMinor,
            long estimatedOperationMinor,
            boolean highCost,
            boolean protectedOperationAlreadyRunning
    ) {
        // addExact throws ArithmeticException rather than wrapping when the sum overflows.
        long projected = Math.addExact(currentSpendMinor, estimatedOperationMinor);
        long total = profile.annualApiBudgetMinor();
        // Checked before the block rule, so a running protected operation is allowed where a new
        // high-cost one would be refused.
        if (protectedOperationAlreadyRunning && projected * 100L >= total * 95L) {
            return new BudgetDecision(true, BudgetLevel.PROTECTED_CONTINUES_DEFER_DOWNGRADE, projected,
                    "current protected session continues; downgrade is deferred until it ends");
        }
        // Thresholds compare cross-multiplied integers: with a budget of 175_000, 95% is reached
        // at a projected 166_250 and 80% at 140_000.
        if (projected * 100L >= total * 95L) {
            if (highCost) {
                return new BudgetDecision(false, BudgetLevel.BLOCK_NEW_HIGH_COST, projected,
                        "95% budget threshold blocks new high-cost operations");
            }
            return new BudgetDecision(true, BudgetLevel.STRONG_WARN_95, projected,
                    "95% budget threshold reached");
        }
        if (projected * 100L >= total * 80L) {
            return new BudgetDecision(true, BudgetLevel.WARN_80, projected,
                    "80% budget threshold reached");
        }
        return new BudgetDecision(true, BudgetLevel.NORMAL, projected, "within budget");
    }
}
