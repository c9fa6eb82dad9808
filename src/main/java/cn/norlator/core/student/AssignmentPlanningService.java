/*
 * Turns open assignments into student tasks, each paired with a timed study block. plan drops
 * completed and dismissed assignments, orders the rest by due time then id, and hands each to
 * createAssignmentPlan, which picks phases from the hours left and places one block per phase.
 * Placement looks for half-hour slots inside the awake window of the preferences. It searches
 * backwards from the phase deadline first, then forwards from now. A shared reserved list is
 * seeded with the caller's occupied intervals and grows after each placed block, so earlier-due
 * assignments get first pick and later blocks avoid them.
 */
package cn.norlator.core.student;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public final class AssignmentPlanningService {
    public Plan plan(List<Assignment> assignments, Instant now, ZoneId zone) {
        return plan(assignments, now, PlanningPreferences.defaults(zone), List.of());
    }

    public Plan plan(List<Assignment> assignments, Instant now, ZoneId zone,
                     List<OccupiedInterval> occupied) {
        return plan(assignments, now, PlanningPreferences.defaults(zone), occupied);
    }

    /**
     * Both shorter overloads delegate here with PlanningPreferences.defaults(zone).
     * createAssignmentPlan fills all three lists in place, and only tasks and blocks leave through
     * Plan.
     */
    public Plan plan(List<Assignment> assignments, Instant now, PlanningPreferences preferences,
                     List<OccupiedInterval> occupied) {
        if (assignments == null || now == null || preferences == null) {
            throw new IllegalArgumentException("planning input is required");
        }
        if (occupied == null) {
            throw new IllegalArgumentException("occupied intervals are required");
        }
        ArrayList<StudentTask> tasks = new ArrayList<>();
        ArrayList<StudyBlock> blocks = new ArrayList<>();
        ArrayList<ReservedSlot> reserved = new ArrayList<>();
        occupied.forEach(interval -> reserved.add(new ReservedSlot(interval.id(), interval.start(),
                interval.end())));
        assignments.stream()
                .filter(assignment -> !"COMPLETED".equals(assignment.state()) &&
                        !"DISMISSED".equals(assignment.state()))
                .sorted(Comparator.comparing(Assignment::dueAt).thenComparing(Assignment::id))
                .forEach(assignment -> createAssignmentPlan(assignment, now, preferences,
                        tasks, blocks, reserved));
        return new Plan(tasks, blocks);
    }

    private void createAssignmentPlan(Assignment assignment, Instant now, PlanningPreferences preferences,
                                      List<StudentTask> tasks, List<StudyBlock> blocks,
                                      List<ReservedSlot> reserved) {
        // floorDiv rounds toward negative infinity, so a due time 30 minutes past gives -1 rather
        // than 0, and risk treats it as overdue.
        long hours = Math.floorDiv(Duration.between(now, assignment.dueAt()).toMinutes(), 60);
        boolean overdue = assignment.dueAt().isBefore(now);
        // Example: 12 hours or less, overdue included, gives one EMERGENCY task; 50 hours gives
        // WORK then CHECK; 100 hours gives PREP, WORK, CHECK.
        List<Phase> phases = hours <= 12 ? List.of(Phase.EMERGENCY)
                : hours <= 72 ? List.of(Phase.WORK, Phase.CHECK)
                : List.of(Phase.PREP, Phase.WORK, Phase.CHECK);
        for (Phase phase : phases) {
            int minutes = phase.minutes(assignment.graded());
            Instant deadline = phase.deadline(assignment.dueAt(), now);
            String taskId = stableId("plan", assignment.id(), phase.name());
            tasks.add(new StudentTask(taskId, assignment.courseId(), phase.title(
                    assignment.title(), overdue), "ASSIGNMENT_PLAN", minutes, deadline,
                    risk(hours, assignment.graded(), phase), false, TaskState.CONFIRMED, overdue));
            String blockId = stableId("block", assignment.id(), phase.name());
            Instant start = plannedStart(blockId, deadline, minutes, now, preferences, reserved);
            reserved.add(new ReservedSlot(blockId, start, start.plus(minutes, ChronoUnit.MINUTES)));
            blocks.add(new StudyBlock(blockId, taskId, start, minutes, false,
                    "assignment:" + assignment.id() + ";phase:" + phase.name()));
        }
    }

    /**
     * Example: 30 hours left, graded, CHECK phase gives 80 + 5 + 2 = 87; 10 hours left and graded
     * gives 96 + 5 = 101, capped to 100.
     */
    private static int risk(long hours, boolean graded, Phase phase) {
        int base = hours < 0 ? 100 : hours <= 12 ? 96 : hours <= 24 ? 90
                : hours <= 72 ? 80 : hours <= 168 ? 68 : 50;
        if (graded) base += 5;
        if (phase == Phase.CHECK) base += 2;
        return Math.min(100, base);
    }

    /**
     * Prefers the latest free slot that ends by the deadline, lies in awake hours and starts no
     * earlier than the rounded earliest time. Failing that, it scans forward and may run past the
     * deadline. It throws IllegalStateException after 366 × 48 half-hour tries, about a year.
     */
    private static Instant plannedStart(String blockId, Instant deadline, int minutes, Instant now,
                                        PlanningPreferences preferences, List<ReservedSlot> reserved) {
        ZoneId zone = preferences.livingZone();
        // Example: now 09:20 local plus 15 minutes is 09:35, rounded up to 10:00.
        Instant earliest = ceilHalfHour(now.plus(15, ChronoUnit.MINUTES), zone);
        // A 90-minute block due 18:10 gives a latest start of 16:40, floored to 16:30.
        LocalDateTime latestLocal = floorHalfHour(LocalDateTime.ofInstant(
                deadline.minus(minutes, ChronoUnit.MINUTES), zone));
        latestLocal = awakeAtOrBefore(latestLocal, minutes, preferences);
        // Walk backwards from the deadline looking for a free awake slot.
        for (Instant candidate = latestLocal.atZone(zone).toInstant();
             !candidate.isBefore(earliest);
             candidate = latestLocal.atZone(zone).toInstant()) {
            Instant end = candidate.plus(minutes, ChronoUnit.MINUTES);
            if (!overlaps(blockId, candidate, end, reserved)) return candidate;
            // Each miss steps back 30 minutes and re-clamps into awake hours, so the loop ends
            // once the candidate falls before earliest.
            latestLocal = awakeAtOrBefore(latestLocal.minusMinutes(30), minutes, preferences);
        }
        // Otherwise search forward in half-hour steps, up to roughly a year.
        Instant forward = awakeAtOrAfter(earliest, minutes, preferences);
        // If even the first awake slot would finish after the deadline, the awake rule is dropped
        // and scanning starts at earliest itself.
        if (forward.plus(minutes, ChronoUnit.MINUTES).isAfter(deadline)) forward = earliest;
        for (int attempt = 0; attempt < 366 * 48; attempt++) {
            Instant end = forward.plus(minutes, ChronoUnit.MINUTES);
            if (!overlaps(blockId, forward, end, reserved)) return forward;
            forward = forward.plus(30, ChronoUnit.MINUTES);
            // Snapping into awake hours is tried only while the previous attempt still ended by
            // the deadline. It is kept only if the snapped block also ends by it; after that,
            // steps are plain 30 minutes at any hour.
            if (!end.isAfter(deadline)) {
                Instant awake = awakeAtOrAfter(forward, minutes, preferences);
                if (!awake.plus(minutes, ChronoUnit.MINUTES).isAfter(deadline)) forward = awake;
            }
        }
        throw new IllegalStateException("no non-overlapping study slot available");
    }

    /**
     * With an awake window of 08:00–23:00 and 90 minutes, 23:30 becomes 21:30 and 06:00 becomes
     * the previous day's 21:30. 14:00 is returned unchanged.
     */
    private static LocalDateTime awakeAtOrBefore(LocalDateTime candidate, int minutes,
                                                 PlanningPreferences preferences) {
        LocalDateTime dayStart = candidate.toLocalDate().atTime(preferences.awakeStart());
        LocalDateTime latest = candidate.toLocalDate().atTime(preferences.awakeEnd())
                .minusMinutes(minutes);
        if (candidate.isAfter(latest)) return floorHalfHour(latest);
        if (candidate.isBefore(dayStart)) {
            return floorHalfHour(candidate.toLocalDate().minusDays(1)
                    .atTime(preferences.awakeEnd()).minusMinutes(minutes));
        }
        return candidate;
    }

    /**
     * A time before awake start moves to that day's awake start. A time too late for the block to
     * finish by awake end moves to the next day's awake start. The result is then rounded up to a
     * half hour.
     */
    private static Instant awakeAtOrAfter(Instant candidate, int minutes,
                                          PlanningPreferences preferences) {
        ZoneId zone = preferences.livingZone();
        LocalDateTime local = LocalDateTime.ofInstant(candidate, zone);
        LocalDateTime dayStart = local.toLocalDate().atTime(preferences.awakeStart());
        LocalDateTime latest = local.toLocalDate().atTime(preferences.awakeEnd()).minusMinutes(minutes);
        if (local.isBefore(dayStart)) local = dayStart;
        else if (local.isAfter(latest)) {
            local = local.toLocalDate().plusDays(1).atTime(preferences.awakeStart());
        }
        return ceilHalfHour(local.atZone(zone).toInstant(), zone);
    }

    private static Instant ceilHalfHour(Instant value, ZoneId zone) {
        // Seconds are dropped before rounding, so 10:00:45 comes back as 10:00 while 10:07 becomes
        // 10:30.
        LocalDateTime local = LocalDateTime.ofInstant(value, zone).withSecond(0).withNano(0);
        int remainder = local.getMinute() % 30;
        if (remainder != 0) local = local.plusMinutes(30 - remainder);
        return local.atZone(zone).toInstant();
    }

    private static LocalDateTime floorHalfHour(LocalDateTime value) {
        return value.withMinute(value.getMinute() - value.getMinute() % 30).withSecond(0).withNano(0);
    }

    /**
     * Intervals are half-open, so a block ending exactly when a slot starts does not overlap it.
     * Slots with the same id as the block are skipped.
     */
    private static boolean overlaps(String blockId, Instant start, Instant end, List<ReservedSlot> reserved) {
        return reserved.stream().anyMatch(slot -> !blockId.equals(slot.id()) &&
                start.isBefore(slot.end()) && end.isAfter(slot.start()));
    }

    public record Plan(List<StudentTask> tasks, List<StudyBlock> blocks) {
        public Plan {
            // List.copyOf gives unmodifiable copies, so the working lists in plan cannot change a
            // returned Plan.
            tasks = List.copyOf(tasks);
            blocks = List.copyOf(blocks);
        }
    }

    public record OccupiedInterval(String id, Instant start, Instant end) {
        public OccupiedInterval {
            SourceRef.requireOpaque(id, "id");
            if (start == null || end == null || !end.isAfter(start)) {
                throw new IllegalArgumentException("occupied interval is invalid");
            }
        }
    }

    private record ReservedSlot(String id, Instant start, Instant end) { }

    private static String stableId(String prefix, String assignmentId, String phase) {
        // nameUUIDFromBytes derives a name-based UUID from assignment id and phase, so re-planning
        // the same assignment yields the same ids. The prefix separates task ids from block ids.
        UUID id = UUID.nameUUIDFromBytes((assignmentId + ":" + phase)
                .getBytes(StandardCharsets.UTF_8));
        return prefix + "-" + id;
    }

    private enum Phase {
        PREP, WORK, CHECK, EMERGENCY;

        int minutes(boolean graded) {
            return switch (this) {
                case PREP -> 30;
                case WORK -> graded ? 90 : 60;
                case CHECK -> 25;
                case EMERGENCY -> graded ? 150 : 90;
            };
        }

        /**
         * PREP must finish 72 hours before due and WORK 24 hours before. CHECK and EMERGENCY end
         * at due even if it has passed.
         */
        Instant deadline(Instant due, Instant now) {
            return switch (this) {
                case PREP -> bounded(due.minus(72, ChronoUnit.HOURS), now, due);
                case WORK -> bounded(due.minus(24, ChronoUnit.HOURS), now, due);
                case CHECK, EMERGENCY -> due;
            };
        }

        String title(String assignment, boolean overdue) {
            return switch (this) {
                case PREP -> "读题面与 Rubric · " + assignment;
                case WORK -> "完成可检查草稿 · " + assignment;
                case CHECK -> "最终核对与提交要求 · " + assignment;
                case EMERGENCY -> (overdue ? "逾期补救：" : "临近截止：") + assignment;
            };
        }

        /**
         * A candidate earlier than now plus 30 minutes is raised to that. If the raised value
         * passes due, due is returned, so an assignment due in 20 minutes gets due itself.
         */
        private static Instant bounded(Instant candidate, Instant now, Instant due) {
            Instant minimum = now.plus(30, ChronoUnit.MINUTES);
            if (candidate.isBefore(minimum)) candidate = minimum;
            return candidate.isAfter(due) ? due : candidate;
        }
    }
}
