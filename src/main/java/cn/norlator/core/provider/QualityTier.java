/*
 * Names model quality levels; HIGH marks a request as high cost.
 */
package cn.norlator.core.provider;

public enum QualityTier {
    STANDARD,
    HIGH
}
