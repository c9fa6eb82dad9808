/*
 * Names the checks a route can pass, reported in each route result.
 */
package cn.norlator.core.provider;

public enum ProviderGate {
    FEATURE_ENABLED,
    NETWORK_REGION_CAPABILITY,
    BUDGET,
    DATA_MINIMIZATION,
    USER_CONFIRMATION,
    SYSTEM_CREDENTIAL,
    ADAPTER
}
