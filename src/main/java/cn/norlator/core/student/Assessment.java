/*
 * Weighted assessment under a rule version, validated on construction.
 */
package cn.norlator.core.student;

import java.math.BigDecimal;

public record Assessment(
    String id,
    String ruleVersionId,
    String name,
    BigDecimal weight,
    boolean graded
) {
    public Assessment {
        SourceRef.requireOpaque(id, "id");
        SourceRef.requireOpaque(ruleVersionId, "ruleVersionId");
        SourceRef.requireText(name, "name", 240);
        // Weight is a fraction in [0, 1] with both ends allowed; its scale is left as given, so
        // 0.5 and 0.50 remain unequal values.
        if (weight == null || weight.signum() < 0 || weight.compareTo(BigDecimal.ONE) > 0) {
            throw new IllegalArgumentException("weight must be between zero and one");
        }
    }

}
