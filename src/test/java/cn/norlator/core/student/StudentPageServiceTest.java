/*
 * Checks that StudentPageService lists page titles in the same order as the labels of the STUDENT
 * navigation, that the "today" id gives the page titled 今天, and that an unknown id such as
 * "settings" throws IllegalArgumentException.
 */
package cn.norlator.core.student;

import cn.norlator.core.NavigationItem;
import cn.norlator.core.ProductDefinitions;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class StudentPageServiceTest {
    @Test
    void pagesFollowTheNavigationAndUnknownIdsAreRefused() {
        var pages = new StudentPageService();
        assertEquals(ProductDefinitions.STUDENT.navigation().stream().map(NavigationItem::label).toList(),
                pages.navigation().stream().map(StudentPageModel::title).toList());
        assertEquals("今天", pages.page("today").title());
        var unknown = assertThrows(IllegalArgumentException.class, () -> pages.page("settings"));
        assertEquals("unknown student page", unknown.getMessage());
    }
}
