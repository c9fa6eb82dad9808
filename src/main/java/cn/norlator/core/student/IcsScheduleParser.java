/*
 * Turns iCalendar text into a sorted list of timed busy intervals inside a half-open time window,
 * with a warning code for each thing it drops or cannot handle. parse unfolds continuation lines,
 * checks for a VCALENDAR container, and turns each VEVENT block into a RawEvent. It then splits
 * events into masters keyed by UID and overrides keyed by UID plus RECURRENCE-ID. Each master is
 * expanded into start instants from a DAILY or WEEKLY rule, plus RDATE and minus EXDATE; overrides
 * replace or cancel matching occurrences, and unmatched overrides are added alone. Caps on lines,
 * line length, components, occurrences and duration bound the work.
 */
package cn.norlator.core.student;

import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no mutable state: every field is a constant and each parse call builds its own collections.
 */
public final class IcsScheduleParser {
    /**
     * Work caps. Reaching a line cap adds ICS_LINE_LIMIT_REACHED, the component cap adds
     * ICS_EVENT_LIMIT_REACHED and the occurrence cap adds ICS_OCCURRENCE_LIMIT_REACHED, and input
     * that has already been read is kept instead of failing.
     */
    private static final int MAX_PHYSICAL_LINES = 50_000;
    private static final int MAX_UNFOLDED_LINES = 50_000;
    private static final int MAX_UNFOLDED_LINE_CHARS = 64 * 1024;
    private static final int MAX_COMPONENTS = 5_000;
    private static final int MAX_OCCURRENCES = 5_000;
    /**
     * Occurrences longer than this, or with a zero or negative length, are dropped with
     * ICS_UNSAFE_DURATION_SKIPPED.
     */
    private static final Duration MAX_BUSY_DURATION = Duration.ofHours(12);
    private static final DateTimeFormatter DATE = DateTimeFormatter.BASIC_ISO_DATE;
    /**
     * Date-times are tried with seconds first, then in the minutes-only form.
     */
    private static final DateTimeFormatter DATE_TIME_SECONDS = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss");
    private static final DateTimeFormatter DATE_TIME_MINUTES = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmm");
    /**
     * Matches a backslash followed by n, N, comma, semicolon or backslash; group 1 is the escaped
     * character.
     */
    private static final Pattern ESCAPE = Pattern.compile("\\\\([nN,;\\\\])");

    /**
     * Throws IllegalArgumentException unless the identity is non-blank, the text and zone are
     * non-null, and the window end is strictly after its start. Malformed content never throws
     * here; it is reported through warnings instead.
     */
    public CalendarImport parse(
            String sourceIdentity,
            String text,
            ZoneId fallbackZone,
            Instant windowStart,
            Instant windowEnd) {
        if (sourceIdentity == null || sourceIdentity.isBlank() || text == null || fallbackZone == null
                || windowStart == null || windowEnd == null || !windowEnd.isAfter(windowStart)) {
            throw new IllegalArgumentException("calendar import input is invalid");
        }
        // The key is a name-based UUID of the source identity, so the same source always gets the
        // same key, and every event id below is derived from it.
        String key = "ics-" + UUID.nameUUIDFromBytes(("ics-calendar:" + sourceIdentity).getBytes(StandardCharsets.UTF_8));
        ArrayList<String> warnings = new ArrayList<>();
        List<String> lines = unfold(text, warnings);
        // Only the presence of both lines is checked, case-insensitively, not their order or
        // nesting; without them the import is empty and reports zero parsed components.
        if (lines.stream().noneMatch(line -> line.equalsIgnoreCase("BEGIN:VCALENDAR"))
                || lines.stream().noneMatch(line -> line.equalsIgnoreCase("END:VCALENDAR"))) {
            warnings.add("ICS_CALENDAR_CONTAINER_INVALID");
            return new CalendarImport(key, List.of(), warnings, 0);
        }
        ArrayList<RawEvent> rawEvents = components(lines, fallbackZone, warnings);
        // A later VEVENT with a UID already seen replaces the earlier value, and the same is true
        // for overrides with the same UID and original start.
        LinkedHashMap<String, RawEvent> masters = new LinkedHashMap<>();
        HashMap<OverrideKey, RawEvent> overrides = new HashMap<>();
        for (RawEvent event : rawEvents) {
            if (event.recurrenceId().isPresent()) {
                overrides.put(new OverrideKey(event.uid(), event.recurrenceId().get()), event);
            } else {
                masters.put(event.uid(), event);
            }
        }
        // Records every expanded (UID, original start), whether or not an override matched it, so
        // the second pass only picks up overrides that matched nothing.
        HashSet<OverrideKey> consumed = new HashSet<>();
        // Keyed by event id, so occurrences with the same calendar key, UID and original start
        // collapse into the last one stored.
        LinkedHashMap<String, Event> results = new LinkedHashMap<>();
        for (RawEvent master : masters.values()) {
            // Skipping a master also leaves its overrides unconsumed, so they are still added
            // later as standalone occurrences.
            if (master.cancelled() || master.transparent() || master.start().allDay()) {
                continue;
            }
            for (Instant originalStart : expand(master, windowEnd, warnings)) {
                OverrideKey occurrenceKey = new OverrideKey(master.uid(), originalStart);
                RawEvent override = overrides.get(occurrenceKey);
                consumed.add(occurrenceKey);
                // A cancelled or transparent override removes that occurrence. Its key is already
                // marked consumed, so the second pass does not add it back.
                if (override != null && (override.cancelled() || override.transparent())) {
                    continue;
                }
                RawEvent effective = override == null ? master : override;
                // A moved occurrence uses the override's start and duration but keeps the original
                // start for its id, so its id does not change when it is rescheduled.
                Instant actualStart = override == null ? originalStart : effective.start().instant();
                addOccurrence(key, effective.uid(), effective.summary(), originalStart, actualStart,
                        effective.duration(), windowStart, windowEnd, results, warnings);
                // Checked after every add. A put can replace an existing id, and out-of-window
                // occurrences add nothing, so the size does not grow on every call.
                if (results.size() >= MAX_OCCURRENCES) {
                    break;
                }
            }
            if (results.size() >= MAX_OCCURRENCES) {
                break;
            }
        }
        // Overrides whose original start did not match any expanded occurrence are added on their own.
        if (results.size() < MAX_OCCURRENCES) {
            // Iterates in HashMap order, not file order; the sort at the end sets the output
            // order.
            for (var entry : overrides.entrySet()) {
                if (consumed.contains(entry.getKey())) {
                    continue;
                }
                RawEvent event = entry.getValue();
                if (event.cancelled() || event.transparent() || event.start().allDay()) {
                    continue;
                }
                // The original start here is the override's RECURRENCE-ID, so its id matches what
                // the master's expansion would have produced for that slot.
                addOccurrence(key, event.uid(), event.summary(), entry.getKey().originalStart(),
                        event.start().instant(), event.duration(), windowStart, windowEnd, results, warnings);
                if (results.size() >= MAX_OCCURRENCES) {
                    break;
                }
            }
        }
        // Also added when exactly MAX_OCCURRENCES results were reached with nothing left to add.
        if (results.size() >= MAX_OCCURRENCES) {
            warnings.add("ICS_OCCURRENCE_LIMIT_REACHED");
        }
        ArrayList<Event> sorted = new ArrayList<>(results.values());
        // Ties on start are broken by id so the order does not depend on map iteration.
        sorted.sort(Comparator.comparing(Event::start).thenComparing(Event::id));
        // The count includes every VEVENT that parsed, including cancelled, transparent, all-day
        // and override events.
        return new CalendarImport(key, sorted, warnings, rawEvents.size());
    }

    /**
     * Stores an occurrence only if it overlaps the window [windowStart, windowEnd), meaning it
     * ends after the start and begins before the end. With a window of 09:00–10:00, 08:30–09:00 is
     * dropped and 08:30–09:01 is kept. Start and end are stored unclipped.
     */
    private static void addOccurrence(String calendarKey, String uid, String summary, Instant originalStart,
            Instant actualStart, Duration duration, Instant windowStart, Instant windowEnd,
            Map<String, Event> results, List<String> warnings) {
        if (duration.isZero() || duration.isNegative() || duration.compareTo(MAX_BUSY_DURATION) > 0) {
            warnings.add("ICS_UNSAFE_DURATION_SKIPPED");
            return;
        }
        Instant actualEnd = actualStart.plus(duration);
        if (!actualEnd.isAfter(windowStart) || !actualStart.isBefore(windowEnd)) {
            return;
        }
        // Hashes the calendar key, the UID and the ISO text of the original start into a
        // name-based UUID.
        String id = "ics-event-" + UUID.nameUUIDFromBytes(
                (calendarKey + ":" + uid + ":" + originalStart).getBytes(StandardCharsets.UTF_8));
        results.put(id, new Event(id, summary, actualStart, actualEnd, uid));
    }

    /**
     * Returns distinct start instants. The LinkedHashMap serves as an insertion-ordered set, so
     * rule starts come first in ascending order, followed by RDATEs not already present. Starts
     * before the window are still produced and count toward COUNT; addOccurrence filters them.
     */
    private static List<Instant> expand(RawEvent event, Instant windowEnd, List<String> warnings) {
        LinkedHashMap<Instant, Instant> starts = new LinkedHashMap<>();
        if (event.rule().isEmpty()) {
            starts.put(event.start().instant(), event.start().instant());
        } else {
            RecurrenceRule rule = event.rule().get();
            // seen counts starts against COUNT, and scans caps loop work at 20,000 steps whether
            // or not COUNT or UNTIL is set.
            int seen = 0;
            int scans = 0;
            if (rule.frequency().equals("DAILY")) {
                LocalDateTime current = event.start().local();
                // Steps in local time and converts each step with the event's zone, so the
                // wall-clock time stays fixed across offset changes. For example, 09:00 with
                // INTERVAL=2 gives 09:00 every other day.
                while (scans++ < 20_000 && seen < rule.count()) {
                    Instant instant = current.atZone(event.start().zone()).toInstant();
                    // UNTIL is inclusive: a start equal to it is kept.
                    if (rule.until().isPresent() && instant.isAfter(rule.until().get())) {
                        break;
                    }
                    seen++;
                    starts.put(instant, instant);
                    // The first start at or after the window end is still stored and then
                    // expansion stops; addOccurrence drops it because it does not begin before the
                    // window end.
                    if (!instant.isBefore(windowEnd)) {
                        break;
                    }
                    current = current.plusDays(rule.interval());
                }
            } else if (rule.frequency().equals("WEEKLY")) {
                // Weeks are counted from the Monday of DTSTART's week, so INTERVAL=2 means every
                // second Monday-based week; WKST only produces a warning.
                LocalDate week = event.start().local().toLocalDate()
                        .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                // Without BYDAY the rule repeats on DTSTART's own weekday.
                List<DayOfWeek> days = rule.days().isEmpty()
                        ? List.of(event.start().local().getDayOfWeek()) : rule.days();
                int index = 0;
                outer:
                while (scans < 20_000 && seen < rule.count()) {
                    LocalDate base = week.plusWeeks((long) index * rule.interval());
                    for (DayOfWeek day : days) {
                        scans++;
                        // MONDAY has value 1, so the offset from the Monday base is value minus
                        // one. With the Monday base, WEDNESDAY (3) lands two days later at
                        // DTSTART's time of day.
                        LocalDateTime local = base.plusDays(day.getValue() - 1L)
                                .atTime(event.start().local().toLocalTime());
                        // Days before DTSTART in the first week are skipped and do not count
                        // toward COUNT; with DTSTART on a Wednesday and BYDAY=MO,WE, the first
                        // Monday is skipped.
                        if (local.isBefore(event.start().local())) {
                            continue;
                        }
                        Instant instant = local.atZone(event.start().zone()).toInstant();
                        // Days are sorted Monday first, so starts rise within a week and the first
                        // one past UNTIL ends the whole expansion.
                        if (rule.until().isPresent() && instant.isAfter(rule.until().get())) {
                            break outer;
                        }
                        seen++;
                        starts.put(instant, instant);
                        if (!instant.isBefore(windowEnd) || seen >= rule.count()) {
                            break outer;
                        }
                    }
                    index++;
                }
            } else {
                // Other frequencies produce only DTSTART, plus any RDATEs.
                warnings.add("ICS_UNSUPPORTED_RECURRENCE_" + rule.frequency());
                starts.put(event.start().instant(), event.start().instant());
            }
        }
        // RDATEs are added regardless of window, COUNT or UNTIL. EXDATE removes only exact instant
        // matches, including DTSTART itself, so a date-only EXDATE (midnight) does not remove a
        // timed start.
        event.rdates().forEach(value -> starts.put(value, value));
        event.exdates().forEach(starts::remove);
        return List.copyOf(starts.keySet());
    }

    /**
     * Collects the property lines between BEGIN:VEVENT and END:VEVENT; lines outside an event
     * block are ignored. Each block is handed to parseEvent, and events that fail to parse are not
     * added.
     */
    private static ArrayList<RawEvent> components(List<String> lines, ZoneId fallbackZone, List<String> warnings) {
        ArrayList<RawEvent> results = new ArrayList<>();
        ArrayList<Property> current = null;
        for (String line : lines) {
            if (line.equalsIgnoreCase("BEGIN:VEVENT")) {
                // A second BEGIN before END discards the properties gathered so far for the open
                // block.
                if (current != null) {
                    warnings.add("ICS_EVENT_CONTAINER_INVALID");
                }
                current = new ArrayList<>();
                continue;
            }
            if (line.equalsIgnoreCase("END:VEVENT")) {
                if (current == null) {
                    warnings.add("ICS_EVENT_CONTAINER_INVALID");
                } else if (results.size() < MAX_COMPONENTS) {
                    parseEvent(current, fallbackZone, warnings).ifPresent(results::add);
                }
                current = null;
                continue;
            }
            if (current != null && !line.isBlank()) {
                Optional<Property> property = parseProperty(line);
                if (property.isPresent()) {
                    current.add(property.get());
                } else {
                    warnings.add("ICS_EVENT_PROPERTY_INVALID");
                }
            }
        }
        if (current != null) {
            warnings.add("ICS_EVENT_CONTAINER_INVALID");
        }
        // Also added when exactly MAX_COMPONENTS events parsed, even if no more followed.
        if (results.size() >= MAX_COMPONENTS) {
            warnings.add("ICS_EVENT_LIMIT_REACHED");
        }
        return results;
    }

    /**
     * Groups properties by upper-case name and uses only the first of each name, except EXDATE and
     * RDATE, which use all. Any RuntimeException, such as a missing DTSTART and RECURRENCE-ID, a
     * bad date or duration, or an unknown zone, drops the event with ICS_EVENT_INVALID_SKIPPED.
     */
    private static Optional<RawEvent> parseEvent(
            List<Property> properties,
            ZoneId fallbackZone,
            List<String> warnings) {
        Map<String, List<Property>> values = new HashMap<>();
        properties.forEach(property -> values.computeIfAbsent(property.name(), ignored -> new ArrayList<>())
                .add(property));
        try {
            // Without a usable UID, a name-based UUID of the properties' string form stands in.
            String uid = first(values, "UID").map(Property::value).filter(value -> !value.isBlank())
                    .orElseGet(() -> UUID.nameUUIDFromBytes(properties.toString().getBytes(StandardCharsets.UTF_8)).toString());
            // A missing or blank summary becomes a fixed placeholder title.
            String summary = sanitizeText(first(values, "SUMMARY").map(Property::value).orElse("未命名日程"));
            // An override without DTSTART uses its RECURRENCE-ID as its start; if both are
            // missing, orElseThrow fails and the catch below skips the event.
            Property startProperty = first(values, "DTSTART").or(() -> first(values, "RECURRENCE-ID")).orElseThrow();
            ParsedDateTime start = parseDateTime(startProperty, fallbackZone);
            // A DTEND without TZID takes the start's zone, not the fallback.
            ParsedDateTime end = first(values, "DTEND")
                    .map(value -> parseDateTime(value, start.zone())).orElse(null);
            // Precedence is DTEND, then DURATION, then one hour; DTSTART 09:00 with DTEND 10:30
            // gives 90 minutes.
            Duration duration = end == null
                    ? first(values, "DURATION").map(Property::value).map(IcsScheduleParser::parseDuration)
                    .orElse(Duration.ofHours(1))
                    : Duration.between(start.instant(), end.instant());
            Optional<Instant> recurrenceId = first(values, "RECURRENCE-ID")
                    .map(value -> parseDateTime(value, start.zone()).instant());
            Optional<RecurrenceRule> rule = first(values, "RRULE")
                    .flatMap(value -> parseRule(value.value(), start.zone(), warnings));
            List<Instant> exdates = dateList(values.getOrDefault("EXDATE", List.of()), start.zone(), warnings);
            List<Instant> rdates = dateList(values.getOrDefault("RDATE", List.of()), start.zone(), warnings);
            // Only the exact values CANCELLED and TRANSPARENT, ignoring case, set these flags.
            boolean cancelled = first(values, "STATUS").map(Property::value).map(value -> value.equalsIgnoreCase("CANCELLED")).orElse(false);
            boolean transparent = first(values, "TRANSP").map(Property::value).map(value -> value.equalsIgnoreCase("TRANSPARENT")).orElse(false);
            return Optional.of(new RawEvent(uid, summary, start, duration, recurrenceId, rule, exdates, rdates,
                    cancelled, transparent));
        } catch (RuntimeException invalid) {
            warnings.add("ICS_EVENT_INVALID_SKIPPED");
            return Optional.empty();
        }
    }

    /**
     * Reads NAME=VALUE pairs separated by semicolons; a missing FREQ yields no rule, so the event
     * is treated as a single occurrence. For example, FREQ=WEEKLY;INTERVAL=2;BYDAY=TH,TU;COUNT=10
     * becomes WEEKLY, 2, 10, no UNTIL, [TUESDAY, THURSDAY]. Unknown fields only add warnings.
     */
    private static Optional<RecurrenceRule> parseRule(String text, ZoneId zone, List<String> warnings) {
        HashMap<String, String> values = new HashMap<>();
        for (String token : text.split(";")) {
            int equals = token.indexOf('=');
            if (equals > 0) {
                values.put(token.substring(0, equals).toUpperCase(Locale.ROOT), token.substring(equals + 1));
            }
        }
        String frequency = values.getOrDefault("FREQ", "").toUpperCase(Locale.ROOT);
        if (frequency.isBlank()) {
            return Optional.empty();
        }
        Set<String> supportedFields = Set.of("FREQ", "INTERVAL", "COUNT", "UNTIL", "BYDAY", "WKST");
        values.keySet().stream().filter(key -> !supportedFields.contains(key))
                .forEach(key -> warnings.add("ICS_UNSUPPORTED_RECURRENCE_FIELD_" + key));
        // A non-numeric INTERVAL or one outside 1..52 falls back to 1 with a warning; a bad COUNT
        // below falls back to MAX_OCCURRENCES in the same way.
        int interval = boundedInteger(values.get("INTERVAL"), 1, 1, 52, "ICS_RRULE_INTERVAL_INVALID", warnings);
        // A missing COUNT leaves the rule endless; the expansion's scan cap and the window end stop it.
        int count = values.containsKey("COUNT") ? boundedInteger(values.get("COUNT"), MAX_OCCURRENCES, 1,
                MAX_OCCURRENCES, "ICS_RRULE_COUNT_INVALID", warnings) : Integer.MAX_VALUE;
        Optional<Instant> until = Optional.empty();
        // A bad UNTIL is warned about and dropped, leaving the rule unbounded by date. A date-only
        // UNTIL means 23:59:59 that day, so starts on that day are still included.
        if (values.containsKey("UNTIL")) {
            try {
                until = Optional.of(parseDateValue(values.get("UNTIL"), zone).instant());
            } catch (RuntimeException invalid) {
                warnings.add("ICS_RRULE_UNTIL_INVALID");
            }
        }
        ArrayList<DayOfWeek> days = new ArrayList<>();
        String byDay = values.getOrDefault("BYDAY", "");
        for (String value : byDay.split(",")) {
            if (value.isBlank()) {
                continue;
            }
            // Entries with anything beyond a two-letter code, such as a numeric prefix, are warned
            // about and dropped.
            Optional<DayOfWeek> parsed = day(value);
            if (parsed.isPresent()) {
                days.add(parsed.get());
            } else {
                warnings.add("ICS_RRULE_BYDAY_INVALID");
            }
        }
        // DAILY expansion ignores BYDAY, so the days are only reported.
        if (frequency.equals("DAILY") && !days.isEmpty()) {
            warnings.add("ICS_UNSUPPORTED_RECURRENCE_DAILY_BYDAY");
        }
        String weekStart = values.getOrDefault("WKST", "MO");
        if (frequency.equals("WEEKLY") && interval > 1 && !weekStart.equalsIgnoreCase("MO")) {
            warnings.add("ICS_UNSUPPORTED_RECURRENCE_WEEK_START");
        }
        // Sorting keeps WEEKLY starts ascending within each week, which the UNTIL break in expand
        // relies on.
        days.sort(Comparator.comparingInt(DayOfWeek::getValue));
        return Optional.of(new RecurrenceRule(frequency, interval, count, until, List.copyOf(days)));
    }

    /**
     * Parses each comma-separated value on its own, with the property's TZID and VALUE parameters,
     * so one bad value drops only itself.
     */
    private static List<Instant> dateList(List<Property> properties, ZoneId fallback, List<String> warnings) {
        ArrayList<Instant> result = new ArrayList<>();
        for (Property property : properties) {
            for (String value : property.value().split(",")) {
                try {
                    result.add(parseDateTime(new Property(property.name(), property.parameters(), value), fallback).instant());
                } catch (RuntimeException invalid) {
                    warnings.add("ICS_DATE_LIST_VALUE_INVALID");
                }
            }
        }
        return List.copyOf(result);
    }

    /**
     * Uses the TZID parameter if present, otherwise the given zone. VALUE=DATE or a value without
     * 'T' counts as all-day and starts at midnight in that zone.
     */
    private static ParsedDateTime parseDateTime(Property property, ZoneId fallback) {
        ZoneId zone = Optional.ofNullable(property.parameters().get("TZID")).map(IcsScheduleParser::zone).orElse(fallback);
        boolean allDay = "DATE".equalsIgnoreCase(property.parameters().get("VALUE"))
                || !property.value().contains("T");
        if (allDay) {
            LocalDate local = LocalDate.parse(property.value(), DATE);
            return new ParsedDateTime(local.atStartOfDay(zone).toInstant(), local.atStartOfDay(), zone, true);
        }
        return parseDateValue(property.value(), zone);
    }

    private static ParsedDateTime parseDateValue(String value, ZoneId fallback) {
        // A trailing Z means UTC whatever zone is given.
        boolean utc = value.endsWith("Z");
        String raw = utc ? value.substring(0, value.length() - 1) : value;
        if (!raw.contains("T")) {
            // A bare date is taken as the last second of that day.
            LocalDate date = LocalDate.parse(raw, DATE);
            ZoneId zone = utc ? ZoneOffset.UTC : fallback;
            // LocalTime.MAX is 23:59:59.999999999, and dropping the nanos leaves 23:59:59.
            LocalDateTime local = date.atTime(LocalTime.MAX.withNano(0));
            return new ParsedDateTime(local.atZone(zone).toInstant(), local, zone, true);
        }
        LocalDateTime local;
        try {
            local = LocalDateTime.parse(raw, DATE_TIME_SECONDS);
        } catch (DateTimeParseException noSeconds) {
            local = LocalDateTime.parse(raw, DATE_TIME_MINUTES);
        }
        ZoneId zone = utc ? ZoneOffset.UTC : fallback;
        // Local times in an offset gap are moved later by the gap length, and ambiguous ones take
        // the earlier offset, as ZonedDateTime does.
        return new ParsedDateTime(local.atZone(zone).toInstant(), local, zone, false);
    }

    /**
     * Removes quotes and surrounding whitespace, maps two Windows-style names, then cuts anything
     * in front of a known region prefix, so "/custom/Asia/Shanghai" becomes "Asia/Shanghai".
     * Because the test is index > 0, a name that already starts with a prefix stays unchanged.
     */
    private static ZoneId zone(String value) {
        String candidate = value == null ? "" : value.replace("\"", "").strip();
        if (candidate.equalsIgnoreCase("Eastern Standard Time")) return ZoneId.of("America/New_York");
        if (candidate.equalsIgnoreCase("China Standard Time")) return ZoneId.of("Asia/Shanghai");
        // Strip vendor prefixes in front of an IANA region name.
        for (String prefix : List.of("America/", "Asia/", "Europe/", "Australia/", "Pacific/")) {
            int index = candidate.indexOf(prefix);
            if (index > 0) candidate = candidate.substring(index);
        }
        try {
            return ZoneId.of(candidate);
        } catch (DateTimeException invalid) {
            // Becomes IllegalArgumentException, which parseEvent and dateList catch as an invalid
            // value.
            throw new IllegalArgumentException("unsupported calendar timezone");
        }
    }

    /**
     * Finds the first colon outside double quotes, so a quoted parameter value containing a colon
     * does not end the name. "SUMMARY;LANGUAGE=en:Lab" gives name SUMMARY, parameters
     * {LANGUAGE=en} and value "Lab". No colon, or a colon at index 0, yields empty.
     */
    private static Optional<Property> parseProperty(String line) {
        int colon = -1;
        boolean quoted = false;
        for (int index = 0; index < line.length(); index++) {
            char value = line.charAt(index);
            if (value == '"') {
                quoted = !quoted;
            } else if (value == ':' && !quoted) {
                colon = index;
                break;
            }
        }
        if (colon <= 0) {
            return Optional.empty();
        }
        String[] head = line.substring(0, colon).split(";");
        String name = head[0].toUpperCase(Locale.ROOT);
        HashMap<String, String> parameters = new HashMap<>();
        // Parameter names are upper-cased and values kept raw; a parameter without '=' is ignored,
        // and a repeated name keeps the last value.
        for (int index = 1; index < head.length; index++) {
            int equals = head[index].indexOf('=');
            if (equals > 0) {
                parameters.put(head[index].substring(0, equals).toUpperCase(Locale.ROOT), head[index].substring(equals + 1));
            }
        }
        // The value is everything after the first unquoted colon, including any later colons.
        return Optional.of(new Property(name, Map.copyOf(parameters), line.substring(colon + 1)));
    }

    /**
     * Converts CRLF and lone CR to LF, and the -1 limit keeps trailing empty lines. A line
     * starting with a space or tab loses that one character and is appended to the previous line.
     * Reaching any cap stops reading and keeps the lines read so far.
     */
    private static List<String> unfold(String text, List<String> warnings) {
        String[] physical = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        ArrayList<String> result = new ArrayList<>();
        for (int physicalIndex = 0; physicalIndex < physical.length; physicalIndex++) {
            if (physicalIndex >= MAX_PHYSICAL_LINES) {
                warnings.add("ICS_LINE_LIMIT_REACHED");
                break;
            }
            String line = physical[physicalIndex];
            if (result.size() >= MAX_UNFOLDED_LINES) {
                warnings.add("ICS_LINE_LIMIT_REACHED");
                break;
            }
            // Lines starting with a space or tab continue the previous line.
            if (!result.isEmpty() && !line.isEmpty() && (line.charAt(0) == ' ' || line.charAt(0) == '\t')) {
                int last = result.size() - 1;
                String unfolded = result.get(last) + line.substring(1);
                if (unfolded.length() > MAX_UNFOLDED_LINE_CHARS) {
                    warnings.add("ICS_LINE_LIMIT_REACHED");
                    break;
                }
                result.set(last, unfolded);
            } else {
                if (line.length() > MAX_UNFOLDED_LINE_CHARS) {
                    warnings.add("ICS_LINE_LIMIT_REACHED");
                    break;
                }
                result.add(line);
            }
        }
        return List.copyOf(result);
    }

    private static String sanitizeText(String value) {
        // Escapes are read in one pass from the left, so an escaped backslash is never taken as the
        // start of another escape. Escaped newlines become spaces, then control characters and runs
        // of whitespace collapse to a single space.
        String text = ESCAPE.matcher(value).replaceAll(escape -> Matcher.quoteReplacement(
                        escape.group(1).equalsIgnoreCase("n") ? " " : escape.group(1)))
                .replaceAll("[\\p{Cntrl}]", " ").replaceAll("\\s+", " ").strip();
        // Text that is empty after cleaning becomes the same placeholder title used for a missing
        // summary.
        if (text.isBlank()) text = "未命名日程";
        // Keeps the first 240 characters and strips again, so a 300-character title ending in a
        // space at position 240 yields 239 characters.
        return text.length() > 240 ? text.substring(0, 240).strip() : text;
    }

    /**
     * Duration.parse accepts the PnDTnHnMn.nS form, including a sign; other forms throw
     * DateTimeParseException, which parseEvent turns into a skipped event.
     */
    private static Duration parseDuration(String value) {
        return Duration.parse(value);
    }

    /**
     * A missing value returns the fallback silently, while a non-numeric or out-of-range value
     * returns it with the warning; INTERVAL=0 gives 1 and ICS_RRULE_INTERVAL_INVALID.
     */
    private static int boundedInteger(String value, int fallback, int minimum, int maximum,
            String warning, List<String> warnings) {
        if (value == null) return fallback;
        try {
            int parsed = Integer.parseInt(value);
            if (parsed < minimum || parsed > maximum) {
                warnings.add(warning);
                return fallback;
            }
            return parsed;
        } catch (NumberFormatException invalid) {
            warnings.add(warning);
            return fallback;
        }
    }

    private static Optional<DayOfWeek> day(String value) {
        return switch (value.strip().toUpperCase(Locale.ROOT)) {
            case "MO" -> Optional.of(DayOfWeek.MONDAY);
            case "TU" -> Optional.of(DayOfWeek.TUESDAY);
            case "WE" -> Optional.of(DayOfWeek.WEDNESDAY);
            case "TH" -> Optional.of(DayOfWeek.THURSDAY);
            case "FR" -> Optional.of(DayOfWeek.FRIDAY);
            case "SA" -> Optional.of(DayOfWeek.SATURDAY);
            case "SU" -> Optional.of(DayOfWeek.SUNDAY);
            default -> Optional.empty();
        };
    }

    /**
     * Returns the earliest property of that name in block order.
     */
    private static Optional<Property> first(Map<String, List<Property>> values, String name) {
        List<Property> matches = values.get(name);
        return matches == null || matches.isEmpty() ? Optional.empty() : Optional.of(matches.getFirst());
    }

    /**
     * The name and parameter keys are upper-cased by parseProperty; the value is raw.
     */
    private record Property(String name, Map<String, String> parameters, String value) {}
    /**
     * Keeps the local time and zone alongside the instant so recurrence steps follow wall-clock
     * time.
     */
    private record ParsedDateTime(Instant instant, LocalDateTime local, ZoneId zone, boolean allDay) {}
    /**
     * count is Integer.MAX_VALUE when COUNT is absent; days are sorted with Monday first.
     */
    private record RecurrenceRule(String frequency, int interval, int count,
            Optional<Instant> until, List<DayOfWeek> days) {}
    private record RawEvent(String uid, String summary, ParsedDateTime start, Duration duration,
            Optional<Instant> recurrenceId, Optional<RecurrenceRule> rule,
            List<Instant> exdates, List<Instant> rdates, boolean cancelled, boolean transparent) {}
    /**
     * Matching uses exact instant equality, so an override applies only if its RECURRENCE-ID
     * resolves to the same instant as an expanded start.
     */
    private record OverrideKey(String uid, Instant originalStart) {}

    /**
     * start and end are the occurrence's full times and may extend past the import window.
     */
    public record Event(String id, String summary, Instant start, Instant end, String sourceUid) {}

    public record CalendarImport(String calendarKey, List<Event> events, List<String> warnings,
            int parsedComponentCount) {
        /**
         * List.copyOf makes unmodifiable copies, so later changes to the caller's lists do not
         * reach the import.
         */
        public CalendarImport {
            events = List.copyOf(events);
            warnings = List.copyOf(warnings);
        }
    }
}
