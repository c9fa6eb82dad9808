/*
 * Checks ConnectorCoordinator against fakes that log every lifecycle call into one shared list.
 * The fakes are registered with enabled flags, a disabled kind and an enabled kind are synced, and
 * the coordinator is closed. The exact order of the logged calls is then asserted.
 */
package cn.norlator.core.student;

import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ConnectorCoordinatorTest {
    /**
     * One shared request is enough, because the fakes ignore it.
     */
    private static final ConnectorPort.SyncRequest REQUEST =
            new ConnectorPort.SyncRequest(null, 50, Duration.ofSeconds(30), Instant.parse("2026-09-14T12:00:00Z"));

    @Test
    void connectorsFollowTheirFlagsAndOnlyEnabledKindsSync() throws Exception {
        var calls = new ArrayList<String>();
        var coordinator = new ConnectorCoordinator();
        coordinator.register(new FakeConnector("gmail-old", ConnectorPort.Kind.GMAIL, calls), true);
        coordinator.register(new FakeConnector("imap", ConnectorPort.Kind.IMAP, calls), false);
        coordinator.register(new FakeConnector("gmail", ConnectorPort.Kind.GMAIL, calls), true);

        // A disabled kind gives a CONNECTOR_DISABLED result without calling the connector's sync.
        // The log shows only "imap cancel" from registration.
        assertEquals(new ConnectorPort.SyncResult(null, List.of(), true, "CONNECTOR_DISABLED"),
                coordinator.sync(ConnectorPort.Kind.IMAP, REQUEST));
        // A second GMAIL registration closes the earlier one, so sync reaches the newer connector.
        // The fake returns its id as the next cursor, which shows which connector answered.
        assertEquals("gmail", coordinator.sync(ConnectorPort.Kind.GMAIL, REQUEST).nextCursor());
        coordinator.close();
        // This order is required: resume on each enabled registration, cancel on the disabled one,
        // close of the replaced connector at re-registration, then close of both remaining
        // connectors with gmail before imap.
        assertEquals(List.of("gmail-old resume", "imap cancel", "gmail-old close", "gmail resume", "gmail sync",
                "gmail close", "imap close"), calls);
    }

    /**
     * Each call is logged as "id verb". Sync always succeeds with no items, which keeps the
     * assertions about routing alone.
     */
    private record FakeConnector(String id, Kind kind, List<String> calls) implements ConnectorPort {
        @Override
        public EnumSet<Capability> capabilities() {
            return EnumSet.of(Capability.METADATA);
        }

        @Override
        public PermissionState permissionState() {
            return PermissionState.GRANTED;
        }

        @Override
        public SyncResult sync(SyncRequest request) {
            calls.add(id + " sync");
            return new SyncResult(id, List.of(), true, null);
        }

        @Override
        public void resume() {
            calls.add(id + " resume");
        }

        @Override
        public void cancel() {
            calls.add(id + " cancel");
        }

        @Override
        public void close() {
            calls.add(id + " close");
        }
    }
}
