/*
 * Holds an immutable list of provider models with publication and expiry times, and picks the
 * models that serve a region and capability. The constructor rejects anything but schema 1 and a
 * non-negative version. It also rejects an expiry that is not strictly after publication, and an
 * empty model list.
 */
package cn.norlator.core.provider;

import java.time.Instant;
import java.util.List;

public record ProviderManifest(
        int schemaVersion,
        long version,
        Instant publishedAt,
        Instant expiresAt,
        String minimumAppVersion,
        List<ProviderModel> models) {
    public ProviderManifest {
        if (schemaVersion != 1 || version < 0)
            throw new IllegalArgumentException("unsupported manifest schema or version");
        if (!expiresAt.isAfter(publishedAt))
            throw new IllegalArgumentException("manifest expiry must follow publication");
        models = List.copyOf(models);
        if (models.isEmpty()) throw new IllegalArgumentException("manifest must contain at least one model");
    }

    /**
     * Keeps manifest order and gives an empty list when nothing matches, so callers must handle
     * having no candidate.
     */
    public List<ProviderModel> candidates(ProviderRegion region, ProviderCapability capability) {
        return models.stream()
                .filter(m -> m.region() == region && m.supports(capability))
                .toList();
    }
}
