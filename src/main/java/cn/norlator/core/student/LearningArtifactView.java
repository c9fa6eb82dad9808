/*
 * Immutable record holding one learning artifact's identity, content, status, source assets and
 * timestamps.
 */
package cn.norlator.core.student;

import java.time.Instant;
import java.util.List;

public record LearningArtifactView(
        String id,
        String courseId,
        LearningArtifactType type,
        String title,
        String content,
        String status,
        List<String> sourceAssetIds,
        Instant createdAt,
        Instant updatedAt) {
    /**
     * List.copyOf makes an unmodifiable copy and throws NullPointerException on a null list or
     * element.
     */
    public LearningArtifactView {
        sourceAssetIds = List.copyOf(sourceAssetIds);
    }
}
