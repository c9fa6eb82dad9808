/*
 * A day's plan: one must-do task and at most two optional ones.
 */
package cn.norlator.core.student;

import java.time.LocalDate;
import java.util.List;

public record DailyPlan(LocalDate date, StudentTask mustDo, List<StudentTask> optional) {
    public DailyPlan {
        // Copying keeps later caller changes out; mustDo is not checked and may be null.
        optional = List.copyOf(optional);
        if (optional.size() > 2) {
            throw new IllegalArgumentException("daily plan allows at most two optional tasks");
        }
    }
}
