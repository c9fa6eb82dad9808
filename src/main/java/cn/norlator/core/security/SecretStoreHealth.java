/*
 * Reports whether a secret store is usable and why; healthy() uses the reason "available".
 */
package cn.norlator.core.security;

public record SecretStoreHealth(boolean available, String safeReason) {
    public static SecretStoreHealth healthy() {
        return new SecretStoreHealth(true, "available");
    }

    public static SecretStoreHealth unavailable(String safeReason) {
        return new SecretStoreHealth(false, safeReason);
    }
}
