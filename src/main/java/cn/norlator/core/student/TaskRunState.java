/*
 * Coarse run state for background work, with a mapping from classroom session states.
 */
package cn.norlator.core.student;

public enum TaskRunState {
    QUEUED,
    RUNNING,
    SUCCEEDED,
    FAILED;

    public static TaskRunState fromClassroomSessionState(ClassroomSessionState state) {
        // A null session state maps to QUEUED instead of throwing.
        if (state == null) {
            return QUEUED;
        }
        return switch (state) {
            case IDLE, QUEUED, WAITING_FOR_CONSENT, WAITING_FOR_AC -> QUEUED;
            case CAPTURING, PAUSED, PROCESSING -> RUNNING;
            case READY -> SUCCEEDED;
            case RECOVERABLE, FAILED, CANCELLED -> FAILED;
        };
    }

    public boolean retryable() {
        return this == FAILED;
    }

    /**
     * SUCCEEDED and FAILED are both terminal, but only FAILED is retryable.
     */
    public boolean terminal() {
        return this == SUCCEEDED || this == FAILED;
    }
}
