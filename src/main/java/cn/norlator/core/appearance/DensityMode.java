/*
 * Three density levels, held by AppearancePreferences with a completion flag.
 */
package cn.norlator.core.appearance;

public enum DensityMode {
    COMPACT,
    STANDARD,
    FOCUS
}
