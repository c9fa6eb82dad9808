/*
 * Stores theme, density and whether the density choice was completed. Both modes must be non-null,
 * and defaults always picks the dark theme with caller-supplied density.
 */
package cn.norlator.core.appearance;

import java.util.Objects;

public record AppearancePreferences(
        ThemeMode themeMode,
        DensityMode densityMode,
        boolean densityChoiceCompleted
) {
    public AppearancePreferences {
        Objects.requireNonNull(themeMode, "themeMode");
        Objects.requireNonNull(densityMode, "densityMode");
    }

    public static AppearancePreferences defaults(
            DensityMode densityMode,
            boolean choiceCompleted
    ) {
        return new AppearancePreferences(ThemeMode.DARK, densityMode, choiceCompleted);
    }
}
