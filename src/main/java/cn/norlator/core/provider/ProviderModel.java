/*
 * Describes one priced model a provider offers in a region and estimates a usage's cost in minor
 * currency units. The constructor copies capabilities and prices into immutable collections and
 * rejects negative prices. As a result, estimateMinor can multiply usage by price without further
 * range checks.
 */
package cn.norlator.core.provider;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

public record ProviderModel(
        ProviderId provider, String model, ProviderRegion region, QualityTier qualityTier,
        Currency currency, Set<ProviderCapability> capabilities, Map<PricingUnit, Long> unitPricesMinor) {
    private static final Pattern SAFE_MODEL = Pattern.compile("[A-Za-z0-9._-]{1,96}");

    public ProviderModel {
        provider = Objects.requireNonNull(provider, "provider");
        if (model == null || !SAFE_MODEL.matcher(model).matches())
            throw new IllegalArgumentException("model must be an opaque identifier");
        region = Objects.requireNonNull(region, "region");
        qualityTier = Objects.requireNonNull(qualityTier, "qualityTier");
        currency = Objects.requireNonNull(currency, "currency");
        capabilities = Set.copyOf(capabilities);
        unitPricesMinor = Map.copyOf(unitPricesMinor);
        if (unitPricesMinor.values().stream().anyMatch(v -> v == null || v < 0))
            throw new IllegalArgumentException("prices must be non-negative minor currency units");
    }

    public boolean supports(ProviderCapability capability) {
        return capabilities.contains(capability);
    }

    /**
     * Sums quantity times unit price for each unit given, then rounds up to a whole minor unit.
     * For example, 1.5 INPUT_1K_TOKENS at price 3 gives 4.5, charged as 5. An empty map costs 0. A
     * unit with no price, or a negative quantity, throws.
     */
    public long estimateMinor(Map<PricingUnit, BigDecimal> quantities) {
        BigDecimal total = BigDecimal.ZERO;
        for (var e : quantities.entrySet()) {
            Long price = unitPricesMinor.get(e.getKey());
            if (price == null) throw new IllegalArgumentException("manifest has no price for " + e.getKey());
            if (e.getValue().signum() < 0) throw new IllegalArgumentException("usage quantity must not be negative");
            total = total.add(e.getValue().multiply(BigDecimal.valueOf(price)));
        }
        // longValueExact throws ArithmeticException if the rounded total does not fit in a long.
        return total.setScale(0, RoundingMode.CEILING).longValueExact();
    }
}
