/*
 * Immutable record of one observed score against its maximum, validated at construction.
 */
package cn.norlator.core.student;

import java.math.BigDecimal;
import java.time.Instant;

public record GradeObservation(
        String id, String assessmentId, BigDecimal score, BigDecimal maximum, Instant observedAt) {
    public GradeObservation {
        SourceRef.requireOpaque(id, "id");
        SourceRef.requireOpaque(assessmentId, "assessmentId");
        // Allows 0 up to maximum inclusive: 10 of 10 passes, 11 of 10 fails, and a zero maximum is
        // rejected.
        if (score == null || maximum == null || maximum.signum() <= 0
                || score.signum() < 0 || score.compareTo(maximum) > 0) {
            throw new IllegalArgumentException("grade range is invalid");
        }
        if (observedAt == null) {
            throw new IllegalArgumentException("observedAt is required");
        }
    }
}
