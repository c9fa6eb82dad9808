/*
 * Derives and holds the absolute, normalized root folder, database file and working folders for
 * one product. Both factories build every child from the root. The compact constructor
 * re-normalizes each component and rejects any that falls outside the root, so hand-built
 * instances keep the same containment rule.
 */
package cn.norlator.core;

import java.nio.file.Path;
import java.util.Objects;

public record ProductPaths(
        Path root,
        Path database,
        Path logs,
        Path cache,
        Path audio,
        Path backupStaging
) {
    public ProductPaths {
        // Root is normalized first because within compares every other path against it.
        root = absolute(root);
        database = within(root, database);
        logs = within(root, logs);
        cache = within(root, cache);
        audio = within(root, audio);
        backupStaging = within(root, backupStaging);
    }

    public static ProductPaths fromLocalAppData(Path localAppData, ProductDefinition product) {
        Objects.requireNonNull(localAppData, "localAppData");
        Objects.requireNonNull(product, "product");

        Path root = absolute(localAppData)
                .resolve(product.dataDirectoryName())
                .normalize();
        return fromRoot(root, product);
    }

    public static ProductPaths fromRoot(Path root, ProductDefinition product) {
        Objects.requireNonNull(product, "product");
        Path normalizedRoot = absolute(root);
        return new ProductPaths(
                normalizedRoot,
                normalizedRoot.resolve(product.databaseFileName()),
                normalizedRoot.resolve("logs"),
                normalizedRoot.resolve("cache"),
                normalizedRoot.resolve("audio"),
                normalizedRoot.resolve("backup-staging")
        );
    }

    private static Path within(Path root, Path candidate) {
        Path path = absolute(candidate);
        // Path.startsWith compares whole name elements, so with root C:\data the candidate
        // C:\data\..\x normalizes to C:\x and is rejected, as is C:\database.
        if (!path.startsWith(root)) {
            throw new IllegalArgumentException("product path escapes its root");
        }

        return path;
    }

    /**
     * A relative path resolves against the working directory; null throws NullPointerException.
     */
    private static Path absolute(Path value) {
        return Objects.requireNonNull(value, "path").toAbsolutePath().normalize();
    }
}
