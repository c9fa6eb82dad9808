/*
 * An immutable task record whose constructor rejects bad ids, bad text, out-of-range minutes or
 * risk, and a missing due time or state.
 */
package cn.norlator.core.student;

import java.time.Instant;

public record StudentTask(
        String id,
        String courseId,
        String title,
        String sourceKind,
        int estimatedMinutes,
        Instant dueAt,
        int riskScore,
        boolean requiresConfirmation,
        TaskState state,
        boolean rescueOffered) {

    public StudentTask {
        SourceRef.requireOpaque(id, "id");
        SourceRef.requireOpaque(courseId, "courseId");
        SourceRef.requireText(title, "title", 500);
        SourceRef.requireText(sourceKind, "sourceKind", 80);
        // Minutes must be in 1..1440, at most one day, and risk must be in 0..100. For example, 0
        // minutes or a risk of 101 throws.
        if (estimatedMinutes <= 0 || estimatedMinutes > 1440 || riskScore < 0 || riskScore > 100) {
            throw new IllegalArgumentException("task estimate or risk is invalid");
        }
        if (dueAt == null || state == null) {
            throw new IllegalArgumentException("task due time and state are required");
        }
    }

    /**
     * Every state except COMPLETED counts as active, including POSTPONED.
     */
    public boolean active() {
        return state != TaskState.COMPLETED;
    }
}
