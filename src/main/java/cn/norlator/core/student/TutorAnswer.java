/*
 * The tutor reply sent to callers; segments are held as an unmodifiable copy.
 */
package cn.norlator.core.student;

import java.util.List;

public record TutorAnswer(
        IntegrityClassification classification,
        List<TutorSegment> segments,
        boolean modelOutputReplaced,
        String safeNotice) {

    public TutorAnswer {
        segments = List.copyOf(segments);
    }
}
