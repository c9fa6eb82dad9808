/*
 * Locates the per-product data root under the Windows LOCALAPPDATA folder, failing fast when that
 * variable is missing or blank, and leaves path building to ProductPaths.
 */
package cn.norlator.core;

import java.nio.file.Path;

public final class AppDataDirectories {
    private AppDataDirectories() {
    }

    public static Path forProduct(ProductDefinition product) {
        String home = System.getenv("LOCALAPPDATA");
        if (home == null || home.isBlank()) {
            throw new IllegalStateException("LOCALAPPDATA is required on Windows");
        }

        return ProductPaths.fromLocalAppData(Path.of(home), product).root();
    }
}
