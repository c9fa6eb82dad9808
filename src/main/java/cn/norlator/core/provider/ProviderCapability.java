/*
 * Names the kinds of work a model can support; manifests filter candidates by it.
 */
package cn.norlator.core.provider;

public enum ProviderCapability {
    TRANSCRIPTION,
    TRANSLATION,
    TEXT_TUTOR,
    SEARCH,
    OCR,
    EMBEDDING_PLACEHOLDER,
    PRICING
}
