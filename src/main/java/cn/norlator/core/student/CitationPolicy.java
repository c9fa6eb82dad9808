/*
 * Checks a non-empty batch of cited sentences and settles a clash between a course requirement and
 * an external supplement.
 */
package cn.norlator.core.student;

import java.util.List;

public final class CitationPolicy {
    public List<CitedSentence> validate(List<CitedSentence> sentences) {
        if (sentences == null || sentences.isEmpty()) {
            throw new IllegalArgumentException("at least one cited sentence is required");
        }
        for (CitedSentence item : sentences) {
            Citation citation = item.citation();
            // Stale located citations are skipped, so their material version goes unchecked. Every
            // other citation with a source needs a non-blank version.
            if (citation.label() != CitationLabel.AI_INFERENCE && citation.stale()) continue;
            if (citation.source() != null && citation.source().materialVersion().isBlank()) {
                throw new IllegalArgumentException("source material version is required");
            }
        }
        return List.copyOf(sentences);
    }

    /**
     * Only the two labels are checked, and the course requirement always wins.
     */
    public Citation resolveConflict(Citation courseRequirement, Citation externalSupplement) {
        if (courseRequirement.label() != CitationLabel.COURSE_REQUIREMENT ||
                externalSupplement.label() != CitationLabel.EXTERNAL_SUPPLEMENT) {
            throw new IllegalArgumentException("conflict resolution requires course and external citations");
        }
        return courseRequirement;
    }
}
