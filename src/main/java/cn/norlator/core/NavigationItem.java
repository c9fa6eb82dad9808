/*
 * Immutable id and label pair for one navigation entry; the compact constructor rejects a null or
 * blank value in either field.
 */
package cn.norlator.core;

public record NavigationItem(String id, String label) {
    public NavigationItem {
        if (id == null || id.isBlank()) {
            throw new IllegalArgumentException("navigation id must not be blank");
        }
        if (label == null || label.isBlank()) {
            throw new IllegalArgumentException("navigation label must not be blank");
        }
    }
}
