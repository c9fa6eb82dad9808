/*
 * Describes one product: its identity, the names used for storage, and its primary navigation of
 * four or five entries.
 */
package cn.norlator.core;

import java.util.List;

public record ProductDefinition(
        ProductId id,
        String displayName,
        String packageIdentity,
        String dataDirectoryName,
        String databaseFileName,
        List<NavigationItem> navigation
) {
    public ProductDefinition {
        // List.copyOf detaches the caller's list and throws on a null list or element before the
        // size check runs.
        navigation = List.copyOf(navigation);
        if (navigation.size() < 4 || navigation.size() > 5) {
            throw new IllegalArgumentException("each product must expose four or five primary entries");
        }
    }
}
