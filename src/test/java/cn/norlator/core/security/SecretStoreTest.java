/*
 * Checks how a secret target name is built and that exists, which the in-memory store below does
 * not override, finds a secret case-insensitively by provider and closes the value it read.
 * MemoryStore keys raw characters by target name and records every SecretValue it hands out, so
 * the test can see that value was closed.
 */
package cn.norlator.core.security;

import cn.norlator.core.ProductId;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SecretStoreTest {
    @Test
    void existsClosesTheValueItReadUnderTheLowercasedTargetName() {
        var target = new SecretTarget("NorlaTor", ProductId.CAPTION, "DashScope", "Default");
        // Product and provider are lowercased in the name, while "NorlaTor" and "Default" keep
        // their case.
        assertEquals("NorlaTor/caption/dashscope/Default", target.targetName());

        var store = new MemoryStore();
        store.write(target, new SecretValue("sk-test".toCharArray()));
        // "DASHSCOPE" yields the same target name as "DashScope", so the stored secret is found.
        assertTrue(store.exists(new SecretTarget("NorlaTor", ProductId.CAPTION, "DASHSCOPE", "Default")));
        // exists read through read(), so the only value handed out must already be closed, and
        // reveal then throws.
        assertThrows(IllegalStateException.class, () -> store.handedOut.getFirst().reveal());
        // Another product gives a different target name, so nothing is found.
        assertFalse(store.exists(new SecretTarget("NorlaTor", ProductId.STUDENT, "DashScope", "Default")));

        // A slash in the provider is refused, so a provider cannot add an extra level to the
        // target name.
        var unsafe = assertThrows(IllegalArgumentException.class,
                () -> new SecretTarget("NorlaTor", ProductId.CAPTION, "dash/scope", "Default"));
        assertEquals("provider must be an opaque ASCII identifier", unsafe.getMessage());
    }

    private static final class MemoryStore implements SecretStore {
        /**
         * Keyed by target name, so two targets differing only in provider case share one entry.
         */
        private final Map<String, char[]> values = new HashMap<>();
        /**
         * Every value returned by read is kept here for later checks.
         */
        private final List<SecretValue> handedOut = new ArrayList<>();

        @Override
        public SecretStoreHealth health() {
            return SecretStoreHealth.healthy();
        }

        @Override
        public void write(SecretTarget target, SecretValue value) {
            // reveal returns a copy, so closing the caller's value does not wipe what is stored.
            values.put(target.targetName(), value.reveal());
        }

        @Override
        public Optional<SecretValue> read(SecretTarget target) {
            // The SecretValue constructor copies the characters, so closing the handed-out value
            // leaves the stored array intact; a missing name gives an empty Optional.
            return Optional.ofNullable(values.get(target.targetName())).map(chars -> {
                var value = new SecretValue(chars);
                handedOut.add(value);
                return value;
            });
        }

        @Override
        public boolean delete(SecretTarget target) {
            // True only when an entry existed under that name.
            return values.remove(target.targetName()) != null;
        }
    }
}
