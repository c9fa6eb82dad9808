/*
 * Lifecycle of a student task; StudentTask treats only COMPLETED as inactive.
 */
package cn.norlator.core.student;

public enum TaskState {
    PENDING,
    CONFIRMED,
    POSTPONED,
    COMPLETED
}
