/*
 * Carries one routing request: the capability, region and tier wanted, the expected usage
 * quantities and budget bucket. It also carries flags for feature, network, data minimization,
 * confirmation and an already running protected operation.
 */
package cn.norlator.core.provider;

import cn.norlator.core.ProductId;

import java.math.BigDecimal;
import java.util.Map;

public record ProviderRouteRequest(
        String operationId, ProductId product, ProviderCapability capability, ProviderRegion region,
        QualityTier qualityTier, Map<PricingUnit, BigDecimal> quantities, String budgetBucket,
        boolean remoteFeatureEnabled, boolean networkAvailable, boolean dataMinimized,
        boolean explicitHighCostConfirmation, boolean protectedOperationAlreadyRunning) {
    /**
     * Quantities are copied immutably. The operation id may be 1 to 120 and the bucket 1 to 80
     * ASCII letters, digits, dots, underscores or hyphens.
     */
    public ProviderRouteRequest {
        quantities = Map.copyOf(quantities);
        if (operationId == null || !operationId.matches("[A-Za-z0-9._-]{1,120}"))
            throw new IllegalArgumentException("operation id must be opaque");
        if (budgetBucket == null || !budgetBucket.matches("[A-Za-z0-9._-]{1,80}"))
            throw new IllegalArgumentException("budget bucket must be opaque");
    }

    /**
     * Only the HIGH tier counts as high cost.
     */
    public boolean highCost() {
        return qualityTier == QualityTier.HIGH;
    }
}
