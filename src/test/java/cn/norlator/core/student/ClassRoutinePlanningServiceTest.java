/*
 * Checks that ClassRoutinePlanningService.plan turns class sessions into study blocks: a PREP
 * block that ends well before an upcoming class, and a REVIEW block inside the day after a class.
 * Each test builds sessions from local New York times, calls plan with default preferences and no
 * other blocks, then reads each block's feedback tag (session id plus phase) and its planned start
 * and length. The helpers turn local strings into instants and work out a block's end from its
 * start and minutes.
 */
package cn.norlator.core.student;

import cn.norlator.core.student.ClassRoutinePlanningService.ClassSession;
import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClassRoutinePlanningServiceTest {
    /**
     * A fixed zone makes local wall-clock strings map to the same instants on every machine; in
     * September this zone is UTC-4, so 09:00 local is 13:00Z.
     */
    private static final ZoneId ZONE = ZoneId.of("America/New_York");

    @Test
    void preparationEndsBeforeClassAndReviewFollowsWithinADay() {
        var lecture = session("fin402-0914", "2026-09-14T09:00", "2026-09-14T10:15");
        var soon = session("fin411-0914", "2026-09-14T07:40", "2026-09-14T08:30");
        var past = session("fin402-0913", "2026-09-13T06:00", "2026-09-13T06:50");
        // The sessions are passed out of order. The past session ended at 06:50 on the 13th, more
        // than a day before now (07:00 on the 14th), so it gets no block. The soon session starts
        // only 40 minutes after now and gets a review but no prep.
        var plan = new ClassRoutinePlanningService().plan(List.of(past, lecture, soon), at("2026-09-14T07:00"),
                PlanningPreferences.defaults(ZONE), List.of());

        assertEquals(List.of("class-session:fin411-0914;phase:REVIEW", "class-session:fin402-0914;phase:PREP",
                "class-session:fin402-0914;phase:REVIEW"), plan.blocks().stream().map(StudyBlock::feedback).toList());
        StudyBlock prep = plan.blocks().get(1);
        // The prep block must end no later than 15 minutes before the lecture, at 08:45 here.
        assertFalse(end(prep).isAfter(lecture.start().minus(Duration.ofMinutes(15))));
        assertReviewWithinADayAfter(plan.blocks().get(0), soon);
        assertReviewWithinADayAfter(plan.blocks().get(2), lecture);
    }

    @Test
    void reviewRoundedPastTheLatestFittingStartMovesToTheNextMorning() {
        var evening = session("fin402-0914-evening", "2026-09-14T20:00", "2026-09-14T21:50");
        var plan = new ClassRoutinePlanningService().plan(List.of(evening), at("2026-09-14T19:00"),
                PlanningPreferences.defaults(ZONE), List.of());

        // The class ends at 21:50. The rounded review start no longer fits that evening, so the
        // single block moves to 08:00 the next morning.
        assertEquals(List.of(at("2026-09-15T08:00")), plan.blocks().stream().map(StudyBlock::plannedStart).toList());
    }

    private static void assertReviewWithinADayAfter(StudyBlock review, ClassSession session) {
        // A review must start at or after the class end and finish within 24 hours of it. The
        // feedback tag is the failure message, so a failure names the block.
        assertTrue(!review.plannedStart().isBefore(session.end())
                && !end(review).isAfter(session.end().plus(Duration.ofHours(24))), review.feedback());
    }

    private static Instant end(StudyBlock block) {
        return block.plannedStart().plus(Duration.ofMinutes(block.plannedMinutes()));
    }

    private static ClassSession session(String id, String start, String end) {
        return new ClassSession(id, "fin402", "Corporate Finance", at(start), at(end));
    }

    private static Instant at(String local) {
        return LocalDateTime.parse(local).atZone(ZONE).toInstant();
    }
}
