/*
 * Checks a course's ids as opaque references, and passes its code and title to
 * SourceRef.requireText with 80 and 240.
 */
package cn.norlator.core.student;

/// A course of an institution.
public record Course(String id, String institutionId, String courseCode, String title) {
    public Course {
        SourceRef.requireOpaque(id, "id");
        SourceRef.requireOpaque(institutionId, "institutionId");
        SourceRef.requireText(courseCode, "courseCode", 80);
        SourceRef.requireText(title, "title", 240);
    }
}
