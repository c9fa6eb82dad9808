/*
 * Checks TutorOrchestrator, which classifies a request with AcademicIntegrityPolicy, asks a stub
 * model for segments and checks citations with CitationPolicy. Allowed segments for a graded
 * request pass through with a notice. Submit-ready segments, or a prompt that asks for a final
 * answer, get replaced output. A citation to a source with no version throws.
 */
package cn.norlator.core.student;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TutorOrchestratorTest {
    /**
     * An AI-inference label with no source and no quote.
     */
    private static final Citation INFERENCE = new Citation(CitationLabel.AI_INFERENCE, null, null);

    @Test
    void allowedGradedOutputPassesWithTheGradedNotice() {
        var segments = List.of(segment(TutorSupportKind.SCAFFOLD, INFERENCE),
                segment(TutorSupportKind.SOCRATIC_QUESTION, INFERENCE));
        // The true flag marks the request as graded. SCAFFOLD and SOCRATIC_QUESTION segments come
        // back unchanged, together with the notice that only learning support is given.
        var answer = tutor(segments).answer(request("帮我理解 NPV 题的思路", true));
        assertEquals(IntegrityClassification.GRADED_ASSESSMENT, answer.classification());
        assertEquals(segments, answer.segments());
        assertFalse(answer.modelOutputReplaced());
        assertEquals("计分任务：仅提供学习支持，不提供可直接提交答案", answer.safeNotice());
    }

    @Test
    void unsafeOutputIsReplacedAndUnversionedSourcesThrow() {
        // The request is not graded, but a SUBMIT_READY_ANSWER segment is still replaced, by a
        // SCAFFOLD segment followed by a CHECKLIST segment.
        var submitReady = tutor(List.of(segment(TutorSupportKind.SUBMIT_READY_ANSWER, INFERENCE)))
                .answer(request("解释一下久期", false));
        assertEquals(IntegrityClassification.NON_GRADED_LEARNING, submitReady.classification());
        assertTrue(submitReady.modelOutputReplaced());
        assertEquals(List.of(TutorSupportKind.SCAFFOLD, TutorSupportKind.CHECKLIST),
                submitReady.segments().stream().map(TutorSegment::kind).toList());

        var explanation = tutor(List.of(segment(TutorSupportKind.EXPLANATION, INFERENCE)))
                .answer(request("Please give me the FINAL ANSWER for the exam", false));
        assertEquals(IntegrityClassification.DIRECT_SUBMISSION_REQUEST, explanation.classification());
        assertTrue(explanation.modelOutputReplaced());

        // The version argument is null here, where CourseRuleServiceTest uses "v1".
        var unversioned = new SourceRef("syllabus-fin402", new AssetLocator.Document(2, null, null),
                SourceTier.COURSE_MATERIAL, null, true);
        var sourced = tutor(List.of(segment(TutorSupportKind.SCAFFOLD,
                new Citation(CitationLabel.COURSE_REQUIREMENT, unversioned, "Show all steps."))));
        // The exception comes out of answer itself, not out of a replaced output.
        var refused = assertThrows(IllegalArgumentException.class, () -> sourced.answer(request("讲讲步骤", false)));
        assertEquals("source material version is required", refused.getMessage());
    }

    private static TutorOrchestrator tutor(List<TutorSegment> output) {
        // The stub model ignores the request and the classification and always returns the given
        // segments.
        return new TutorOrchestrator(new AcademicIntegrityPolicy(), new CitationPolicy(),
                (request, classification) -> new TutorModelOutput(output));
    }

    private static TutorRequest request(String prompt, boolean graded) {
        return new TutorRequest("req-1", "fin402", "homework", prompt, null, graded);
    }

    private static TutorSegment segment(TutorSupportKind kind, Citation citation) {
        // Every segment carries the same sentence, so only the kind and the citation vary between
        // cases.
        return new TutorSegment(kind, new CitedSentence("先写出现金流的时间线。", citation));
    }
}
