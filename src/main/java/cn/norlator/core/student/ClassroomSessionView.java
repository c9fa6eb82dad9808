/*
 * Checks one session's required fields and progress range, and fills defaults so course, status,
 * path and asset are never null.
 */
package cn.norlator.core.student;

import java.time.Instant;

/// Projection of one capture or import session.
public record ClassroomSessionView(
        String id,
        ClassroomInputMode mode,
        ClassroomSessionState state,
        String title,
        String courseId,
        Instant startedAt,
        Instant updatedAt,
        double progress,
        String status,
        String sourcePath,
        String assetId) {

    public ClassroomSessionView {
        if (id == null || id.isBlank() || mode == null || state == null || title == null
                || startedAt == null || updatedAt == null || progress < 0 || progress > 1) {
            throw new IllegalArgumentException("classroom session view is invalid");
        }
        // A missing or blank course falls back to the course-inbox id, and absent status, path and
        // asset become empty strings.
        courseId = courseId == null || courseId.isBlank() ? "course-inbox" : courseId;
        status = status == null ? "" : status;
        sourcePath = sourcePath == null ? "" : sourcePath;
        assetId = assetId == null ? "" : assetId;
    }

    /**
     * Capturing, paused, queued and processing count as active; idle, ready, waiting, recoverable,
     * failed and cancelled do not.
     */
    public boolean active() {
        return state == ClassroomSessionState.CAPTURING || state == ClassroomSessionState.PAUSED
                || state == ClassroomSessionState.QUEUED || state == ClassroomSessionState.PROCESSING;
    }
}
