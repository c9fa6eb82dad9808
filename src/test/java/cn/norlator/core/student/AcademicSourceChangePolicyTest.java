/*
 * Checks which decision AcademicSourceChangePolicy.decide gives for a new revision of an
 * assignment source, given the previous revision, the managed assignment and whether the source is
 * trusted. Each case varies one thing from a trusted, later, new-hash revision of the same title,
 * so each reason code can be told apart.
 */
package cn.norlator.core.student;

import cn.norlator.core.student.AcademicSourceChangePolicy.ChangeKind;
import cn.norlator.core.student.AcademicSourceChangePolicy.Decision;
import cn.norlator.core.student.AcademicSourceChangePolicy.DecisionType;
import cn.norlator.core.student.AcademicSourceChangePolicy.ManagedAssignment;
import cn.norlator.core.student.AcademicSourceChangePolicy.RevisionSnapshot;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AcademicSourceChangePolicyTest {
    /**
     * Due times are UTC instants; DUE and MOVED are three days apart.
     */
    private static final Instant DUE = Instant.parse("2026-10-02T03:59:00Z");
    private static final Instant MOVED = Instant.parse("2026-10-05T03:59:00Z");
    private static final Instant SEEN = Instant.parse("2026-09-20T12:00:00Z");
    /**
     * LATER is one minute after SEEN, so it counts as a newer observation.
     */
    private static final Instant LATER = SEEN.plusSeconds(60);
    /**
     * 64 hex characters, distinct from the earlier revision's hash.
     */
    private static final String NEW_HASH = "cd".repeat(32);
    private static final RevisionSnapshot EARLIER = revision("ab".repeat(32), "Essay 1", DUE, SEEN, true);
    /**
     * The managed assignment still has the title and due time of EARLIER, so it counts as not
     * edited.
     */
    private static final Optional<ManagedAssignment> UNTOUCHED =
            Optional.of(new ManagedAssignment("essay-1", "Essay 1", DUE, true));

    private final AcademicSourceChangePolicy policy = new AcademicSourceChangePolicy();

    @Test
    void aTrustedDeadlineChangeIsAppliedToAnUntouchedAssignment() {
        // The title text also differs here, yet the decision is still classed as a deadline
        // change.
        var incoming = revision(NEW_HASH, "Essay 1 due 2026-10-05", MOVED, LATER, true);
        assertEquals(new Decision(DecisionType.AUTO_APPLY, ChangeKind.DEADLINE_CHANGED, "TRUSTED_DEADLINE_CHANGE"),
                policy.decide(Optional.of(EARLIER), incoming, UNTOUCHED, true));
    }

    @Test
    void eachOtherChangeGetsItsOwnDecision() {
        // The hash differs from the earlier one only in letter case and is treated as the same
        // source, even though title, due time and trust all differ.
        assertEquals(new Decision(DecisionType.UNCHANGED, ChangeKind.NEW, "SAME_SOURCE_HASH"), policy.decide(
                Optional.of(EARLIER), revision("AB".repeat(32), "Essay 2", MOVED, LATER, false), UNTOUCHED, true));
        // With no earlier revision and no managed assignment, a trusted revision is applied as
        // new.
        assertEquals(new Decision(DecisionType.AUTO_APPLY, ChangeKind.NEW, "TRUSTED_INITIAL_SOURCE"),
                policy.decide(Optional.empty(), EARLIER, Optional.empty(), true));
        // The incoming revision is seen at the same time as the earlier one, not later, so it is
        // treated as out of order.
        assertEquals(new Decision(DecisionType.NEEDS_CONFIRMATION, ChangeKind.CONFLICT, "OUT_OF_ORDER_REVISION"),
                policy.decide(Optional.of(EARLIER), revision(NEW_HASH, "Essay 1", MOVED, SEEN, true), UNTOUCHED, true));
        // The managed due time no longer matches the earlier revision, so the assignment counts as
        // edited since then.
        var edited = Optional.of(new ManagedAssignment("essay-1", "Essay 1", MOVED.plusSeconds(3600), true));
        assertEquals(new Decision(DecisionType.NEEDS_CONFIRMATION, ChangeKind.CONFLICT,
                "ASSIGNMENT_EDITED_SINCE_LAST_REVISION"), policy.decide(Optional.of(EARLIER),
                revision(NEW_HASH, "Essay 1", MOVED, LATER, true), edited, true));
        // Same due time but a new title is a requirement change that needs confirmation.
        assertEquals(new Decision(DecisionType.NEEDS_CONFIRMATION, ChangeKind.REQUIREMENT_CHANGED,
                "TITLE_OR_REQUIREMENT_CHANGED"), policy.decide(Optional.of(EARLIER),
                revision(NEW_HASH, "Essay 2", DUE, LATER, true), UNTOUCHED, true));
        // The only difference from the trusted case is an untrusted revision, which needs
        // confirmation.
        assertEquals(new Decision(DecisionType.NEEDS_CONFIRMATION, ChangeKind.CONFLICT, "UNCERTAIN_OR_CROSS_SOURCE"),
                policy.decide(Optional.of(EARLIER), revision(NEW_HASH, "Essay 1", MOVED, LATER, false), UNTOUCHED, true));
    }

    private static RevisionSnapshot revision(String hash, String title, Instant due, Instant seen, boolean trusted) {
        // The due time is always present and the last flag is always false in these revisions.
        return new RevisionSnapshot(hash, title, Optional.of(due), seen, trusted, false);
    }
}
