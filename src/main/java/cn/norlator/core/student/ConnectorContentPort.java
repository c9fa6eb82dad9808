/*
 * Lists the parts of one connector source, such as the original message, its body and attachments,
 * and opens a part by content id as a stream. Both calls take a timeout and report failures as
 * ConnectorPort.ConnectorException, and the records check what crosses the port.
 */
package cn.norlator.core.student;

import java.io.InputStream;
import java.time.Duration;
import java.util.List;

/// Lists and opens the content of a connector source.
public interface ConnectorContentPort {
    enum ContentKind { ORIGINAL_MESSAGE, BODY, ATTACHMENT }

    record ContentSource(String stableSourceId, String title, String safeMetadataJson) {
        public ContentSource {
            if (stableSourceId == null || stableSourceId.isBlank() || title == null) {
                throw new IllegalArgumentException("connector content source is invalid");
            }
            // Missing metadata becomes an empty JSON object, so readers can parse it without a
            // null check.
            safeMetadataJson = safeMetadataJson == null ? "{}" : safeMetadataJson;
        }
    }

    record ContentDescriptor(String contentId, String fileName, String mediaType, long size, ContentKind kind) {
        public ContentDescriptor {
            // Every text field must be non-blank and kind present; size may be zero but not
            // negative.
            if (contentId == null || contentId.isBlank() || fileName == null || fileName.isBlank()
                    || mediaType == null || mediaType.isBlank() || size < 0 || kind == null) {
                throw new IllegalArgumentException("connector content descriptor is invalid");
            }
        }
    }

    List<ContentDescriptor> listContents(ContentSource source, Duration timeout)
            throws ConnectorPort.ConnectorException;

    InputStream openContent(ContentSource source, String contentId, Duration timeout)
            throws ConnectorPort.ConnectorException;
}
