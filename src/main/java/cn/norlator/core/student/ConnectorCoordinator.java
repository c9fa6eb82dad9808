/*
 * Holds at most one connector per kind plus an enabled flag, and keeps each connector in step with
 * that flag by calling resume or cancel. Every state change runs under the instance lock, while
 * sync takes the lock only to look up the connector. close shuts every connector and empties both
 * maps.
 */
package cn.norlator.core.student;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/// Registers connectors by kind and tracks which of them are enabled.
public final class ConnectorCoordinator implements AutoCloseable {
    private final Map<ConnectorPort.Kind, ConnectorPort> connectors = new EnumMap<>(ConnectorPort.Kind.class);
    private final Map<ConnectorPort.Kind, Boolean> enabled = new EnumMap<>(ConnectorPort.Kind.class);

    public synchronized void register(ConnectorPort connector, boolean initiallyEnabled) {
        Objects.requireNonNull(connector, "connector");
        // Registering a kind again closes the connector it replaces, and the new initial flag
        // overrides any earlier setEnabled.
        var previous = connectors.put(connector.kind(), connector);
        if (previous != null) {
            previous.close();
        }
        enabled.put(connector.kind(), initiallyEnabled);
        if (initiallyEnabled) {
            connector.resume();
        } else {
            connector.cancel();
        }
    }

    public synchronized void setEnabled(ConnectorPort.Kind kind, boolean value) {
        // The flag is stored even for an unregistered kind, but a later register overwrites it
        // with its own value.
        enabled.put(kind, value);
        if (connectors.containsKey(kind)) {
            if (value) {
                connectors.get(kind).resume();
            } else {
                connectors.get(kind).cancel();
            }
        }
    }

    public synchronized boolean enabled(ConnectorPort.Kind kind) {
        return enabled.getOrDefault(kind, false);
    }

    public synchronized Optional<ConnectorPort> connector(ConnectorPort.Kind kind) {
        return Optional.ofNullable(connectors.get(kind));
    }

    /// Returns an empty, complete result when the connector is disabled or not registered.
    public ConnectorPort.SyncResult sync(ConnectorPort.Kind kind, ConnectorPort.SyncRequest request)
            throws ConnectorPort.ConnectorException {
        ConnectorPort connector;
        // Only the lookup is locked, so a slow sync does not hold up register, setEnabled or other
        // kinds' syncs.
        synchronized (this) {
            connector = connectors.get(kind);
            if (!enabled.getOrDefault(kind, false) || connector == null) {
                // The result has a null cursor and the CONNECTOR_DISABLED warning code, which sets
                // it apart from a real empty batch.
                return new ConnectorPort.SyncResult(null, List.of(), true, "CONNECTOR_DISABLED");
            }
        }
        return connector.sync(request);
    }

    @Override
    public synchronized void close() {
        connectors.values().forEach(ConnectorPort::close);
        connectors.clear();
        enabled.clear();
    }
}
