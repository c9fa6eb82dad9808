/*
 * Assignment record that rejects a missing id, course id, source id, title, due time or state, and
 * turns null free-text fields into empty strings.
 */
package cn.norlator.core.student;

import java.time.Instant;

public record Assignment(
    String id,
    String courseId,
    String stableSourceId,
    String title,
    String instructions,
    String rubric,
    Instant dueAt,
    String submissionRequirements,
    String state,
    boolean graded
) {
    public Assignment {
        if (id == null || id.isBlank() || courseId == null || courseId.isBlank()
            || stableSourceId == null || stableSourceId.isBlank() || title == null || title.isBlank()
            || dueAt == null || state == null || state.isBlank()) {
            throw new IllegalArgumentException("assignment is invalid");
        }
        // Optional text fields are normalized to empty, so readers can call string methods on them
        // without null checks; blank values are kept as given.
        instructions = instructions == null ? "" : instructions;
        rubric = rubric == null ? "" : rubric;
        submissionRequirements = submissionRequirements == null ? "" : submissionRequirements;
    }

}
