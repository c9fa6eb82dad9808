/*
 * Checks that a provider manifest picks candidates by region and capability, that a model prices
 * request quantities in minor units and rounds up, and which manifests and quantities are refused.
 * A picked candidate is also carried through a UsageEstimate into a ProviderRouteResult to confirm
 * the route stays the same model.
 */
package cn.norlator.core.provider;

import cn.norlator.core.ProductId;
import cn.norlator.core.budget.UsageEstimate;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProviderManifestTest {
    private static final Instant PUBLISHED = Instant.parse("2026-09-01T00:00:00Z");
    /**
     * The three models differ in one axis each: ASR_OVERSEAS only in region, MT_CN only in
     * capability, relative to ASR_CN.
     */
    private static final ProviderModel ASR_CN = model(ProviderId.DASHSCOPE, "paraformer-v2",
            ProviderRegion.MAINLAND_CHINA, ProviderCapability.TRANSCRIPTION);
    private static final ProviderModel ASR_OVERSEAS = model(ProviderId.OPENAI, "whisper-1",
            ProviderRegion.OVERSEAS, ProviderCapability.TRANSCRIPTION);
    private static final ProviderModel MT_CN = model(ProviderId.DASHSCOPE, "qwen-mt",
            ProviderRegion.MAINLAND_CHINA, ProviderCapability.TRANSLATION);

    @Test
    void aRequestIsRoutedToAMatchingCandidateAndCostedRoundingUp() {
        // Schema 1, version 7, valid for one day after publication; ASR_CN is listed second so the
        // match cannot come from list order alone.
        var manifest = new ProviderManifest(1, 7, PUBLISHED, PUBLISHED.plusSeconds(86_400), "0.1.0",
                List.of(ASR_OVERSEAS, ASR_CN, MT_CN));
        // The request asks for mainland transcription with 1.5 audio minutes and 0.2 requests.
        var request = new ProviderRouteRequest("op-1", ProductId.CAPTION, ProviderCapability.TRANSCRIPTION,
                ProviderRegion.MAINLAND_CHINA, QualityTier.STANDARD,
                Map.of(PricingUnit.AUDIO_MINUTE, new BigDecimal("1.5"), PricingUnit.REQUEST, new BigDecimal("0.2")),
                "caption-asr", true, true, true, false, false);

        var candidates = manifest.candidates(request.region(), request.capability());
        // Only ASR_CN matches: ASR_OVERSEAS has the wrong region and MT_CN the wrong capability.
        assertEquals(List.of(ASR_CN), candidates);
        // Each model charges 3 per audio minute and 10 per request, so 1.5 × 3 + 0.2 × 10 = 6.5,
        // which comes out as 7 rather than 6.
        long cost = candidates.getFirst().estimateMinor(request.quantities());
        assertEquals(7, cost);
        var estimate = new UsageEstimate(request.operationId(), request.product(), candidates.getFirst(),
                request.budgetBucket(), request.quantities(), cost, manifest.version(), false);
        // The route inside the result is taken from the estimate, so it must be the same model
        // that was costed.
        var result = new ProviderRouteResult(ProviderRouteStatus.EXECUTED, Optional.of(estimate.route()), null,
                List.of(ProviderGate.NETWORK_REGION_CAPABILITY), "ok");
        assertEquals(ASR_CN, result.route().orElseThrow());
        // The STANDARD request with the fourth flag off is not high cost; the next request, HIGH
        // tier with that flag on, is.
        assertFalse(request.highCost());
        assertTrue(new ProviderRouteRequest("op-2", ProductId.CAPTION, ProviderCapability.TRANSCRIPTION,
                ProviderRegion.MAINLAND_CHINA, QualityTier.HIGH, Map.of(), "caption-asr",
                true, true, true, true, false).highCost());
    }

    @Test
    void unpricedUnitsAndInvalidManifestsAreRefused() {
        // The model prices only audio minutes and requests, so any other unit is refused with its
        // name in the message.
        var unpriced = assertThrows(IllegalArgumentException.class,
                () -> ASR_CN.estimateMinor(Map.of(PricingUnit.OUTPUT_1K_TOKENS, BigDecimal.ONE)));
        assertEquals("manifest has no price for OUTPUT_1K_TOKENS", unpriced.getMessage());
        // Schema 2 is refused even with a valid expiry and model list.
        assertThrows(IllegalArgumentException.class, () -> manifest(2, PUBLISHED.plusSeconds(60), List.of(ASR_CN)));
        // An expiry equal to the publication time is refused.
        assertThrows(IllegalArgumentException.class, () -> manifest(1, PUBLISHED, List.of(ASR_CN)));
        // A manifest with no models is refused.
        assertThrows(IllegalArgumentException.class, () -> manifest(1, PUBLISHED.plusSeconds(60), List.of()));
    }

    private static ProviderManifest manifest(int schema, Instant expires, List<ProviderModel> models) {
        return new ProviderManifest(schema, 1, PUBLISHED, expires, "0.1.0", models);
    }

    /**
     * Every model made here is STANDARD tier, priced in CNY, and has one capability at the same
     * two prices.
     */
    private static ProviderModel model(ProviderId provider, String name, ProviderRegion region,
                                       ProviderCapability capability) {
        return new ProviderModel(provider, name, region, QualityTier.STANDARD, java.util.Currency.getInstance("CNY"),
                Set.of(capability), Map.of(PricingUnit.AUDIO_MINUTE, 3L, PricingUnit.REQUEST, 10L));
    }
}
