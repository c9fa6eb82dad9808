package cn.norlator.core.student;

/**
 * Lifecycle states of a capture or import session; ClassroomSessionView.active counts four of
 * them.
 */
public enum ClassroomSessionState {
    IDLE, CAPTURING, PAUSED, QUEUED, PROCESSING, READY, WAITING_FOR_AC,
    WAITING_FOR_CONSENT, RECOVERABLE, FAILED, CANCELLED
}
