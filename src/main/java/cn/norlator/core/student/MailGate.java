package cn.norlator.core.student;

/**
 * Switchable gate for mail work, turned on or off by student settings.
 */
public final class MailGate extends SwitchableFeatureGate {
    /**
     * Only passes the enabled flag up to SwitchableFeatureGate.
     */
    public MailGate(boolean enabled) {
        super(enabled);
    }
}
