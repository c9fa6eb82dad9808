/*
 * Holds one agent proposal: its action, title, payload, status, and creation and decision times,
 * with no validation.
 */
package cn.norlator.core.student;

import java.time.Instant;

public record AgentProposal(
    String id,
    AgentProposalAction action,
    String title,
    String payload,
    String status,
    Instant createdAt,
    Instant decidedAt
) {
}
