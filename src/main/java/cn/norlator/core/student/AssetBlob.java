/*
 * Metadata for a stored encrypted asset, keyed by the SHA-256 of its plaintext and checked on
 * construction.
 */
package cn.norlator.core.student;

public record AssetBlob(
    String id,
    String plaintextSha256,
    long plaintextSize,
    String encryptedRelativePath,
    String mediaType,
    int referenceCount,
    boolean quarantined
) {
    public AssetBlob {
        if (id == null || id.isBlank() || plaintextSha256 == null
            || !plaintextSha256.matches("[a-fA-F0-9]{64}")) {
            throw new IllegalArgumentException("blob identity is invalid");
        }
        if (plaintextSize < 0 || encryptedRelativePath == null || encryptedRelativePath.isBlank()
            || mediaType == null || mediaType.isBlank() || referenceCount < 1) {
            throw new IllegalArgumentException("blob metadata is invalid");
        }
    }

}
