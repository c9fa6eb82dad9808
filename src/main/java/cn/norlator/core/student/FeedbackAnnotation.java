/*
 * Immutable feedback note tied to an artifact and locator, rejecting any missing or blank required
 * field at construction.
 */
package cn.norlator.core.student;

import java.time.Instant;

public record FeedbackAnnotation(String id, String artifactId, AssetLocator locator, String category,
        String comment, Instant createdAt, boolean resolved) {
    public FeedbackAnnotation {
        // resolved is the only field left unchecked.
        if (id == null || id.isBlank() || artifactId == null || artifactId.isBlank() || locator == null
                || category == null || category.isBlank() || comment == null || comment.isBlank() || createdAt == null) {
            throw new IllegalArgumentException("feedback annotation is invalid");
        }
    }
}
