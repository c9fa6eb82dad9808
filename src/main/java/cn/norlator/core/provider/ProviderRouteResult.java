/*
 * Reports a route attempt's outcome: its status, the chosen model and budget decision if any, and
 * the gates passed.
 */
package cn.norlator.core.provider;

import cn.norlator.core.budget.BudgetDecision;

import java.util.List;
import java.util.Optional;

public record ProviderRouteResult(
        ProviderRouteStatus status, Optional<ProviderModel> route, Optional<BudgetDecision> budgetDecision,
        List<ProviderGate> passedGates, String safeMessage) {
    public ProviderRouteResult {
        // A null route or decision is stored as empty, so readers need no null check.
        route = route == null ? Optional.empty() : route;
        budgetDecision = budgetDecision == null ? Optional.empty() : budgetDecision;
        passedGates = List.copyOf(passedGates);
    }
}
