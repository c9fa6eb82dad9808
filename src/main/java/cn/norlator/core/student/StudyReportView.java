/*
 * Plain data carrier for a study report over a date range; the constructor does no validation.
 */
package cn.norlator.core.student;

import java.time.Instant;
import java.time.LocalDate;

public record StudyReportView(
        String id,
        String period,
        LocalDate periodStart,
        LocalDate periodEnd,
        String metrics,
        String narrative,
        boolean aiGenerated,
        Instant createdAt) {}
