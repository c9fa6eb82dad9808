/*
 * Identifies the two products; BudgetProfile switches over every constant.
 */
package cn.norlator.core;

public enum ProductId {
    STUDENT,
    CAPTION
}
