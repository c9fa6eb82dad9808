/*
 * Checks the primary navigation of the two product definitions and that ProductDefinition refuses
 * any entry count outside four or five.
 */
package cn.norlator.core;

import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ProductDefinitionsTest {
    @Test
    void studentHasFiveEntriesCaptionFourAndOtherSizesAreRefused() {
        // STUDENT must list exactly these five ids in this order.
        assertEquals(List.of("today", "homework", "classroom", "gpa-risk", "course-materials"),
                ProductDefinitions.STUDENT.navigation().stream().map(NavigationItem::id).toList());
        // CAPTION must list exactly these four ids in this order.
        assertEquals(List.of("live-captions", "history", "vocabulary", "settings"),
                ProductDefinitions.CAPTION.navigation().stream().map(NavigationItem::id).toList());
        // 3 and 6 sit just outside the accepted range of four to five entries.
        for (int size : new int[] {3, 6}) {
            var entries = Collections.nCopies(size, new NavigationItem("today", "今天"));
            // The list holds repeated copies of one entry, and the asserted message shows the
            // refusal is about the entry count.
            var refused = assertThrows(IllegalArgumentException.class, () -> new ProductDefinition(
                    ProductId.STUDENT, "学业助手", "pkg", "dir", "db", entries));
            assertEquals("each product must expose four or five primary entries", refused.getMessage());
        }
    }
}
