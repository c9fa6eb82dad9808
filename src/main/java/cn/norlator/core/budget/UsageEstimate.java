/*
 * Validated estimate of one provider operation's quantities and cost, tagged with product, route,
 * budget bucket and manifest version. The compact constructor enforces identifier format, non-null
 * references and non-negative numbers.
 */
package cn.norlator.core.budget;

import cn.norlator.core.ProductId;
import cn.norlator.core.provider.PricingUnit;
import cn.norlator.core.provider.ProviderModel;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/** Costs are held in minor currency units. */
public record UsageEstimate(
        String operationId,
        ProductId product,
        ProviderModel route,
        String budgetBucket,
        Map<PricingUnit, BigDecimal> quantities,
        long estimatedCostMinor,
        long manifestVersion,
        boolean protectedOperation
) {
    /**
     * matches requires the whole string to fit, so ids are 1 to 160 letters, digits, dots,
     * underscores or hyphens; a space or an empty string fails.
     */
    private static final Pattern SAFE_ID = Pattern.compile("[A-Za-z0-9._-]{1,160}");

    public UsageEstimate {
        if (operationId == null || !SAFE_ID.matcher(operationId).matches()) {
            throw new IllegalArgumentException("operation id must be an opaque identifier");
        }
        Objects.requireNonNull(product, "product");
        Objects.requireNonNull(route, "route");
        if (budgetBucket == null || !SAFE_ID.matcher(budgetBucket).matches()) {
            throw new IllegalArgumentException("budget bucket must be an opaque identifier");
        }
        // Map.copyOf detaches the map and throws on a null map, key or value.
        quantities = Map.copyOf(quantities);
        if (estimatedCostMinor < 0 || manifestVersion < 0) {
            throw new IllegalArgumentException("usage estimate values must not be negative");
        }
    }
}
