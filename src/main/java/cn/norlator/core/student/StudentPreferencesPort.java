/*
 * Loads and saves a student's feature preferences; only load declares checked exceptions.
 */
package cn.norlator.core.student;

import cn.norlator.core.StudentFeaturePreferences;

public interface StudentPreferencesPort {
    StudentFeaturePreferences load() throws Exception;

    void save(StudentFeaturePreferences preferences);
}
