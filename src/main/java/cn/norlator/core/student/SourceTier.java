package cn.norlator.core.student;

/**
 * Kind of authority a cited source carries.
 */
public enum SourceTier {
    /**
     * CitationPolicyTest builds asset ids from the ordinal, so reordering changes those ids.
     */
    COURSE_MATERIAL,
    INSTITUTION_OR_INSTRUCTOR_OFFICIAL,
    TRUSTED_EXTERNAL_OFFICIAL
}
