/*
 * Three fixed integrity classification constants, with no fields or behavior.
 */
package cn.norlator.core.student;

public enum IntegrityClassification {
    NON_GRADED_LEARNING,
    GRADED_ASSESSMENT,
    DIRECT_SUBMISSION_REQUEST
}
