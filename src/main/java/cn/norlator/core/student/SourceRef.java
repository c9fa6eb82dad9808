package cn.norlator.core.student;

import java.util.regex.Pattern;

/**
 * A located source inside a stored asset; also holds the id and text checks the records share.
 */
public record SourceRef(String assetId, AssetLocator locator, SourceTier tier, String materialVersion,
                        boolean available) {
    /**
     * The whole value must match. Slashes, spaces and non-ASCII letters make it fail.
     */
    private static final Pattern OPAQUE = Pattern.compile("[A-Za-z0-9._-]{1,128}");

    public SourceRef {
        requireOpaque(assetId, "assetId");
        if (locator == null || tier == null) {
            throw new IllegalArgumentException("source locator and tier are required");
        }
        // A missing version becomes empty, which CitationPolicy refuses on a fresh citation.
        materialVersion = materialVersion == null ? "" : materialVersion;
    }

    /**
     * Accepts 1 to 128 letters, digits, dot, underscore or hyphen and returns the value.
     */
    public static String requireOpaque(String value, String name) {
        if (value == null || !OPAQUE.matcher(value).matches()) {
            throw new IllegalArgumentException(name + " must be an opaque identifier");
        }
        return value;
    }

    /**
     * Whitespace-only text is refused. The length counts UTF-16 chars, and the value is returned
     * untrimmed.
     */
    public static String requireText(String value, String name, int maxLength) {
        if (value == null || value.isBlank() || value.length() > maxLength) {
            throw new IllegalArgumentException(name + " must be 1 to " + maxLength + " characters");
        }
        return value;
    }
}
