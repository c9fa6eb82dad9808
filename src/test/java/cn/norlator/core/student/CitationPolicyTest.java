/*
 * Checks the label, tier and version rules of citations and CitationPolicy: validate returns valid
 * sentences unchanged, and resolveConflict prefers the course source over an external one.
 */
package cn.norlator.core.student;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CitationPolicyTest {
    /**
     * Page 4, paragraph 1, with no box.
     */
    private static final AssetLocator PAGE = new AssetLocator.Document(4, 1, null);
    private static final SourceRef SYLLABUS = source(SourceTier.COURSE_MATERIAL, "v3", true);
    private static final SourceRef REGULATOR = source(SourceTier.TRUSTED_EXTERNAL_OFFICIAL, "2026-01", true);

    private final CitationPolicy policy = new CitationPolicy();

    @Test
    void sentencesWithValidCitationsPassAndTheCourseWinsAConflict() {
        // A course requirement must cite course material, and an external supplement a trusted
        // external official source.
        var course = new Citation(CitationLabel.COURSE_REQUIREMENT, SYLLABUS, "Use APA 7.");
        var external = new Citation(CitationLabel.EXTERNAL_SUPPLEMENT, REGULATOR, "Use any style.");
        var sentences = List.of(new CitedSentence("引用格式用 APA 7。", course),
                new CitedSentence("AI 推断：先列提纲。", new Citation(CitationLabel.AI_INFERENCE, null, "")));
        assertEquals(sentences, policy.validate(sentences));
        // The course citation object itself wins, not a copy.
        assertSame(course, policy.resolveConflict(course, external));
    }

    @Test
    void tierLabelAndVersionRules() {
        // A course requirement may not cite an external official source.
        assertThrows(IllegalArgumentException.class,
                () -> new Citation(CitationLabel.COURSE_REQUIREMENT, REGULATOR, "quote"));
        // An external supplement may not cite course material.
        assertThrows(IllegalArgumentException.class,
                () -> new Citation(CitationLabel.EXTERNAL_SUPPLEMENT, SYLLABUS, "quote"));
        // An AI inference may not carry a source.
        assertThrows(IllegalArgumentException.class,
                () -> new Citation(CitationLabel.AI_INFERENCE, SYLLABUS, ""));
        // An empty sentence list is refused.
        assertThrows(IllegalArgumentException.class, () -> policy.validate(List.of()));

        // An institution or instructor source with an empty version and marked unavailable is
        // still accepted under the course requirement label.
        var stale = new Citation(CitationLabel.COURSE_REQUIREMENT,
                source(SourceTier.INSTITUTION_OR_INSTRUCTOR_OFFICIAL, "", false), "Late work loses 10%.");
        var sentences = List.of(new CitedSentence("迟交扣 10%。", stale));
        assertEquals(sentences, policy.validate(sentences));
    }

    private static SourceRef source(SourceTier tier, String version, boolean available) {
        // The asset id is "asset-" plus the tier ordinal, for example "asset-0", which passes the
        // opaque id check.
        return new SourceRef("asset-" + tier.ordinal(), PAGE, tier, version, available);
    }
}
