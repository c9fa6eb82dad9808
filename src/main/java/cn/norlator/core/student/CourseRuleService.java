/*
 * Validates and looks up course rule versions through the given port, keeping no state of its own;
 * register checks that a rule belongs to its course before saving, and lookups pass the port's
 * result through or turn an absent rule into an error.
 */
package cn.norlator.core.student;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.Optional;

public final class CourseRuleService {
    private final CourseRulePort rules;

    public CourseRuleService(CourseRulePort rules) {
        this.rules = rules;
    }

    /**
     * All three identifiers must match, so a rule with the right course id but another course code
     * is still rejected.
     */
    public void register(Course course, CourseRuleVersion rule) {
        if (!course.id().equals(rule.courseId())
                || !course.institutionId().equals(rule.institutionId())
                || !course.courseCode().equals(rule.courseCode())) {
            throw new IllegalArgumentException("rule identity does not match the course");
        }
        rules.save(rule);
    }

    public CourseRuleVersion requireEffective(String courseId, String academicYear, LocalDate date) {
        return rules.effective(courseId, academicYear, date)
                .orElseThrow(() -> new IllegalStateException("course rule needs confirmation"));
    }

    public Optional<CourseRuleVersion> effective(String courseId, String academicYear, LocalDate date) {
        return rules.effective(courseId, academicYear, date);
    }

    /**
     * Latest recorded rule version by validity start and source version, regardless of any date.
     */
    public CourseRuleVersion latestHistorical(String courseId) {
        // Ties on validFrom fall to sourceVersion compared as text, so "10" sorts before "9"; an
        // empty history throws the same error as requireEffective.
        return rules.history(courseId).stream()
                .max(Comparator.comparing(CourseRuleVersion::validFrom)
                        .thenComparing(CourseRuleVersion::sourceVersion))
                .orElseThrow(() -> new IllegalStateException("course rule needs confirmation"));
    }
}
