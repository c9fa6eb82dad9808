/*
 * Storage boundary for course rule versions: save one, list a course's history, or find the
 * version in force.
 */
package cn.norlator.core.student;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

public interface CourseRulePort {
    void save(CourseRuleVersion rule);

    List<CourseRuleVersion> history(String courseId);

    Optional<CourseRuleVersion> effective(String courseId, String academicYear, LocalDate date);
}
