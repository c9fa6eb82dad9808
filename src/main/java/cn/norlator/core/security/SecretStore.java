/*
 * Defines storage for secrets addressed by SecretTarget, with a health check, write, read and
 * delete.
 */
package cn.norlator.core.security;

import java.util.Optional;

public interface SecretStore {
    SecretStoreHealth health();

    void write(SecretTarget target, SecretValue value);

    Optional<SecretValue> read(SecretTarget target);

    boolean delete(SecretTarget target);

    /**
     * Reads only to test for the secret and closes the value at once.
     */
    default boolean exists(SecretTarget target) {
        Optional<SecretValue> value = read(target);
        value.ifPresent(SecretValue::close);
        return value.isPresent();
    }
}
