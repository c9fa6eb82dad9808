/*
 * Checks that AcademicProfile rounds the target GPA to two decimals, caps the planning buffer GPA
 * at 4.00, and refuses a GPA of 0 or above 4.0.
 */
package cn.norlator.core.student;

import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.time.ZoneId;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AcademicProfileTest {
    @Test
    void targetGpaIsRoundedAndTheBufferCappedAtFour() {
        assertEquals(new BigDecimal("3.20"), AcademicProfile.rochesterMsFinance().planningBufferGpa());
        // 3.456 is rounded to two decimals as 3.46.
        assertEquals(new BigDecimal("3.46"), profile("3.456").targetGpa());
        // A target of 3.9 plus the buffer would pass 4.00, so the buffer GPA is capped there.
        assertEquals(new BigDecimal("4.00"), profile("3.9").planningBufferGpa());
        assertEquals(new BigDecimal("4.00"), profile("4.0").targetGpa());
        // A GPA of 0 is refused, and so is 4.001, just above 4.0.
        assertThrows(IllegalArgumentException.class, () -> profile("0"));
        assertThrows(IllegalArgumentException.class, () -> profile("4.001"));
    }

    /**
     * Only the GPA varies; the other profile fields are fixed.
     */
    private static AcademicProfile profile(String gpa) {
        return new AcademicProfile("rochester", "University of Rochester", "MS in Finance",
                new BigDecimal(gpa), ZoneId.of("America/New_York"), true);
    }
}
