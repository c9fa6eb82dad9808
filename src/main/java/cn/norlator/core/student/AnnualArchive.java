/*
 * Annual summary record for a course, validated on construction.
 */
package cn.norlator.core.student;

import java.time.Instant;

public record AnnualArchive(
    String id,
    String courseId,
    String academicYear,
    String summary,
    Instant createdAt
) {
    public AnnualArchive {
        SourceRef.requireOpaque(id, "id");
        SourceRef.requireOpaque(courseId, "courseId");
        // The academic year and summary are checked by SourceRef.requireText with limits of 32 and
        // 10000.
        SourceRef.requireText(academicYear, "academicYear", 32);
        SourceRef.requireText(summary, "summary", 10000);
        if (createdAt == null) throw new IllegalArgumentException("createdAt is required");
    }
}
