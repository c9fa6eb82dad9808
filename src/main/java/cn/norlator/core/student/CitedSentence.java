/*
 * Pairs a sentence, checked by SourceRef.requireText with a 4000 limit, with one required
 * citation.
 */
package cn.norlator.core.student;

public record CitedSentence(String sentence, Citation citation) {
    public CitedSentence {
        SourceRef.requireText(sentence, "sentence", 4000);
        if (citation == null) {
            throw new IllegalArgumentException("every key sentence needs exactly one citation label");
        }
    }
}
