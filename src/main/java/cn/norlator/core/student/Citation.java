/*
 * Ties each label to what it may claim: AI inferences carry no source or quote, while the other
 * labels need a source of a fitting tier and a quote span.
 */
package cn.norlator.core.student;

public record Citation(CitationLabel label, SourceRef source, String quoteSpan) {
    public Citation {
        if (label == null) throw new IllegalArgumentException("citation label is required");
        if (label == CitationLabel.AI_INFERENCE) {
            // Because && binds tighter, this rejects any source or any non-blank quote. A null or
            // blank quote is then normalized to an empty string.
            if (source != null || quoteSpan != null && !quoteSpan.isBlank()) {
                throw new IllegalArgumentException("AI inference cannot claim a source or quote");
            }
            quoteSpan = "";
        } else {
            if (source == null) throw new IllegalArgumentException("located citation requires a source");
            if (label == CitationLabel.COURSE_REQUIREMENT &&
                    source.tier() != SourceTier.COURSE_MATERIAL &&
                    source.tier() != SourceTier.INSTITUTION_OR_INSTRUCTOR_OFFICIAL) {
                throw new IllegalArgumentException("course requirement must use a course or institution source");
            }
            if (label == CitationLabel.EXTERNAL_SUPPLEMENT &&
                    source.tier() != SourceTier.TRUSTED_EXTERNAL_OFFICIAL) {
                throw new IllegalArgumentException("external supplement must use a trusted external source");
            }
            SourceRef.requireText(quoteSpan, "quoteSpan", 500);
        }
    }

    /**
     * Only a located citation whose source reports it is unavailable counts as stale, so AI
     * inferences never do.
     */
    public boolean stale() {
        return source != null && !source.available();
    }
}
