/*
 * Result of BudgetPolicy.evaluate: allow flag, level, projected spend and message.
 */
package cn.norlator.core.budget;

public record BudgetDecision(boolean allowed, BudgetLevel level, long projectedSpendMinor, String safeMessage) {
}
