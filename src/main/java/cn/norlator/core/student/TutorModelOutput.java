/*
 * Segments produced by the tutor model, held as an unmodifiable copy.
 */
package cn.norlator.core.student;

import java.util.List;

public record TutorModelOutput(List<TutorSegment> segments) {
    public TutorModelOutput {
        segments = List.copyOf(segments);
    }
}
