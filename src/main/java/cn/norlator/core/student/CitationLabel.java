/*
 * Kinds of citation; Citation decides which sources, if any, each may carry.
 */
package cn.norlator.core.student;

public enum CitationLabel {
    COURSE_REQUIREMENT,
    EXTERNAL_SUPPLEMENT,
    AI_INFERENCE
}
