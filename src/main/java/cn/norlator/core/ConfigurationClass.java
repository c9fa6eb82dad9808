/*
 * Enumerates three kinds of configuration material; no behaviour is attached here.
 */
package cn.norlator.core;

/** Classifies configuration material. */
public enum ConfigurationClass {
    COMMITTED_DEFAULT,
    USER_PREFERENCE,
    CREDENTIAL_REFERENCE
}
