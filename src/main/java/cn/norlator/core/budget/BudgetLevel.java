/*
 * Outcomes that BudgetPolicy.evaluate can assign to a projected spend.
 */
package cn.norlator.core.budget;

public enum BudgetLevel {
    NORMAL,
    WARN_80,
    STRONG_WARN_95,
    BLOCK_NEW_HIGH_COST,
    PROTECTED_CONTINUES_DEFER_DOWNGRADE
}
