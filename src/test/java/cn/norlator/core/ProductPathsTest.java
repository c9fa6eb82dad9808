/*
 * Checks how product folders are derived from a local app data directory and that a path outside
 * the product root is refused.
 */
package cn.norlator.core;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ProductPathsTest {
    @Test
    void productFoldersSitUnderTheProductRoot(@TempDir Path localAppData) {
        var paths = ProductPaths.fromLocalAppData(localAppData, ProductDefinitions.STUDENT);
        // The root is the absolute app data path plus "NorlaTor\\StudentAssistant", built the same
        // way as ProductPaths builds it so both sides compare equal.
        Path root = localAppData.toAbsolutePath().resolve("NorlaTor\\StudentAssistant");
        // The order is root, database, logs, cache, audio, backup staging, matching the accessor
        // list below.
        assertEquals(List.of(root, root.resolve("student-assistant.db"), root.resolve("logs"),
                        root.resolve("cache"), root.resolve("audio"), root.resolve("backup-staging")),
                List.of(paths.root(), paths.database(), paths.logs(), paths.cache(), paths.audio(),
                        paths.backupStaging()));
    }

    @Test
    void forProductReadsLocalAppData() {
        // forProduct must give the same root as resolving against the LOCALAPPDATA environment
        // variable.
        assertEquals(Path.of(System.getenv("LOCALAPPDATA")).toAbsolutePath().resolve("NorlaTor\\CaptionAssistant"),
                AppDataDirectories.forProduct(ProductDefinitions.CAPTION));
    }

    @Test
    void aPathOutsideTheRootIsRefusedEvenWithASharedPrefix(@TempDir Path dir) {
        // "app2" shares the string prefix "app" with the root but is a sibling folder, so only a
        // comparison by path elements refuses it.
        Path root = dir.resolve("app");
        var refused = assertThrows(IllegalArgumentException.class, () -> new ProductPaths(root,
                dir.resolve("app2/student.db"), root.resolve("logs"), root.resolve("cache"),
                root.resolve("audio"), root.resolve("backup-staging")));
        // The database path is the only one outside the root, so the refusal must come from it.
        assertEquals("product path escapes its root", refused.getMessage());
    }
}
