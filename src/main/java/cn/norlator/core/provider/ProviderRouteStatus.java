/*
 * Names the outcomes a route attempt can end in.
 */
package cn.norlator.core.provider;

public enum ProviderRouteStatus {
    EXECUTED,
    LOCAL_ONLY_DEGRADED,
    BLOCKED
}
