/*
 * Checks IcsScheduleParser.parse, which turns calendar text into timed events within a window and
 * reports warnings as codes. The main calendar tests line unfolding, a weekly rule with COUNT, an
 * EXDATE, an override through RECURRENCE-ID, and events that are cancelled, transparent, all-day
 * or missing a start. A second case shows that text without a VCALENDAR wrapper gives no events.
 */
package cn.norlator.core.student;

import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class IcsScheduleParserTest {
    /**
     * 04:00Z is midnight in New York on 8 September, so the first class on Monday the 7th falls
     * before the window.
     */
    private static final Instant WINDOW_START = Instant.parse("2026-09-08T04:00:00Z");
    private static final Instant WINDOW_END = Instant.parse("2026-09-27T04:00:00Z");
    /**
     * Lines are joined with CRLF. "  Finance" is a folded line: the fold removes one leading space
     * and leaves " Finance", so the summary reads "Corporate Finance".
     */
    private static final String CALENDAR = String.join("\r\n",
            "BEGIN:VCALENDAR",
            "BEGIN:VEVENT",
            "UID:fin402",
            "SUMMARY:Corporate",
            "  Finance",
            "DTSTART;TZID=America/New_York:20260907T090000",
            "DTEND;TZID=America/New_York:20260907T101500",
            "RRULE:FREQ=WEEKLY;BYDAY=WE,MO;COUNT=4",
            "EXDATE;TZID=America/New_York:20260909T090000",
            "END:VEVENT",
            "BEGIN:VEVENT",
            "UID:fin402",
            "RECURRENCE-ID;TZID=America/New_York:20260914T090000",
            "SUMMARY:Corporate Finance (moved)",
            "DTSTART;TZID=America/New_York:20260915T100000",
            "DTEND;TZID=America/New_York:20260915T111500",
            "END:VEVENT",
            "BEGIN:VEVENT",
            "UID:cancelled",
            "STATUS:CANCELLED",
            "DTSTART:20260910T150000Z",
            "END:VEVENT",
            "BEGIN:VEVENT",
            "UID:free-time",
            "TRANSP:TRANSPARENT",
            "DTSTART:20260910T160000Z",
            "END:VEVENT",
            "BEGIN:VEVENT",
            "UID:holiday",
            "DTSTART;VALUE=DATE:20260911",
            "END:VEVENT",
            "BEGIN:VEVENT",
            "UID:no-start",
            "SUMMARY:Office hours",
            "END:VEVENT",
            "END:VCALENDAR");

    private final IcsScheduleParser parser = new IcsScheduleParser();

    @Test
    void weeklyClassesAreExpandedWithExceptionsOverridesAndTheWindow() {
        var imported = parser.parse("fall.ics", CALENDAR, ZoneOffset.UTC, WINDOW_START, WINDOW_END);
        // The moved class at 10:00 EDT is 14:00Z and the Wednesday class at 09:00 is 13:00Z. The
        // cancelled, transparent and all-day events give no events.
        assertEquals(List.of(
                        new Summary("Corporate Finance (moved)", "2026-09-15T14:00:00Z", "2026-09-15T15:15:00Z"),
                        new Summary("Corporate Finance", "2026-09-16T13:00:00Z", "2026-09-16T14:15:00Z")),
                imported.events().stream().map(event -> new Summary(event.summary(),
                        event.start().toString(), event.end().toString())).toList());
        // Only the event without a start produces a warning; the other skipped events produce
        // none.
        assertEquals(List.of("ICS_EVENT_INVALID_SKIPPED"), imported.warnings());
    }

    @Test
    void textWithoutACalendarContainerIsRejected() {
        // Bare LF line breaks and no VCALENDAR wrapper give the container warning and no events.
        var imported = parser.parse("notes.txt", "BEGIN:VEVENT\nEND:VEVENT", ZoneOffset.UTC, WINDOW_START, WINDOW_END);
        assertEquals(List.of(), imported.events());
        assertEquals(List.of("ICS_CALENDAR_CONTAINER_INVALID"), imported.warnings());
    }

    /**
     * Comparing ISO strings keeps failure messages readable and compares exact instants.
     */
    private record Summary(String title, String start, String end) {
    }
}
