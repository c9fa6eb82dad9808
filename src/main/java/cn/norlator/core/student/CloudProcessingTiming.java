/*
 * When cloud work runs; ClassroomExecutionPolicy labels REALTIME_ASSIST as 5-minute summaries and
 * POST_CLASS_BATCH as one after-class pass.
 */
package cn.norlator.core.student;

public enum CloudProcessingTiming {
    REALTIME_ASSIST,
    POST_CLASS_BATCH
}
