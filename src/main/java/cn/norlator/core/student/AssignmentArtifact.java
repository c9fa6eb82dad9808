/*
 * Holds one versioned artifact of an assignment, linking an asset, its role and an optional parent
 * artifact.
 */
package cn.norlator.core.student;

import java.time.Instant;

public record AssignmentArtifact(String id, String assignmentId, String assetId, String role, int version,
                                 String parentArtifactId, Instant createdAt, boolean immutableSnapshot) {
    public AssignmentArtifact {
        // Ids, asset and role must be non-blank, version starts at 1, and createdAt is required.
        if (id == null || id.isBlank() || assignmentId == null || assignmentId.isBlank() ||
                assetId == null || assetId.isBlank() || role == null || role.isBlank() ||
                version < 1 || createdAt == null) {
            throw new IllegalArgumentException("assignment artifact is invalid");
        }
    }
}
