/*
 * Feature gate for translation work; all of its behaviour comes from SwitchableFeatureGate.
 */
package cn.norlator.core.student;

public final class TranslationGate extends SwitchableFeatureGate {
    public TranslationGate(boolean enabled) {
        super(enabled);
    }
}
