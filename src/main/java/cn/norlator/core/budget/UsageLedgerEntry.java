/*
 * Records one operation's estimated cost and, once known, its actual cost.
 */
package cn.norlator.core.budget;

import cn.norlator.core.ProductId;
import cn.norlator.core.provider.ProviderId;

import java.util.Currency;

public record UsageLedgerEntry(
        String operationId,
        ProductId product,
        ProviderId provider,
        String model,
        long estimatedCostMinor,
        Long actualCostMinor,
        Currency currency,
        long manifestVersion,
        boolean protectedOperation,
        String reconciliationStatus
) {
    /**
     * Relative error against the actual cost: an estimate of 120 with an actual of 100 gives 20.0.
     * A missing or zero actual yields 0.0 only when the estimate is also zero, else 100.0.
     */
    public double predictionErrorPercent() {
        if (actualCostMinor == null || actualCostMinor == 0) {
            return estimatedCostMinor == 0 ? 0.0 : 100.0;
        }
        return Math.abs(actualCostMinor - estimatedCostMinor) * 100.0 / actualCostMinor;
    }
}
