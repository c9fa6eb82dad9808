/*
 * Immutable per-course settings for cloud use, task-rule trust and recording consent, checked once
 * at construction so every instance already meets its rules; defaults builds the usual starting
 * state.
 */
package cn.norlator.core.student;

/** Per-course processing gate; recording authorization requires an explicit basis. */
public record CourseProcessingPolicy(
        String courseId,
        CloudPolicy cloudPolicy,
        boolean trustedTaskRules,
        boolean recordingAuthorized,
        String recordingAuthorizationBasis) {
    public enum CloudPolicy { LOCAL_ONLY, CLOUD_ALLOWED, ASK_EACH_TIME }

    /**
     * Rejects a blank course id or a missing cloud policy; a basis is demanded only when recording
     * is authorized, so an unauthorized policy may carry any basis, including null.
     */
    public CourseProcessingPolicy {
        if (courseId == null || courseId.isBlank() || cloudPolicy == null) {
            throw new IllegalArgumentException("course processing policy is invalid");
        }
        if (recordingAuthorized && (recordingAuthorizationBasis == null || recordingAuthorizationBasis.isBlank())) {
            throw new IllegalArgumentException("recording authorization requires a basis");
        }
    }

    /** Default: cloud processing allowed, task rules not trusted, recording not authorized. */
    public static CourseProcessingPolicy defaults(String courseId) {
        return new CourseProcessingPolicy(courseId, CloudPolicy.CLOUD_ALLOWED, false, false, null);
    }
}
