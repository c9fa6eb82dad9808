/*
 * Decides what to do with a newly observed revision of an assignment source by comparing it with
 * the previous snapshot and the locally managed assignment. Checks run in a fixed order, so
 * earlier ones take precedence: identical hash, first sighting, out-of-order timestamp, no
 * actionable change, untrusted input, title change, then a deadline-only change. Only a trusted
 * first sighting with no local assignment, or a trusted deadline move on an untouched auto-managed
 * assignment, is auto-applied, and both need allowAutoApply.
 */
package cn.norlator.core.student;

import java.time.Instant;
import java.util.Locale;
import java.util.Optional;

public final class AcademicSourceChangePolicy {

    public enum DecisionType { RECORDED, UNCHANGED, AUTO_APPLY, NEEDS_CONFIRMATION }

    public enum ChangeKind { NEW, DEADLINE_CHANGED, REQUIREMENT_CHANGED, CONFLICT }

    public Decision decide(
        Optional<RevisionSnapshot> previous,
        RevisionSnapshot incoming,
        Optional<ManagedAssignment> current,
        boolean allowAutoApply) {
        // The Optionals themselves must be non-null; absence is expressed by an empty Optional.
        if (previous == null || incoming == null || current == null) {
            throw new IllegalArgumentException("source change input is required");
        }
        // Hashes compare case-insensitively, since the snapshot accepts upper- or lower-case hex
        // digits.
        if (previous.isPresent() && previous.get().sourceHash().equalsIgnoreCase(incoming.sourceHash())) {
            return new Decision(DecisionType.UNCHANGED, ChangeKind.NEW, "SAME_SOURCE_HASH");
        }
        if (previous.isEmpty()) {
            // A first sighting auto-applies only when no local assignment exists, auto-apply is
            // on, and the revision is authoritative, certain and dated; otherwise it is recorded.
            if (current.isEmpty() && allowAutoApply && eligible(incoming)) {
                return new Decision(DecisionType.AUTO_APPLY, ChangeKind.NEW, "TRUSTED_INITIAL_SOURCE");
            }
            return new Decision(
                DecisionType.RECORDED,
                ChangeKind.NEW,
                current.isPresent() ? "BASELINE_RECORDED_WITHOUT_OVERWRITE" : "SOURCE_RECORDED");
        }

        RevisionSnapshot earlier = previous.get();
        // An equal timestamp also counts as out of order.
        if (!incoming.observedAt().isAfter(earlier.observedAt())) {
            return new Decision(DecisionType.NEEDS_CONFIRMATION,
                ChangeKind.CONFLICT, "OUT_OF_ORDER_REVISION");
        }
        boolean dueDateChanged = !earlier.dueAt().equals(incoming.dueAt());
        // Titles are compared by their identity form, so filler words and date tokens in a title
        // do not count as a change.
        boolean titleChanged = !assignmentIdentity(earlier.title()).equals(assignmentIdentity(incoming.title()));
        if (!dueDateChanged && !titleChanged) {
            return new Decision(DecisionType.RECORDED, ChangeKind.NEW, "NON_ACTIONABLE_SOURCE_CHANGE");
        }
        // Reached only when the due date or title changed; a due date that disappears always lands
        // here, because an empty dueAt fails this check.
        if (incoming.uncertain() || !incoming.authoritative() || incoming.dueAt().isEmpty()) {
            return new Decision(DecisionType.NEEDS_CONFIRMATION,
                ChangeKind.CONFLICT, "UNCERTAIN_OR_CROSS_SOURCE");
        }
        if (titleChanged) {
            return new Decision(DecisionType.NEEDS_CONFIRMATION,
                ChangeKind.REQUIREMENT_CHANGED, "TITLE_OR_REQUIREMENT_CHANGED");
        }
        if (allowAutoApply && current.isPresent() && current.get().autoManaged()) {
            ManagedAssignment assignment = current.get();
            // The local assignment must still match the previous snapshot in title identity and
            // due date; if the earlier snapshot had no due date, orElse(null) never equals the
            // non-null local date, so the result is a conflict.
            if (assignmentIdentity(assignment.title()).equals(assignmentIdentity(earlier.title()))
                && assignment.dueAt().equals(earlier.dueAt().orElse(null))) {
                return new Decision(DecisionType.AUTO_APPLY, ChangeKind.DEADLINE_CHANGED,
                    "TRUSTED_DEADLINE_CHANGE");
            }
            return new Decision(DecisionType.NEEDS_CONFIRMATION, ChangeKind.CONFLICT,
                "ASSIGNMENT_EDITED_SINCE_LAST_REVISION");
        }
        return new Decision(DecisionType.NEEDS_CONFIRMATION,
            ChangeKind.DEADLINE_CHANGED, "CONFIRMED_OR_MANUAL_ASSIGNMENT");
    }

    private static boolean eligible(RevisionSnapshot revision) {
        return revision.authoritative() && !revision.uncertain() && revision.dueAt().isPresent();
    }

    /**
     * Lower-cases the title, blanks out words such as due or extended and date-like tokens of the
     * form 20yy-m-d or 20yy/m/d, then collapses the spaces, so "Essay 1 Extended" and "essay 1"
     * both give "essay 1".
     */
    private static String assignmentIdentity(String title) {
        return title.toLowerCase(Locale.ROOT)
            .replaceAll("\\b(?:due|deadline|extended|updated|revised|to|until)\\b", " ")
            .replaceAll("\\b20\\d{2}[-/]\\d{1,2}[-/]\\d{1,2}\\b", " ")
            .replaceAll("\\s+", " ")
            .strip();
    }

    public record RevisionSnapshot(
        String sourceHash,
        String title,
        Optional<Instant> dueAt,
        Instant observedAt,
        boolean authoritative,
        boolean uncertain) {

        public RevisionSnapshot {
            // Requires a 64-digit hex hash, a non-blank title, a non-null Optional for the due
            // date, and an observation time.
            if (sourceHash == null || !sourceHash.matches("[a-fA-F0-9]{64}") || title == null || title.isBlank()
                || dueAt == null || observedAt == null) {
                throw new IllegalArgumentException("source revision is invalid");
            }
        }

    }

    public record ManagedAssignment(String id, String title, Instant dueAt, boolean autoManaged) {

        public ManagedAssignment {
            if (id == null || id.isBlank() || title == null || title.isBlank() || dueAt == null) {
                throw new IllegalArgumentException("managed assignment is invalid");
            }
        }

    }

    public record Decision(DecisionType type, ChangeKind kind, String reasonCode) {

        public Decision {
            if (type == null || kind == null || reasonCode == null || reasonCode.isBlank()) {
                throw new IllegalArgumentException("source change decision is invalid");
            }
        }

    }
}
