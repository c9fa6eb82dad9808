/*
 * A planned study session linked to a task by taskId and validated on construction.
 */
package cn.norlator.core.student;

import java.time.Instant;

public record StudyBlock(
        String id,
        String taskId,
        Instant plannedStart,
        int plannedMinutes,
        boolean confirmed,
        String feedback) {

    public StudyBlock {
        SourceRef.requireOpaque(id, "id");
        SourceRef.requireOpaque(taskId, "taskId");
        if (plannedStart == null || plannedMinutes < 1 || plannedMinutes > 1440) {
            throw new IllegalArgumentException("study block is invalid");
        }
        // A null feedback becomes an empty string, so readers need no null check.
        feedback = feedback == null ? "" : feedback;
    }
}
