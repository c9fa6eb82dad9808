/*
 * Keeps the student's preferences and the translation and mail gates in step. The constructor
 * loads the saved preferences and applies both flags to the gates. The update method persists new
 * preferences and switches the gates around the save. Both public methods lock the service, so
 * current returns either the old or the new preferences, never a value set partway through an
 * update.
 */
package cn.norlator.core.student;

import cn.norlator.core.StudentFeaturePreferences;

public final class StudentSettingsService {
    private final StudentPreferencesPort preferencesPort;
    private final TranslationGate translationGate;
    private final MailGate mailGate;
    private StudentFeaturePreferences current;

    public StudentSettingsService(
            StudentPreferencesPort preferencesPort,
            TranslationGate translationGate,
            MailGate mailGate) throws Exception {
        this.preferencesPort = preferencesPort;
        this.translationGate = translationGate;
        this.mailGate = mailGate;
        this.current = preferencesPort.load();
        translationGate.setEnabled(current.translationEnabled());
        mailGate.setEnabled(current.mailEnabled());
    }

    public synchronized StudentFeaturePreferences current() {
        return current;
    }

    public synchronized void update(StudentFeaturePreferences updated) {
        // Gates being switched off are closed before saving, so their work stops even if save
        // throws. Gates being switched on open only after save returns.
        if (!updated.translationEnabled()) {
            translationGate.setEnabled(false);
        }
        if (!updated.mailEnabled()) {
            mailGate.setEnabled(false);
        }
        preferencesPort.save(updated);
        if (updated.translationEnabled()) {
            translationGate.setEnabled(true);
        }
        if (updated.mailEnabled()) {
            mailGate.setEnabled(true);
        }
        current = updated;
    }
}
