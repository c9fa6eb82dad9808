/*
 * Normalizes a storage path and rejects it when its root is an E: drive, unless the build channel
 * system property selects commercial-beta. Otherwise the normalized path is returned for callers
 * to use.
 */
package cn.norlator.core;

import java.nio.file.Path;
import java.util.Locale;

/** Rejects storage paths on the retired E drive. */
public final class ReliableStoragePolicy {
    private ReliableStoragePolicy() {
    }

    public static Path requireAllowed(Path path, String purpose) {
        if (path == null) {
            throw new IllegalArgumentException("storage path is required");
        }
        Path normalized = path.toAbsolutePath().normalize();
        Path root = normalized.getRoot();
        // The E-drive guard applies to every build channel except commercial-beta.
        boolean personalMachinePolicy = !"commercial-beta"
                .equalsIgnoreCase(System.getProperty("academic.build.channel", ""));
        // The root check is case-insensitive, so e:\ is rejected too; a path with no root skips
        // the guard.
        if (personalMachinePolicy
                && root != null
                && root.toString().toUpperCase(Locale.ROOT).startsWith("E:")) {
            String label = purpose == null || purpose.isBlank() ? "该操作" : purpose.strip();
            throw new IllegalArgumentException(label + "不能使用已停用的 E 盘；请选择 C 盘，备份阶段可选择 D 盘");
        }
        return normalized;
    }
}
