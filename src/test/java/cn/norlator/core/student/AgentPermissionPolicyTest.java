/*
 * Checks three capability decisions of AgentPermissionPolicy and that no agent proposal action
 * maps to a blocked capability.
 */
package cn.norlator.core.student;

import cn.norlator.core.student.AgentPermissionPolicy.Capability;
import cn.norlator.core.student.AgentPermissionPolicy.Decision;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AgentPermissionPolicyTest {
    @Test
    void capabilitiesGetTheirDecisionAndNoProposalActionIsBlocked() {
        assertEquals(Decision.ALLOWED, AgentPermissionPolicy.decision(Capability.DRAFT_COMMUNICATION));
        assertEquals(Decision.CONFIRM_EACH_TIME, AgentPermissionPolicy.decision(Capability.SEND_COMMUNICATION));
        assertEquals(Decision.BLOCKED, AgentPermissionPolicy.decision(Capability.SUBMIT_ACADEMIC_WORK));
        // Every proposal action's capability must be allowed or need confirmation, so no proposal
        // can offer blocked work.
        assertTrue(Arrays.stream(AgentProposalAction.values())
                .noneMatch(action -> AgentPermissionPolicy.decision(action.capability()) == Decision.BLOCKED));
    }
}
