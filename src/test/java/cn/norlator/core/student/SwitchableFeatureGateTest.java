/*
 * Checks the switchable feature gates through MailGate and TranslationGate. A disabled gate
 * refuses queueing and immediate dispatch. An enabled gate starts work only when the policy
 * supplier returns true, and refuses a work id it already holds. Disabling cancels queued, timer
 * and live work once each and leaves an empty snapshot.
 */
package cn.norlator.core.student;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SwitchableFeatureGateTest {
    private final List<String> calls = new ArrayList<>();

    @Test
    void workRunsOnlyWhileEnabledAndWithAnApprovingPolicy() {
        var mail = new MailGate(false);
        assertFalse(mail.enqueue(work("mail-1")));
        // The policy approves here, but the disabled gate still refuses and starts nothing.
        assertFalse(mail.dispatchNow(work("mail-2"), () -> true));

        var gate = new TranslationGate(true);
        assertTrue(gate.enqueue(work("queued-1")));
        // A refusing policy leaves queued-1 in the queue, so the next call with an approving
        // policy starts it.
        assertFalse(gate.startNext(() -> false));
        assertTrue(gate.startNext(() -> true));
        assertFalse(gate.dispatchNow(work("live-1"), () -> false));
        assertTrue(gate.dispatchNow(work("live-1"), () -> true));
        assertEquals(List.of("queued-1 start", "live-1 start"), calls);
        // live-1 is still held after its dispatch, so registering a timer with the same id is
        // refused.
        var duplicate = assertThrows(IllegalArgumentException.class, () -> gate.registerTimer(work("live-1")));
        assertEquals("work id already exists", duplicate.getMessage());
    }

    @Test
    void disablingCancelsAllWorkOnceAndClearsTokens() {
        var gate = new TranslationGate(true);
        gate.enqueue(work("queued-1"));
        gate.registerTimer(work("timer-1"));
        gate.dispatchNow(work("live-1"), () -> true);
        gate.rememberShortLivedToken("token-1");
        calls.clear();

        gate.setEnabled(false);
        // A second disable logs no further cancels.
        gate.setEnabled(false);
        // Cancels come in the order queued, timer, live.
        assertEquals(List.of("queued-1 cancel", "timer-1 cancel", "live-1 cancel"), calls);
        // All four counts are zero, even though a token was remembered before disabling.
        assertEquals(new FeatureGateSnapshot(false, 0, 0, 0, 0), gate.snapshot());
    }

    private CancellableFeatureWork work(String id) {
        return new CancellableFeatureWork() {
            @Override
            public String id() {
                return id;
            }

            @Override
            public void start() {
                calls.add(id + " start");
            }

            @Override
            public void cancel() {
                calls.add(id + " cancel");
            }
        };
    }
}
