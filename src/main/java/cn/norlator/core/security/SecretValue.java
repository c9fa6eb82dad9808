package cn.norlator.core.security;

import java.util.Arrays;

/**
 * A secret held as characters; close() overwrites them and later reveals fail.
 */
public final class SecretValue implements AutoCloseable {
    private final char[] value;
    private boolean closed;

    public SecretValue(char[] value) {
        // Keeps its own copy, so close() clears only this copy. The caller's array is left as it
        // was.
        this.value = value.clone();
    }

    public synchronized char[] reveal() {
        if (closed) {
            throw new IllegalStateException("secret value is closed");
        }
        // Returns a fresh copy. Copies handed out earlier are not cleared by close().
        return value.clone();
    }

    @Override
    public synchronized void close() {
        Arrays.fill(value, '\0');
        closed = true;
    }
}
