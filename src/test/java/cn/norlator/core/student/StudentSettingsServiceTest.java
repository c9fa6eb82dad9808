/*
 * Checks StudentSettingsService, which loads StudentFeaturePreferences through a port and applies
 * them to a translation gate and a mail gate. The fake port records both gate states at the moment
 * it saves and can be made to throw. The tests show that an update switches both features off
 * before saving and turns on only what the new value allows after the save succeeds; a failed save
 * keeps the old value and leaves both gates off.
 */
package cn.norlator.core.student;

import cn.norlator.core.StudentFeaturePreferences;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StudentSettingsServiceTest {
    /**
     * The gates start opposite to the loaded value (true, false), so the assertions show that
     * construction applies the loaded preferences.
     */
    private final TranslationGate translation = new TranslationGate(false);
    private final MailGate mail = new MailGate(true);
    private final List<String> saves = new ArrayList<>();
    /**
     * JUnit creates a new instance for each test, so this flag starts false every time.
     */
    private boolean failSave;

    private final StudentPreferencesPort port = new StudentPreferencesPort() {
        @Override
        public StudentFeaturePreferences load() {
            return new StudentFeaturePreferences(true, false);
        }

        @Override
        public void save(StudentFeaturePreferences preferences) {
            saves.add(preferences + " translation=" + translation.enabled() + " mail=" + mail.enabled());
            if (failSave) {
                throw new IllegalStateException("disk full");
            }
        }
    };

    @Test
    void gatesFollowLoadedPreferencesAndAnUpdateStopsAFeatureBeforeSaving() throws Exception {
        var settings = new StudentSettingsService(port, translation, mail);
        assertTrue(translation.enabled());
        assertFalse(mail.enabled());

        var updated = new StudentFeaturePreferences(false, true);
        settings.update(updated);
        // Mail is still off during the save even though the new value enables it; it turns on only
        // after the save returns.
        assertEquals(List.of(updated + " translation=false mail=false"), saves);
        assertEquals(updated, settings.current());
        assertTrue(mail.enabled());
    }

    @Test
    void aFailedSaveKeepsTheOldValueAndLeavesNoFeatureOn() throws Exception {
        var settings = new StudentSettingsService(port, translation, mail);
        failSave = true;
        assertThrows(IllegalStateException.class, () -> settings.update(new StudentFeaturePreferences(false, true)));
        // The stored value stays the old one, yet translation, which that value enables, is left
        // off after the failure.
        assertEquals(new StudentFeaturePreferences(true, false), settings.current());
        assertFalse(translation.enabled());
        assertFalse(mail.enabled());
    }
}
