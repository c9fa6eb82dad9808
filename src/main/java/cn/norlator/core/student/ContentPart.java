/*
 * Checks one ordered piece of an asset's extracted content, with confidence between 0 and 1, and
 * fills defaults for missing language and text.
 */
package cn.norlator.core.student;

/// Ordered unit of content within an asset; `locator` is required.
public record ContentPart(String id, String assetId, int ordinal, String kind, String language,
                          String extractedText, AssetLocator locator, String previewBlobId,
                          double confidence) {
    public ContentPart {
        if (id == null || id.isBlank() || assetId == null || assetId.isBlank() || ordinal < 0
                || kind == null || kind.isBlank() || locator == null || confidence < 0
                || confidence > 1) {
            throw new IllegalArgumentException("content part is invalid");
        }
        // "und" is the BCP 47 tag for an undetermined language, and missing text becomes an empty
        // string.
        language = language == null ? "und" : language;
        extractedText = extractedText == null ? "" : extractedText;
    }
}
