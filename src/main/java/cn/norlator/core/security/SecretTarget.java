/*
 * Names one stored secret by publisher, product, provider and profile. Each text segment must be 1
 * to 64 ASCII letters, digits, dots, underscores or hyphens. The parts are joined into a
 * slash-separated target name.
 */
package cn.norlator.core.security;

import cn.norlator.core.ProductId;

import java.util.Objects;
import java.util.regex.Pattern;

public record SecretTarget(String publisher, ProductId product, String provider, String profileId) {
    private static final Pattern SAFE_SEGMENT = Pattern.compile("[A-Za-z0-9._-]{1,64}");

    public SecretTarget {
        publisher = requireSafe(publisher, "publisher");
        product = Objects.requireNonNull(product, "product");
        provider = requireSafe(provider, "provider");
        profileId = requireSafe(profileId, "profileId");
    }

    /**
     * Product and provider are lowercased; publisher and profileId keep their case. Since no
     * segment can hold a slash, each name splits back into exactly four parts.
     */
    public String targetName() {
        return publisher + "/" + product.name().toLowerCase()
                + "/" + provider.toLowerCase() + "/" + profileId;
    }

    private static String requireSafe(String value, String name) {
        if (value == null || !SAFE_SEGMENT.matcher(value).matches()) {
            throw new IllegalArgumentException(name + " must be an opaque ASCII identifier");
        }
        return value;
    }
}
