/*
 * Turns class sessions into a 30-minute preparation block before a class and a 45-minute review
 * block within 24 hours after it, each paired with a confirmed task. plan drops sessions whose
 * review deadline has passed, orders the rest by start and id, and hands them one at a time to
 * addSession. A single reserved list starts with the caller's occupied intervals and grows with
 * every block placed, so later sessions search around earlier ones. Slot searches step in half
 * hours inside the preferences' awake window in the living zone. A phase that finds no slot yields
 * neither task nor block.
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
import java.util.Optional;
import java.util.UUID;

/// Builds class preparation and review tasks with their study blocks.
public final class ClassRoutinePlanningService {
    /**
     * Source tag stored on each preparation task; REVIEW_SOURCE marks the review tasks the same
     * way.
     */
    public static final String PREP_SOURCE = "CLASS_PREP_PLAN";
    public static final String REVIEW_SOURCE = "CLASS_REVIEW_PLAN";

    private static final int PREP_MINUTES = 30;
    private static final int REVIEW_MINUTES = 45;
    /**
     * Caps each slot search at 1012 half-hour steps, so a search through a crowded calendar always
     * ends.
     */
    private static final int MAX_SLOT_ATTEMPTS = 253 * 4;

    public Plan plan(List<ClassSession> sessions, Instant now, PlanningPreferences preferences,
            List<AssignmentPlanningService.OccupiedInterval> occupied) {
        if (sessions == null || now == null || preferences == null || occupied == null) {
            throw new IllegalArgumentException("class routine planning input is required");
        }
        var tasks = new ArrayList<StudentTask>();
        var blocks = new ArrayList<StudyBlock>();
        var reserved = new ArrayList<ReservedSlot>();
        // Occupied intervals are copied into a separate list, so blocks added during planning
        // never change the caller's list.
        occupied.forEach(item -> reserved.add(
                new ReservedSlot(item.id(), item.start(), item.end())));
        // A session is kept while its review deadline, end plus 24 hours, is still ahead. Sorting
        // by start and then id lets earlier classes claim slots first and keeps the order
        // repeatable when starts are equal.
        sessions.stream()
                .filter(session -> session.end().plus(24, ChronoUnit.HOURS).isAfter(now))
                .sorted(Comparator.comparing(ClassSession::start).thenComparing(ClassSession::id))
                .forEach(session -> addSession(session, now, preferences, tasks, blocks, reserved));
        return new Plan(tasks, blocks);
    }

    private static void addSession(ClassSession session, Instant now, PlanningPreferences preferences,
            List<StudentTask> tasks, List<StudyBlock> blocks, List<ReservedSlot> reserved) {
        var earliest = now.plus(15, ChronoUnit.MINUTES);
        // Preparation is tried only when the class starts more than 45 minutes from now. For
        // example, at now 08:00 the start must be after 08:45, which leaves room for a 30-minute
        // block that ends 15 minutes before class.
        if (session.start().isAfter(earliest.plus(PREP_MINUTES, ChronoUnit.MINUTES))) {
            var taskId = stableId("class-task", session.id(), "PREP");
            var blockId = stableId("class-block", session.id(), "PREP");
            // The block must end by 15 minutes before the class, and its start may not be earlier
            // than earliest.
            var start = backwardSlot(blockId, session.start().minus(15, ChronoUnit.MINUTES),
                    PREP_MINUTES, earliest, preferences, reserved);
            if (start.isPresent()) {
                tasks.add(new StudentTask(taskId, session.courseId(), "课前预习 · " + session.title(),
                        PREP_SOURCE, PREP_MINUTES, session.start(), prepRisk(now, session.start()),
                        false, TaskState.CONFIRMED, false));
                var block = new StudyBlock(blockId, taskId, start.get(), PREP_MINUTES, false,
                        "class-session:" + session.id() + ";phase:PREP");
                blocks.add(block);
                // Reserving the new block keeps the review and later sessions from being placed on
                // top of it.
                reserved.add(new ReservedSlot(block.id(), block.plannedStart(),
                        block.plannedStart().plus(block.plannedMinutes(), ChronoUnit.MINUTES)));
            }
        }
        var reviewDeadline = session.end().plus(24, ChronoUnit.HOURS);
        // Review starts 15 minutes after class but never sooner than earliest. For example, for a
        // class that ended an hour ago, the search starts at now plus 15 minutes.
        var reviewEarliest = later(session.end().plus(15, ChronoUnit.MINUTES), earliest);
        // Ids derive only from session id and phase, so replanning the same session gives the same
        // task and block ids.
        var taskId = stableId("class-task", session.id(), "REVIEW");
        var blockId = stableId("class-block", session.id(), "REVIEW");
        var start = forwardSlot(blockId, reviewEarliest, reviewDeadline, REVIEW_MINUTES,
                preferences, reserved);
        if (start.isPresent()) {
            tasks.add(new StudentTask(taskId, session.courseId(), "课后复习 · " + session.title(),
                    REVIEW_SOURCE, REVIEW_MINUTES, reviewDeadline, reviewRisk(now, session.end()),
                    false, TaskState.CONFIRMED, false));
            var block = new StudyBlock(blockId, taskId, start.get(), REVIEW_MINUTES, false,
                    "class-session:" + session.id() + ";phase:REVIEW");
            blocks.add(block);
            reserved.add(new ReservedSlot(block.id(), block.plannedStart(),
                    block.plannedStart().plus(block.plannedMinutes(), ChronoUnit.MINUTES)));
        }
    }

    /**
     * Searches backward in half-hour steps for a start whose block ends by latestEnd, sits in the
     * awake window and overlaps no reservation. Example: latestEnd 09:45 with 30 minutes gives
     * 09:15, which is floored to 09:00 and ends at 09:30; if that slot is taken, 08:30 is tried
     * next.
     */
    private static Optional<Instant> backwardSlot(String blockId, Instant latestEnd, int minutes,
            Instant earliest, PlanningPreferences preferences, List<ReservedSlot> reserved) {
        var zone = preferences.livingZone();
        var candidate = floorHalfHour(LocalDateTime.ofInstant(latestEnd.minus(minutes,
                ChronoUnit.MINUTES), zone));
        for (var attempt = 0; attempt < MAX_SLOT_ATTEMPTS; attempt++) {
            candidate = awakeAtOrBefore(candidate, minutes, preferences);
            var start = candidate.atZone(zone).toInstant();
            var end = start.plus(minutes, ChronoUnit.MINUTES);
            // Candidates only move earlier, so once a start falls before earliest no later try can
            // succeed.
            if (start.isBefore(earliest)) {
                return Optional.empty();
            }
            if (!end.isAfter(latestEnd) && !overlaps(blockId, start, end, reserved)) {
                return Optional.of(start);
            }
            candidate = candidate.minusMinutes(30);
        }
        return Optional.empty();
    }

    /**
     * Walks forward from the first awake half hour at or after earliest and returns the first
     * start that ends by deadline and overlaps nothing. Candidates only grow, so the first block
     * that would end past the deadline stops the search.
     */
    private static Optional<Instant> forwardSlot(String blockId, Instant earliest, Instant deadline,
            int minutes, PlanningPreferences preferences, List<ReservedSlot> reserved) {
        var candidate = awakeAtOrAfter(earliest, minutes, preferences);
        for (var attempt = 0; attempt < MAX_SLOT_ATTEMPTS; attempt++) {
            var end = candidate.plus(minutes, ChronoUnit.MINUTES);
            if (end.isAfter(deadline)) {
                return Optional.empty();
            }
            if (!overlaps(blockId, candidate, end, reserved)) {
                return Optional.of(candidate);
            }
            candidate = awakeAtOrAfter(candidate.plus(30, ChronoUnit.MINUTES), minutes, preferences);
        }
        return Optional.empty();
    }

    /**
     * Pulls a local start back into its date's awake window. A start too late to finish by awake
     * end moves to the last fitting half hour, and one before awake start moves to the previous
     * day's last fitting half hour. With a window of 07:00 to 23:00 and 30 minutes, 23:10 becomes
     * 22:30, and 05:00 becomes 22:30 the day before.
     */
    private static LocalDateTime awakeAtOrBefore(LocalDateTime candidate, int minutes,
            PlanningPreferences preferences) {
        var start = candidate.toLocalDate().atTime(preferences.awakeStart());
        var latest = candidate.toLocalDate().atTime(preferences.awakeEnd()).minusMinutes(minutes);
        if (candidate.isAfter(latest)) {
            return floorHalfHour(latest);
        }
        if (candidate.isBefore(start)) {
            return floorHalfHour(candidate.toLocalDate().minusDays(1).atTime(preferences.awakeEnd())
                    .minusMinutes(minutes));
        }
        return candidate;
    }

    /**
     * The value is rounded up to the half hour before the check, so a rounded start still fits.
     * Before awake start moves to that day's awake start; too late to fit moves to the next day's
     * awake start. The result is rounded up to the half hour.
     */
    private static Instant awakeAtOrAfter(Instant value, int minutes, PlanningPreferences preferences) {
        var zone = preferences.livingZone();
        var local = LocalDateTime.ofInstant(ceilHalfHour(value, zone), zone);
        var start = local.toLocalDate().atTime(preferences.awakeStart());
        var latest = local.toLocalDate().atTime(preferences.awakeEnd()).minusMinutes(minutes);
        if (local.isBefore(start)) {
            local = start;
        } else if (local.isAfter(latest)) {
            local = local.toLocalDate().plusDays(1).atTime(preferences.awakeStart());
        }
        // Rounding again covers an awake start that is not on a half hour, so 07:10 becomes 07:30.
        return ceilHalfHour(local.atZone(zone).toInstant(), zone);
    }

    private static Instant ceilHalfHour(Instant value, ZoneId zone) {
        // Seconds and nanos are dropped before rounding, so 10:07:45 becomes 10:30 while 10:00:30
        // stays 10:00.
        var local = LocalDateTime.ofInstant(value, zone).withSecond(0).withNano(0);
        var remainder = local.getMinute() % 30;
        if (remainder != 0) {
            local = local.plusMinutes(30 - remainder);
        }
        return local.atZone(zone).toInstant();
    }

    private static LocalDateTime floorHalfHour(LocalDateTime value) {
        // Rounds down within the hour: 10:47 becomes 10:30 and 10:29 becomes 10:00.
        return value.withMinute(value.getMinute() - value.getMinute() % 30)
                .withSecond(0)
                .withNano(0);
    }

    private static boolean overlaps(String id, Instant start, Instant end, List<ReservedSlot> reserved) {
        // Intervals are half-open, so a block ending exactly when another starts does not clash. A
        // slot with the same id is skipped so a block never blocks itself.
        return reserved.stream().anyMatch(slot ->
                !id.equals(slot.id()) && start.isBefore(slot.end()) && end.isAfter(slot.start()));
    }

    private static int prepRisk(Instant now, Instant classStart) {
        // toHours truncates, so 24 hours 59 minutes counts as 24 and scores 75. From 25 to 72
        // hours the score is 60, and anything longer scores 45.
        var hours = Duration.between(now, classStart).toHours();
        return hours <= 24 ? 75 : hours <= 72 ? 60 : 45;
    }

    private static int reviewRisk(Instant now, Instant classEnd) {
        // Review scores higher once the class has already ended.
        return classEnd.isBefore(now) ? 70 : 55;
    }

    private static Instant later(Instant left, Instant right) {
        return left.isAfter(right) ? left : right;
    }

    private static String stableId(String prefix, String sessionId, String phase) {
        // nameUUIDFromBytes gives a type 3, MD5-based UUID from "sessionId:phase". Task and block
        // share that UUID and differ only by prefix.
        var id = UUID.nameUUIDFromBytes((sessionId + ":" + phase).getBytes(StandardCharsets.UTF_8));
        return prefix + "-" + id;
    }

    /// A class interval of at most twelve hours.
    public record ClassSession(String id, String courseId, String title, Instant start, Instant end) {
        public ClassSession {
            SourceRef.requireOpaque(id, "id");
            SourceRef.requireOpaque(courseId, "courseId");
            SourceRef.requireText(title, "title", 240);
            // A session that is empty or reversed is rejected; one of exactly 12 hours is
            // accepted, because only a positive comparison fails.
            if (start == null || end == null || !end.isAfter(start)
                    || Duration.between(start, end).compareTo(Duration.ofHours(12)) > 0) {
                throw new IllegalArgumentException("class session is invalid");
            }
        }
    }

    /// Preparation and review tasks and their study blocks.
    public record Plan(List<StudentTask> tasks, List<StudyBlock> blocks) {
        public Plan {
            // List.copyOf makes both lists unmodifiable, so later changes to the working lists
            // don't reach the plan, and null elements throw.
            tasks = List.copyOf(tasks);
            blocks = List.copyOf(blocks);
        }
    }

    /**
     * An interval later searches must avoid, keyed by block or occupied id so that overlaps can
     * skip a block's own entry.
     */
    private record ReservedSlot(String id, Instant start, Instant end) {}
}
