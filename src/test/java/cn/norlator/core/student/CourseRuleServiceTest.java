/*
 * Checks CourseRuleService over an in-memory CourseRulePort. Registering a rule whose course id
 * differs from the course is refused. Effective lookups match the academic year, and the date
 * range includes both ends. latestHistorical returns the newer rule, and a missing rule makes
 * requireEffective throw instead of returning nothing.
 */
package cn.norlator.core.student;

import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CourseRuleServiceTest {
    private static final Course FIN402 = new Course("fin402", "rochester", "FIN 402", "Corporate Finance");
    private static final CourseRuleVersion FALL_2025 = rule("rule-2025", "fin402", "2025-2026", "2025-09-01", "2026-05-31");
    private static final CourseRuleVersion FALL_2026 = rule("rule-2026", "fin402", "2026-2027", "2026-09-01", "2027-05-31");

    @Test
    void registeredRulesAreFoundByYearAndDateInclusively() {
        var service = new CourseRuleService(new MemoryRules());
        service.register(FIN402, FALL_2026);
        // The 2025 rule is saved after the 2026 one, yet latestHistorical still returns 2026, so
        // the choice does not depend on save order.
        service.register(FIN402, FALL_2025);

        // 2026-09-01 is the first day of the range and matches; 2027-05-31 is the last day and
        // matches; 2027-06-01 is one day past it and gives empty.
        assertEquals(FALL_2026, service.requireEffective("fin402", "2026-2027", LocalDate.of(2026, 9, 1)));
        assertEquals(Optional.of(FALL_2026), service.effective("fin402", "2026-2027", LocalDate.of(2027, 5, 31)));
        assertEquals(Optional.empty(), service.effective("fin402", "2026-2027", LocalDate.of(2027, 6, 1)));
        assertEquals(FALL_2026, service.latestHistorical("fin402"));
    }

    @Test
    void aForeignRuleIsRefusedAndAMissingRuleNeedsConfirmation() {
        var service = new CourseRuleService(new MemoryRules());
        // The rule names fin411 while the course is fin402, so register throws before anything is
        // saved.
        var foreign = assertThrows(IllegalArgumentException.class, () -> service.register(FIN402,
                rule("rule-x", "fin411", "2026-2027", "2026-09-01", "2027-05-31")));
        assertEquals("rule identity does not match the course", foreign.getMessage());
        // The store is empty here, so requireEffective throws IllegalStateException instead of
        // returning an empty result.
        var missing = assertThrows(IllegalStateException.class,
                () -> service.requireEffective("fin402", "2026-2027", LocalDate.of(2026, 9, 1)));
        assertEquals("course rule needs confirmation", missing.getMessage());
    }

    private static CourseRuleVersion rule(String id, String courseId, String year, String from, String to) {
        // Every rule cites a syllabus source with a version of "v1". Only the id, course, year and
        // date range vary between rules.
        var syllabus = new SourceRef("syllabus-" + year, new AssetLocator.Document(1, null, null),
                SourceTier.COURSE_MATERIAL, "v1", true);
        return new CourseRuleVersion(id, courseId, "rochester", "FIN 402", year, LocalDate.parse(from),
                LocalDate.parse(to), "v1", new BigDecimal("3"), "A 93+", syllabus);
    }

    /**
     * Save appends in call order. History filters by course id, and effective returns the first
     * saved rule that matches the year and whose effectiveOn accepts the date.
     */
    private static final class MemoryRules implements CourseRulePort {
        private final List<CourseRuleVersion> saved = new ArrayList<>();

        @Override
        public void save(CourseRuleVersion rule) {
            saved.add(rule);
        }

        @Override
        public List<CourseRuleVersion> history(String courseId) {
            return saved.stream().filter(rule -> rule.courseId().equals(courseId)).toList();
        }

        @Override
        public Optional<CourseRuleVersion> effective(String courseId, String academicYear, LocalDate date) {
            return history(courseId).stream()
                    .filter(rule -> rule.academicYear().equals(academicYear) && rule.effectiveOn(date))
                    .findFirst();
        }
    }
}
