/*
 * The kinds of support a tutor segment can carry.
 */
package cn.norlator.core.student;

public enum TutorSupportKind {
    EXPLANATION,
    SOCRATIC_QUESTION,
    SCAFFOLD,
    DIFFERENT_EXAMPLE,
    CHECKLIST,
    TEST_SUGGESTION,
    DRAFT_FEEDBACK,
    SUBMIT_READY_ANSWER
}
