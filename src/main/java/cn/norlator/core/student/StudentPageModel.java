package cn.norlator.core.student;

import java.util.List;

/**
 * Content of one student page: title, summary, section names and screen-reader text.
 */
public record StudentPageModel(String id, String title, String summary, List<String> sections,
                               String accessibleDescription) {
    public StudentPageModel {
        // The copy cannot be modified later. A null list or a null element throws.
        sections = List.copyOf(sections);
    }
}
