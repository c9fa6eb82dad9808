/*
 * Immutable, self-validating record of one course rule version: identifiers, an academic year
 * label, an inclusive validity range, credits, grading text and its official source, with
 * effectiveOn testing a date against that range.
 */
package cn.norlator.core.student;

import java.math.BigDecimal;
import java.time.LocalDate;

public record CourseRuleVersion(
        String id,
        String courseId,
        String institutionId,
        String courseCode,
        String academicYear,
        LocalDate validFrom,
        LocalDate validTo,
        String sourceVersion,
        BigDecimal credits,
        String gradingPolicy,
        SourceRef source) {
    public CourseRuleVersion {
        SourceRef.requireOpaque(id, "id");
        SourceRef.requireOpaque(courseId, "courseId");
        SourceRef.requireOpaque(institutionId, "institutionId");
        SourceRef.requireText(courseCode, "courseCode", 80);
        if (academicYear == null || !academicYear.matches("[A-Za-z0-9._/-]{1,32}")) {
            throw new IllegalArgumentException("academicYear must be versioned");
        }
        // Both ends must be present, and validTo may equal validFrom, giving a one-day rule.
        if (validFrom == null || validTo == null || validTo.isBefore(validFrom)) {
            throw new IllegalArgumentException("validity range is invalid");
        }
        SourceRef.requireText(sourceVersion, "sourceVersion", 120);
        // Zero credits is rejected as well as negative values.
        if (credits == null || credits.signum() <= 0) {
            throw new IllegalArgumentException("credits must come from the rule source");
        }
        SourceRef.requireText(gradingPolicy, "gradingPolicy", 4000);
        // Only these two source tiers are accepted; any other tier fails even when a source is
        // given.
        if (source == null || (source.tier() != SourceTier.COURSE_MATERIAL
                && source.tier() != SourceTier.INSTITUTION_OR_INSTRUCTOR_OFFICIAL)) {
            throw new IllegalArgumentException("course rule requires a located official source");
        }
    }

    /**
     * Both bounds are inclusive, so the first and last valid days return true; a null date throws.
     */
    public boolean effectiveOn(LocalDate date) {
        return !date.isBefore(validFrom) && !date.isAfter(validTo);
    }
}
