/*
 * Fixed per-product fee and budget figures in CNY minor units; BudgetPolicy reads
 * annualApiBudgetMinor as its spending ceiling.
 */
package cn.norlator.core.budget;

import cn.norlator.core.ProductId;

import java.util.Currency;

public record BudgetProfile(
        ProductId product,
        long foundingSoftwareFeeMinor,
        long softwareFeeCapMinor,
        long annualTotalTargetMinor,
        long annualApiBudgetMinor,
        Currency currency
) {
    public static BudgetProfile forProduct(ProductId product) {
        Currency cny = Currency.getInstance("CNY");
        return switch (product) {
            // CNY has two fraction digits, so 175_000 minor units is 1,750.00 yuan.
            case STUDENT -> new BudgetProfile(product, 25_000, 30_000, 200_000, 175_000, cny);
            case CAPTION -> new BudgetProfile(product, 20_000, 20_000, 150_000, 130_000, cny);
        };
    }
}
