/*
 * Storage boundary for saving tasks and reading back the tasks that are still active.
 */
package cn.norlator.core.student;

import java.util.List;

public interface StudentTaskPort {
    void save(StudentTask task);

    List<StudentTask> activeTasks();
}
