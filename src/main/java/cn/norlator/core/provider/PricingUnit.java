/*
 * Lists the usage units a model's prices and a request's usage quantities are keyed by.
 */
package cn.norlator.core.provider;

public enum PricingUnit {
    INPUT_1K_TOKENS,
    OUTPUT_1K_TOKENS,
    AUDIO_MINUTE,
    REQUEST
}
