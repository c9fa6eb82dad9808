/*
 * Checks the student budget levels that BudgetPolicy.evaluate returns for a spend and a new cost,
 * how the high-cost and protected flags change the level, and how a ledger entry computes its
 * prediction error.
 */
package cn.norlator.core.budget;

import cn.norlator.core.ProductId;
import cn.norlator.core.provider.ProviderId;
import org.junit.jupiter.api.Test;

import java.util.Currency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BudgetPolicyTest {
    private final BudgetPolicy policy = new BudgetPolicy();
    private final BudgetProfile student = BudgetProfile.forProduct(ProductId.STUDENT);

    @Test
    void levelsFollowTheStudentBudgetThresholds() {
        // 100,000 plus 39,999 stays NORMAL, so the warning starts exactly at 140,000.
        assertEquals(BudgetLevel.NORMAL, policy.evaluate(student, 100_000, 39_999, false, false).level());
        var warn = policy.evaluate(student, 100_000, 40_000, false, false);
        assertEquals(BudgetLevel.WARN_80, warn.level());
        // The projected spend is the spent amount plus the new cost: 100,000 + 40,000 = 140,000.
        assertEquals(140_000, warn.projectedSpendMinor());

        // 166,000 + 250 = 166,250 reaches STRONG_WARN_95, and a cost that is not high still goes
        // ahead.
        var lowCost = policy.evaluate(student, 166_000, 250, false, false);
        assertEquals(BudgetLevel.STRONG_WARN_95, lowCost.level());
        assertTrue(lowCost.allowed());
        // At the same spend, flagging the cost as high blocks it.
        var highCost = policy.evaluate(student, 166_000, 250, true, false);
        assertEquals(BudgetLevel.BLOCK_NEW_HIGH_COST, highCost.level());
        assertFalse(highCost.allowed());
        // Setting the protected flag as well lets the high-cost work continue at the
        // PROTECTED_CONTINUES_DEFER_DOWNGRADE level.
        var protectedRun = policy.evaluate(student, 166_000, 250, true, true);
        assertEquals(BudgetLevel.PROTECTED_CONTINUES_DEFER_DOWNGRADE, protectedRun.level());
        assertTrue(protectedRun.allowed());
        // With nothing spent, 100 new units stays NORMAL even with both flags set, so the flags
        // alone do not raise the level.
        assertEquals(BudgetLevel.NORMAL, policy.evaluate(student, 0, 100, true, true).level());
    }

    @Test
    void predictionErrorIsRelativeToTheActualCost() {
        // Error is measured against the actual cost: |150 - 100| / 100 = 50%.
        assertEquals(50.0, entry(150, 100L).predictionErrorPercent());
        // With no actual cost the error is reported as 100% when something was estimated, and 0%
        // when the estimate is zero as well.
        assertEquals(100.0, entry(150, null).predictionErrorPercent());
        assertEquals(0.0, entry(0, null).predictionErrorPercent());
    }

    /**
     * Only the estimate and the actual cost vary; every other ledger field is fixed.
     */
    private static UsageLedgerEntry entry(long estimated, Long actual) {
        return new UsageLedgerEntry("op-1", ProductId.STUDENT, ProviderId.DASHSCOPE, "qwen-plus", estimated,
                actual, Currency.getInstance("CNY"), 1, false, "RECONCILED");
    }
}
