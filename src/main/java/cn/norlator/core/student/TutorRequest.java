/*
 * A tutor question with its course and page context, validated on construction.
 */
package cn.norlator.core.student;

public record TutorRequest(
        String requestId,
        String courseId,
        String pageContext,
        String prompt,
        String userDraft,
        boolean declaredGraded) {

    public TutorRequest {
        SourceRef.requireOpaque(requestId, "requestId");
        SourceRef.requireOpaque(courseId, "courseId");
        SourceRef.requireText(pageContext, "pageContext", 80);
        SourceRef.requireText(prompt, "prompt", 10_000);
        // A missing draft becomes an empty string, so a request sent before any attempt is still
        // valid.
        userDraft = userDraft == null ? "" : userDraft;
    }
}
