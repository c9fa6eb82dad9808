/*
 * Checks that AssignmentPlanningService splits each open assignment into phases by time left and
 * places blocks inside 08:00–23:00 on one day without overlapping classes or each other. It also
 * checks that the plan does not depend on input order.
 */
package cn.norlator.core.student;

import cn.norlator.core.student.AssignmentPlanningService.OccupiedInterval;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AssignmentPlanningServiceTest {
    private static final ZoneId ZONE = ZoneId.of("America/New_York");
    /**
     * Planning starts at 08:00 on 14 September 2026, New York time.
     */
    private static final Instant NOW = at("2026-09-14T08:00");
    /**
     * Class time the planner must avoid; fin411 fills 15 September from 14:00 to 23:00.
     */
    private static final List<OccupiedInterval> CLASSES = List.of(
            new OccupiedInterval("fin402", at("2026-09-14T13:00"), at("2026-09-14T16:00")),
            new OccupiedInterval("fin411", at("2026-09-15T14:00"), at("2026-09-15T23:00")));
    /**
     * quiz-prep is due 10 hours after NOW, problem-set about two days and case-study about a week
     * later; the completed and dismissed ones must get no blocks.
     */
    private static final List<Assignment> ASSIGNMENTS = List.of(
            assignment("case-study", "2026-09-21T23:59", "OPEN"),
            assignment("problem-set", "2026-09-16T12:00", "OPEN"),
            assignment("quiz-prep", "2026-09-14T18:00", "OPEN"),
            assignment("done", "2026-09-15T12:00", "COMPLETED"),
            assignment("dropped", "2026-09-15T12:00", "DISMISSED"));

    private final AssignmentPlanningService service = new AssignmentPlanningService();

    @Test
    void phasesFollowTheTimeLeftAndBlocksAvoidEachOtherAndOccupiedTime() {
        var plan = service.plan(ASSIGNMENTS, NOW, ZONE, CLASSES);

        // Feedback strings start with "assignment:"; the closer the due time, the fewer phases,
        // down to a single EMERGENCY block for quiz-prep.
        assertEquals(List.of("quiz-prep;phase:EMERGENCY", "problem-set;phase:WORK", "problem-set;phase:CHECK",
                        "case-study;phase:PREP", "case-study;phase:WORK", "case-study;phase:CHECK"),
                plan.blocks().stream().map(block -> block.feedback().substring("assignment:".length())).toList());
        // Six blocks give six tasks, none for the completed or dismissed assignments.
        assertEquals(6, plan.tasks().size());

        for (StudyBlock block : plan.blocks()) {
            Instant end = block.plannedStart().plusSeconds(block.plannedMinutes() * 60L);
            LocalDateTime localStart = LocalDateTime.ofInstant(block.plannedStart(), ZONE);
            LocalDateTime localEnd = LocalDateTime.ofInstant(end, ZONE);
            assertFalse(localStart.toLocalTime().isBefore(LocalTime.of(8, 0)), block.feedback());
            // A block must end on the day it starts and no later than 23:00.
            assertTrue(localEnd.toLocalDate().equals(localStart.toLocalDate())
                    && !localEnd.toLocalTime().isAfter(LocalTime.of(23, 0)), block.feedback());
            // Overlap means start before the other's end and end after its start, so a block that
            // merely touches a class is allowed.
            CLASSES.forEach(busy -> assertFalse(
                    block.plannedStart().isBefore(busy.end()) && end.isAfter(busy.start()), block.feedback()));
            plan.blocks().stream().filter(other -> other != block).forEach(other -> assertFalse(
                    block.plannedStart().isBefore(other.plannedStart().plusSeconds(other.plannedMinutes() * 60L))
                            && end.isAfter(other.plannedStart()), block.feedback() + " / " + other.feedback()));
        }
        // Reversing the input must give an equal plan, so the result depends only on the
        // assignments and not their order.
        assertEquals(plan, service.plan(ASSIGNMENTS.reversed(), NOW, ZONE, CLASSES));
    }

    private static Assignment assignment(String id, String due, String state) {
        // Every assignment belongs to "fin402", uses its id as title, and leaves the unset fields
        // null.
        return new Assignment(id, "fin402", "lms-" + id, id, null, null, at(due), null, state, true);
    }

    private static Instant at(String local) {
        // Local times are read in the New York zone, so daylight saving is handled by the zone
        // rules.
        return LocalDateTime.parse(local).atZone(ZONE).toInstant();
    }
}
