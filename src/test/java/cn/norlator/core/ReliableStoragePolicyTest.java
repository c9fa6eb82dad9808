/*
 * Checks ReliableStoragePolicy.requireAllowed on an in-memory Windows file system with C and E
 * drives, with and without the commercial-beta build channel set. The channel is a system
 * property, so the test saves it first and restores it in finally to keep other tests unaffected.
 */
package cn.norlator.core;

import com.google.common.jimfs.Configuration;
import com.google.common.jimfs.Jimfs;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ReliableStoragePolicyTest {
    private static final String CHANNEL = "academic.build.channel";

    @Test
    void eDriveIsRefusedUnlessTheChannelIsCommercialBeta() throws IOException {
        String saved = System.getProperty(CHANNEL);
        // Jimfs gives Windows path rules and an E: root on any host, so drive letters can be
        // checked without real drives.
        try (FileSystem windows = Jimfs.newFileSystem(
                Configuration.windows().toBuilder().setRoots("C:\\", "E:\\").build())) {
            Path onE = windows.getPath("E:\\NorlaTor\\student-assistant.db");
            // With no channel set, the E drive must be refused.
            System.clearProperty(CHANNEL);
            var refused = assertThrows(IllegalArgumentException.class,
                    () -> ReliableStoragePolicy.requireAllowed(onE, " 备份 "));
            // The label is passed with surrounding spaces yet appears trimmed at the start of the
            // message.
            assertEquals("备份不能使用已停用的 E 盘；请选择 C 盘，备份阶段可选择 D 盘", refused.getMessage());
            // An allowed path comes back normalized: "C:\data\logs\..\a.db" loses "logs\.." and
            // becomes "C:\data\a.db".
            assertEquals(windows.getPath("C:\\data\\a.db"),
                    ReliableStoragePolicy.requireAllowed(windows.getPath("C:\\data\\logs\\..\\a.db"), "数据库"));

            // The commercial-beta channel lifts the E drive refusal, and the path is returned as
            // given.
            System.setProperty(CHANNEL, "commercial-beta");
            assertEquals(onE, ReliableStoragePolicy.requireAllowed(onE, "备份"));
            // A null path is refused even on the commercial-beta channel.
            assertThrows(IllegalArgumentException.class, () -> ReliableStoragePolicy.requireAllowed(null, "备份"));
        } finally {
            // A property that was absent before the test is cleared again rather than set to null,
            // which System.setProperty rejects.
            if (saved == null) {
                System.clearProperty(CHANNEL);
            } else {
                System.setProperty(CHANNEL, saved);
            }
        }
    }
}
