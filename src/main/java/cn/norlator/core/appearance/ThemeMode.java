/*
 * Three theme choices; AppearancePreferences.defaults selects DARK.
 */
package cn.norlator.core.appearance;

public enum ThemeMode {
    DARK,
    LIGHT,
    SYSTEM
}
