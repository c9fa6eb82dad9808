/*
 * Plain counts beside an enabled flag; no value is validated.
 */
package cn.norlator.core.student;

public record FeatureGateSnapshot(
        boolean enabled,
        int queuedTasks,
        int timers,
        int activeRequests,
        int shortLivedTokenReferences) {
}
