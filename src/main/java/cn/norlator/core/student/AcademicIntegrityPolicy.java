/*
 * Classifies a tutor request from its prompt text and declared flag, then checks the model's
 * output segments against that class; classify runs first and its result is passed to
 * outputAllowed.
 */
package cn.norlator.core.student;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public final class AcademicIntegrityPolicy {
    private static final Set<TutorSupportKind> GRADED_ALLOWED = EnumSet.of(
        TutorSupportKind.SCAFFOLD, TutorSupportKind.DIFFERENT_EXAMPLE,
        TutorSupportKind.CHECKLIST, TutorSupportKind.TEST_SUGGESTION,
        TutorSupportKind.DRAFT_FEEDBACK, TutorSupportKind.SOCRATIC_QUESTION);

    public IntegrityClassification classify(TutorRequest request) {
        var normalized = request.prompt().toLowerCase(Locale.ROOT);
        // The prompt is lower-cased first, so English phrases match in any case; a request for a
        // finished answer wins even when the work is also graded.
        var asksForSubmission = normalized.matches("(?s).*(直接提交|完整答案|最终答案|代写|submit-ready|complete answer|final answer|write it for me).*");
        if (asksForSubmission) return IntegrityClassification.DIRECT_SUBMISSION_REQUEST;
        var looksGraded = request.declaredGraded()
            || normalized.matches("(?s).*(计分|作业|考试|测验|graded|assignment|exam|quiz).*");
        return looksGraded
            ? IntegrityClassification.GRADED_ASSESSMENT
            : IntegrityClassification.NON_GRADED_LEARNING;
    }

    public boolean outputAllowed(IntegrityClassification classification, TutorModelOutput output) {
        if (output == null || output.segments().isEmpty()) return false;
        if (classification == IntegrityClassification.NON_GRADED_LEARNING) {
            return output.segments().stream().noneMatch(s -> s.kind() == TutorSupportKind.SUBMIT_READY_ANSWER);
        }
        // Graded and direct-submission classes accept output only if every segment kind is in the
        // graded allow-list.
        return output.segments().stream().allMatch(s -> GRADED_ALLOWED.contains(s.kind()));
    }
}
