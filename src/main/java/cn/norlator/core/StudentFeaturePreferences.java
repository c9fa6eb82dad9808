package cn.norlator.core;

/** Optional Student features, both enabled by default. */
public record StudentFeaturePreferences(boolean translationEnabled, boolean mailEnabled) {
    /**
     * Both optional features are enabled.
     */
    public static StudentFeaturePreferences defaults() {
        return new StudentFeaturePreferences(true, true);
    }
}
