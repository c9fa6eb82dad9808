/*
 * Read model of a tutoring session. The constructor rejects a null or blank id, course or title,
 * and a null mode, phase or update time.
 */
package cn.norlator.core.student;

import java.time.Instant;

public record TutorSessionView(
        String id,
        String courseId,
        HomeworkTutorMode mode,
        TutorPhase phase,
        String title,
        String taskId,
        boolean solutionUnlocked,
        Instant updatedAt) {

    public TutorSessionView {
        if (id == null
                || id.isBlank()
                || courseId == null
                || courseId.isBlank()
                || mode == null
                || phase == null
                || title == null
                || title.isBlank()
                || updatedAt == null) {
            throw new IllegalArgumentException("tutor session is invalid");
        }
        // taskId is optional: null becomes an empty string, and it is never checked for blankness.
        taskId = taskId == null ? "" : taskId;
    }
}
