/*
 * Builds a daily plan by ranking active tasks, taking the first as must-do and the next two as
 * optional. Sorting uses the urgency group from priorityGroup, then planned start where the group
 * depends on it, then higher risk, earlier due time and id. The shorter create overloads supply
 * the port's active tasks, an empty schedule and the zone's start of day as now.
 */
package cn.norlator.core.student;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DailyPlanService {
    private final StudentTaskPort taskPort;

    /**
     * Without a port, only the overloads that take a task list work; create(date, zone) throws.
     */
    public DailyPlanService() {
        this.taskPort = null;
    }

    public DailyPlanService(StudentTaskPort taskPort) {
        this.taskPort = taskPort;
    }

    public DailyPlan create(LocalDate date, ZoneId zone) {
        if (taskPort == null) {
            throw new IllegalStateException("task port was not configured");
        }
        return create(date, zone, taskPort.activeTasks());
    }

    public DailyPlan create(LocalDate date, ZoneId zone, List<StudentTask> tasks) {
        // With now at midnight and no schedule, groups 0 and 2 cannot occur, and a task due at or
        // before that midnight lands in group 1.
        return create(date, zone, tasks, List.of(), date.atStartOfDay(zone).toInstant());
    }

    public DailyPlan create(
            LocalDate date,
            ZoneId zone,
            List<StudentTask> tasks,
            List<ScheduledTask> scheduledTasks,
            Instant now) {
        if (date == null || zone == null || tasks == null || scheduledTasks == null || now == null) {
            throw new IllegalArgumentException("daily plan input is required");
        }
        Map<String, Instant> scheduledStarts = new HashMap<>();
        // Keeps the earliest planned start when a task id is scheduled more than once.
        scheduledTasks.forEach(item -> scheduledStarts.merge(
                item.taskId(),
                item.plannedStart(),
                (left, right) -> left.isBefore(right) ? left : right));
        List<StudentTask> ranked = tasks.stream()
                .filter(StudentTask::active)
                .sorted(Comparator.comparingInt((StudentTask task) ->
                        priorityGroup(task, scheduledStarts.get(task.id()), date, zone, now))
                        .thenComparing(task -> priorityTime(
                                task, scheduledStarts.get(task.id()), date, zone, now))
                        .thenComparing(Comparator.comparingInt(StudentTask::riskScore).reversed())
                        .thenComparing(StudentTask::dueAt)
                        .thenComparing(StudentTask::id))
                .toList();
        // Null when no task is active, and optional is then empty.
        StudentTask mustDo = ranked.isEmpty() ? null : ranked.getFirst();
        List<StudentTask> optional = ranked.stream().skip(1).limit(2).toList();
        return new DailyPlan(date, mustDo, optional);
    }

    private static int priorityGroup(
            StudentTask task, Instant plannedStart, LocalDate date, ZoneId zone, Instant now) {
        // Group 0 covers starts already passed or within fifteen minutes: with now at 09:00, a
        // start at 09:10 qualifies and one at 09:20 does not.
        if (plannedStart != null && !plannedStart.isAfter(now.plusSeconds(900))) {
            return 0;
        }
        // Overdue comes next, then scheduled later that day, then due by the end of the day, else
        // 4.
        if (!task.dueAt().isAfter(now)) {
            return 1;
        }
        if (plannedStart != null && plannedStart.atZone(zone).toLocalDate().equals(date)) {
            return 2;
        }
        if (!task.dueAt().atZone(zone).toLocalDate().isAfter(date)) {
            return 3;
        }
        return 4;
    }

    private static Instant priorityTime(
            StudentTask task, Instant plannedStart, LocalDate date, ZoneId zone, Instant now) {
        int group = priorityGroup(task, plannedStart, date, zone, now);
        // Only groups 0 and 2 order by planned start; other groups tie on EPOCH and fall through
        // to risk.
        return group == 0 || group == 2 && plannedStart != null ? plannedStart : Instant.EPOCH;
    }

    public record ScheduledTask(String taskId, Instant plannedStart) {
        public ScheduledTask {
            SourceRef.requireOpaque(taskId, "taskId");
            if (plannedStart == null) {
                throw new IllegalArgumentException("planned start is required");
            }
        }
    }
}
