/*
 * Checks DailyPlanService.create, which picks one must-do task and up to two optional tasks for a
 * day. Tasks come either from a StudentTaskPort or from an explicit list with a schedule and the
 * current time. The fixtures separate the ranking tiers named by the second test: a task scheduled
 * shortly after now, an overdue task, a task planned later today, a task due today, and later
 * tasks. A completed task is excluded.
 */
package cn.norlator.core.student;

import cn.norlator.core.student.DailyPlanService.ScheduledTask;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DailyPlanServiceTest {
    private static final ZoneId ZONE = ZoneId.of("America/New_York");
    private static final LocalDate DAY = LocalDate.of(2026, 9, 14);
    /**
     * Now is 09:00, so SOON, scheduled at 09:10, starts ten minutes later.
     */
    private static final Instant NOW = at("2026-09-14T09:00");
    private static final StudentTask LATER = task("later", "2026-09-18T12:00", TaskState.CONFIRMED, 100);
    private static final StudentTask DUE_TODAY = task("due-today", "2026-09-14T20:00", TaskState.CONFIRMED, 40);
    private static final StudentTask PLANNED = task("planned", "2026-09-17T12:00", TaskState.CONFIRMED, 30);
    private static final StudentTask OVERDUE = task("overdue", "2026-09-13T23:00", TaskState.POSTPONED, 20);
    private static final StudentTask SOON = task("soon", "2026-09-19T12:00", TaskState.PENDING, 10);
    /**
     * DONE is COMPLETED. It is overdue and scheduled at 08:00 but never appears in a plan.
     */
    private static final StudentTask DONE = task("done", "2026-09-13T12:00", TaskState.COMPLETED, 100);
    private static final List<ScheduledTask> SCHEDULE = List.of(new ScheduledTask("planned", at("2026-09-14T15:00")),
            new ScheduledTask("soon", at("2026-09-14T09:10")), new ScheduledTask("done", at("2026-09-14T08:00")));

    @Test
    void tasksFromThePortGiveOneMustDoAndUpToTwoOptional() {
        var port = new StudentTaskPort() {
            @Override
            public void save(StudentTask task) {
            }

            @Override
            public List<StudentTask> activeTasks() {
                return List.of(LATER, DUE_TODAY, OVERDUE);
            }
        };
        // The port returns LATER, DUE_TODAY and OVERDUE. OVERDUE, due the night before, becomes
        // the must-do; DUE_TODAY ranks above LATER even though LATER's risk is 100 against 40.
        assertEquals(new DailyPlan(DAY, OVERDUE, List.of(DUE_TODAY, LATER)), new DailyPlanService(port).create(DAY, ZONE));
        // The no-argument service has no port, so the port-reading create fails instead of
        // returning an empty plan.
        var refused = assertThrows(IllegalStateException.class, () -> new DailyPlanService().create(DAY, ZONE));
        assertEquals("task port was not configured", refused.getMessage());
    }

    @Test
    void rankingGoesScheduledSoonOverduePlannedTodayDueTodayThenLater() {
        var service = new DailyPlanService();
        // SOON, then OVERDUE, then PLANNED (scheduled 15:00 today). DUE_TODAY and LATER are cut by
        // the limit of two optional tasks.
        assertEquals(new DailyPlan(DAY, SOON, List.of(OVERDUE, PLANNED)),
                service.create(DAY, ZONE, List.of(LATER, DUE_TODAY, PLANNED, OVERDUE, SOON, DONE), SCHEDULE, NOW));
        assertEquals(new DailyPlan(DAY, PLANNED, List.of(DUE_TODAY, LATER)),
                service.create(DAY, ZONE, List.of(LATER, DUE_TODAY, PLANNED), SCHEDULE, NOW));
        // With no schedule, LATER comes before PLANNED even though PLANNED is due a day earlier;
        // LATER's risk is 100 against 30.
        assertEquals(new DailyPlan(DAY, LATER, List.of(PLANNED)), service.create(DAY, ZONE, List.of(PLANNED, LATER)));
    }

    private static StudentTask task(String id, String due, TaskState state, int risk) {
        // Only id, due time, state and risk vary, so the ranking depends on those alone.
        return new StudentTask(id, "fin402", id, "MANUAL", 30, at(due), risk, false, state, false);
    }

    private static Instant at(String local) {
        return LocalDateTime.parse(local).atZone(ZONE).toInstant();
    }
}
