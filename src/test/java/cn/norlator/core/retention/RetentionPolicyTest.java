/*
 * Checks that RetentionPolicy.defaults gives each product its own expiry per data class, that some
 * classes never expire, and that a class of another product is refused.
 */
package cn.norlator.core.retention;

import cn.norlator.core.ProductId;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RetentionPolicyTest {
    @Test
    void expiryFollowsEachProductsRules() {
        var student = RetentionPolicy.defaults(ProductId.STUDENT);
        var caption = RetentionPolicy.defaults(ProductId.CAPTION);
        // A leap day shows how year-based retention lands when the target year has no 29 February.
        Instant leapDay = Instant.parse("2028-02-29T10:00:00Z");

        // Student raw material is kept one year; 2029 has no 29 February, so the expiry falls on
        // 28 February at the same time of day.
        assertEquals(Optional.of(Instant.parse("2029-02-28T10:00:00Z")),
                student.expiry(RetentionDataClass.STUDENT_RAW_MATERIAL, leapDay));
        // Caption audio is kept seven days: 29 February plus 7 days is 7 March 2028.
        assertEquals(Optional.of(Instant.parse("2028-03-07T10:00:00Z")),
                caption.expiry(RetentionDataClass.CAPTION_AUDIO, leapDay));
        // An empty result means the class has no expiry.
        assertEquals(Optional.empty(), student.expiry(RetentionDataClass.STUDENT_ANNUAL_ARCHIVE, leapDay));
        assertEquals(Optional.empty(), caption.expiry(RetentionDataClass.VOICEPRINT, leapDay));
        // The student policy refuses a caption data class.
        assertThrows(IllegalArgumentException.class, () -> student.expiry(RetentionDataClass.CAPTION_AUDIO, leapDay));
    }
}
