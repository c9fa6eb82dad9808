/*
 * Validates and normalizes a student's academic profile at construction, so every instance has
 * stripped text fields, a target GPA in (0, 4.0] at scale 2, and a zone.
 */
package cn.norlator.core.student;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.ZoneId;

public record AcademicProfile(
    String institutionId,
    String institutionName,
    String programName,
    BigDecimal targetGpa,
    ZoneId academicZone,
    boolean confirmed
) {
    public AcademicProfile {
        institutionId = required(institutionId, "institution id");
        institutionName = required(institutionName, "institution name");
        programName = required(programName, "program name");
        if (targetGpa == null || targetGpa.compareTo(BigDecimal.ZERO) <= 0
            || targetGpa.compareTo(new BigDecimal("4.0")) > 0) {
            throw new IllegalArgumentException("target GPA must be within (0, 4.0]");
        }
        // Rounding happens after the range check, so 3.999 passes and becomes 4.00, and 0.001
        // passes and becomes 0.00.
        targetGpa = targetGpa.setScale(2, RoundingMode.HALF_UP);
        if (academicZone == null) throw new IllegalArgumentException("academic zone is required");
    }

    public BigDecimal planningBufferGpa() {
        // Adds 0.20 and caps the result at 4.00: 3.00 gives 3.20, and 3.90 gives 4.00.
        return targetGpa.add(new BigDecimal("0.20")).min(new BigDecimal("4.00"));
    }

    /**
     * Builds a fixed, confirmed profile with a 3.00 target in the America/New_York zone.
     */
    public static AcademicProfile rochesterMsFinance() {
        return new AcademicProfile("rochester", "University of Rochester", "MS in Finance",
            new BigDecimal("3.00"), ZoneId.of("America/New_York"), true);
    }

    private static String required(String value, String label) {
        if (value == null || value.isBlank()) throw new IllegalArgumentException(label + " is required");
        return value.strip();
    }

}
