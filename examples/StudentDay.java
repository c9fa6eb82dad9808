/*
 * Reads an .ics timetable, prints one week of classes from a start date, plans preparation and
 * review around them, and prints the day's must-do and optional tasks. Each parsed event becomes a
 * ClassSession for ClassRoutinePlanningService. The resulting study blocks and tasks then feed
 * DailyPlanService as scheduled tasks. One zone, taken from the academic profile, is used for
 * parsing, the planning clock, preferences and every printed time.
 */
import cn.norlator.core.student.AcademicProfile;
import cn.norlator.core.student.ClassRoutinePlanningService;
import cn.norlator.core.student.ClassRoutinePlanningService.ClassSession;
import cn.norlator.core.student.DailyPlan;
import cn.norlator.core.student.DailyPlanService;
import cn.norlator.core.student.IcsScheduleParser;
import cn.norlator.core.student.PlanningPreferences;
import cn.norlator.core.student.StudentPageService;
import cn.norlator.core.student.StudentTask;
import cn.norlator.core.student.StudyBlock;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

/**
 * Imports a week of classes from an .ics file, plans preparation and review, and prints the day's
 * plan. Run: java -cp target/classes examples/StudentDay.java timetable.ics [yyyy-MM-dd]
 */
public class StudentDay {
    public static void main(String[] args) throws Exception {
        // Without a timetable path there is nothing to parse, so the program prints usage and
        // exits with status 2.
        if (args.length < 1) {
            System.err.println("usage: StudentDay <timetable.ics> [yyyy-MM-dd]");
            System.exit(2);
        }
        // The profile's academic zone decides both how the .ics times are read and how every time
        // is printed.
        ZoneId zone = AcademicProfile.rochesterMsFinance().academicZone();
        Path file = Path.of(args[0]);
        // The optional second argument must be ISO yyyy-MM-dd, since LocalDate.parse throws on
        // anything else; without it, today in the academic zone is used.
        LocalDate date = args.length > 1 ? LocalDate.parse(args[1]) : LocalDate.now(zone);

        // The last two arguments are the start of the chosen date and the start of the same date a
        // week later, both as instants in the academic zone.
        var calendar = new IcsScheduleParser().parse(file.getFileName().toString(), Files.readString(file),
                zone, date.atStartOfDay(zone).toInstant(), date.plusWeeks(1).atStartOfDay(zone).toInstant());
        System.out.println("本周课程（" + date + " 起）:");
        // The start is printed with date and weekday, but the end only as a local time.
        calendar.events().forEach(event -> System.out.println("  " + local(event.start(), zone) + " – "
                + event.end().atZone(zone).toLocalTime() + "  " + event.summary()));
        calendar.warnings().forEach(warning -> System.out.println("  警告: " + warning));

        // Every event becomes a session under the fixed "course-inbox" value, keeping the event
        // id, summary, start and end.
        List<ClassSession> sessions = calendar.events().stream()
                .map(event -> new ClassSession(event.id(), "course-inbox", event.summary(), event.start(), event.end()))
                .toList();
        // The planning clock is 07:00 on the chosen date in the academic zone, not the real time.
        Instant now = date.atTime(LocalTime.of(7, 0)).atZone(zone).toInstant();
        // Default preferences allow study from 08:00 to 23:00 in the zone, and the last argument
        // is an empty list.
        var plan = new ClassRoutinePlanningService().plan(sessions, now, PlanningPreferences.defaults(zone), List.of());
        System.out.println("学习时段:");
        for (StudyBlock block : plan.blocks()) {
            // The block's task title is found by matching ids; if no task matches, the raw task id
            // is printed.
            String title = plan.tasks().stream().filter(task -> task.id().equals(block.taskId()))
                    .map(StudentTask::title).findFirst().orElse(block.taskId());
            System.out.println("  " + local(block.plannedStart(), zone) + " " + block.plannedMinutes() + " 分钟  " + title);
        }

        // Each study block becomes a scheduled task keyed by its task id and planned start, so the
        // daily plan sees the same times.
        List<DailyPlanService.ScheduledTask> scheduled = plan.blocks().stream()
                .map(block -> new DailyPlanService.ScheduledTask(block.taskId(), block.plannedStart()))
                .toList();
        DailyPlan day = new DailyPlanService().create(date, zone, plan.tasks(), scheduled, now);
        System.out.println(new StudentPageService().page("today").title() + " " + date + ":");
        // mustDo may be null, and then "无" is printed.
        System.out.println("  必做: " + (day.mustDo() == null ? "无" : day.mustDo().title()));
        day.optional().forEach(task -> System.out.println("  可选: " + task.title()));
    }

    /**
     * Formats an instant in the zone as local date, the first three letters of the weekday name
     * and the local time, for example "2026-09-14 MON 09:30".
     */
    private static String local(Instant instant, ZoneId zone) {
        var time = instant.atZone(zone);
        return time.toLocalDate() + " " + time.getDayOfWeek().toString().substring(0, 3) + " " + time.toLocalTime();
    }
}
