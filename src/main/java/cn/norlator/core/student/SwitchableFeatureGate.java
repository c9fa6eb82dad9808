/*
 * Tracks cancellable work behind an on/off switch, in three maps (queued, timers and active) plus
 * short-lived token references. Work is accepted only while the gate is enabled, and each id must
 * be unique across the three work maps. Disabling the gate empties every map under the lock and
 * then cancels the removed work after the lock is released. Starting work moves it into active
 * while holding the lock, then calls start without the lock.
 */
package cn.norlator.core.student;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class SwitchableFeatureGate {
    /**
     * These maps keep insertion order, so startNext always takes the oldest queued item.
     */
    private final Map<String, CancellableFeatureWork> queued = new LinkedHashMap<>();
    private final Map<String, CancellableFeatureWork> timers = new LinkedHashMap<>();
    private final Map<String, CancellableFeatureWork> active = new LinkedHashMap<>();
    /**
     * Each reference is stored as its own value, so the map works as a set; it is emptied only on
     * disable.
     */
    private final Map<String, String> tokenReferences = new LinkedHashMap<>();
    private boolean enabled;

    protected SwitchableFeatureGate(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized boolean enabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        List<CancellableFeatureWork> cancelled;
        synchronized (this) {
            // Setting the value the gate already has does nothing and cancels nothing.
            if (this.enabled == enabled) {
                return;
            }
            this.enabled = enabled;
            if (enabled) {
                return;
            }
            // Example: with 2 queued items, 1 timer and 1 active item, cancel is called 4 times,
            // and snapshot already reports zero counts before the first cancel runs.
            cancelled = new ArrayList<>();
            cancelled.addAll(queued.values());
            cancelled.addAll(timers.values());
            cancelled.addAll(active.values());
            queued.clear();
            timers.clear();
            active.clear();
            tokenReferences.clear();
        }
        for (var item : cancelled) {
            try {
                item.cancel();
            } catch (RuntimeException ignored) {
                // The visible gate state has already stopped; provider cleanup is best effort.
            }
        }
    }

    public synchronized boolean enqueue(CancellableFeatureWork work) {
        return addIfEnabled(queued, work);
    }

    public synchronized boolean registerTimer(CancellableFeatureWork work) {
        return addIfEnabled(timers, work);
    }

    public synchronized boolean rememberShortLivedToken(String referenceId) {
        if (!enabled) {
            return false;
        }
        SourceRef.requireOpaque(referenceId, "referenceId");
        tokenReferences.put(referenceId, referenceId);
        return true;
    }

    public boolean dispatchNow(CancellableFeatureWork request, RemoteOperationPolicy policy) {
        Objects.requireNonNull(policy, "policy");
        synchronized (this) {
            // A policy that withholds approval is refused the same way as a disabled gate: the
            // method returns false and does not throw.
            if (!enabled || !policy.approvedForDispatch()) {
                return false;
            }
            requireUnique(request.id());
            active.put(request.id(), request);
        }
        try {
            // If start throws, the request is removed from active again and the exception reaches
            // the caller.
            request.start();
            return true;
        } catch (RuntimeException failure) {
            synchronized (this) {
                active.remove(request.id());
            }
            throw failure;
        }
    }

    public boolean startNext(RemoteOperationPolicy policy) {
        CancellableFeatureWork work;
        synchronized (this) {
            if (!enabled || !policy.approvedForDispatch() || queued.isEmpty()) {
                return false;
            }
            // The item moves from queued to active in one locked step.
            work = queued.values().iterator().next();
            queued.remove(work.id());
            active.put(work.id(), work);
        }
        try {
            work.start();
            return true;
        } catch (RuntimeException failure) {
            synchronized (this) {
                active.remove(work.id());
            }
            throw failure;
        }
    }

    /**
     * Removes only active entries and ignores unknown ids; timer entries stay until the gate is
     * disabled.
     */
    public synchronized void complete(String operationId) {
        active.remove(operationId);
    }

    public synchronized FeatureGateSnapshot snapshot() {
        return new FeatureGateSnapshot(enabled, queued.size(), timers.size(), active.size(), tokenReferences.size());
    }

    private boolean addIfEnabled(Map<String, CancellableFeatureWork> target, CancellableFeatureWork work) {
        Objects.requireNonNull(work, "work");
        if (!enabled) {
            return false;
        }
        requireUnique(work.id());
        target.put(work.id(), work);
        return true;
    }

    private void requireUnique(String id) {
        SourceRef.requireOpaque(id, "work id");
        // Checks only the three work maps, so a token reference may share an id with a work item.
        if (queued.containsKey(id) || timers.containsKey(id) || active.containsKey(id)) {
            throw new IllegalArgumentException("work id already exists");
        }
    }
}
