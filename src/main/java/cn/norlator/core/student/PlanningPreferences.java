package cn.norlator.core.student;

import java.time.LocalTime;
import java.time.ZoneId;

/**
 * Where the student lives and the daily hours in which study blocks may be placed.
 */
public record PlanningPreferences(ZoneId livingZone, LocalTime awakeStart, LocalTime awakeEnd) {
    public PlanningPreferences {
        // The start must be strictly before the end. Equal times, or a window crossing midnight
        // such as 22:00 to 06:00, are refused.
        if (livingZone == null || awakeStart == null || awakeEnd == null || !awakeStart.isBefore(awakeEnd)) {
            throw new IllegalArgumentException("planning preferences are invalid");
        }
    }

    /**
     * Awake from 08:00 to 23:00 in the given zone.
     */
    public static PlanningPreferences defaults(ZoneId livingZone) {
        return new PlanningPreferences(livingZone, LocalTime.of(8, 0), LocalTime.of(23, 0));
    }
}
