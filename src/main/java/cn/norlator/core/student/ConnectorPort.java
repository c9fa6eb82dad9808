/*
 * Describes an external source: identity, kind, capabilities, permission state, cursor-based batch
 * sync, and the resume, cancel and close hooks that ConnectorCoordinator calls. The records check
 * request and item shapes, and failures carry a safe code and a retry flag.
 */
package cn.norlator.core.student;

import java.time.Duration;
import java.time.Instant;
import java.util.EnumSet;
import java.util.List;

/// One external mail, course or calendar source.
public interface ConnectorPort extends AutoCloseable {
    enum Kind { LOCAL_MAIL, GRAPH, GMAIL, IMAP, BLACKBOARD, GOOGLE_CALENDAR, SLACK }
    enum Capability { METADATA, BODY, ATTACHMENT_ON_DEMAND, COURSE_ATTACHMENT_AUTO, APP_CREATED_CALENDAR }
    enum PermissionState { NOT_CONFIGURED, AUTHORIZING, GRANTED, EXPIRED, REVOKED, DENIED, ERROR }

    record SyncRequest(String cursor, int limit, Duration timeout, Instant requestedAt) {
        public SyncRequest {
            // Limit must be 1 to 1000, and timeout must be positive and at most 10 minutes, so 10
            // minutes passes and 10 minutes 1 second fails. A null cursor is allowed.
            if (limit < 1 || limit > 1000 || timeout == null || timeout.isNegative() || timeout.isZero()
                    || timeout.compareTo(Duration.ofMinutes(10)) > 0 || requestedAt == null) {
                throw new IllegalArgumentException("connector sync request is invalid");
            }
        }
    }

    record SourceItem(String stableSourceId, String sourceHash, String title, Instant observedAt,
                      String mediaType, long size, boolean attachmentAvailable, String safeMetadataJson) {
        public SourceItem {
            if (stableSourceId == null || stableSourceId.isBlank() || sourceHash == null
                    || !sourceHash.matches("[a-fA-F0-9]{64}") || title == null || observedAt == null
                    || mediaType == null || size < 0) {
                throw new IllegalArgumentException("connector source item is invalid");
            }
            safeMetadataJson = safeMetadataJson == null ? "{}" : safeMetadataJson;
        }
    }

    record SyncResult(String nextCursor, List<SourceItem> items, boolean complete, String safeWarningCode) {
        /**
         * Items are copied into an unmodifiable list; a null list or a null item throws.
         */
        public SyncResult { items = List.copyOf(items); }
    }

    final class ConnectorException extends Exception {
        private final String safeCode;
        private final boolean retryable;

        public ConnectorException(String safeCode, boolean retryable, Throwable cause) {
            // The safe code also serves as the exception message.
            super(safeCode, cause);
            this.safeCode = safeCode;
            this.retryable = retryable;
        }

        public ConnectorException(String safeCode, boolean retryable) {
            this(safeCode, retryable, null);
        }

        public String safeCode() { return safeCode; }
        public boolean retryable() { return retryable; }
    }

    String id();
    Kind kind();
    EnumSet<Capability> capabilities();
    PermissionState permissionState();

    /// Reads one batch of source items starting at the request's cursor.
    SyncResult sync(SyncRequest request) throws ConnectorException;

    /**
     * Does nothing by default; ConnectorCoordinator calls it when a connector is registered
     * enabled or switched on.
     */
    default void resume() {
    }

    /// Cancels this connector's ongoing work.
    void cancel();

    @Override
    void close();
}
