/*
 * Unit of feature work with an id that can be started and cancelled.
 */
package cn.norlator.core.student;

public interface CancellableFeatureWork {
    String id();

    void start();

    void cancel();
}
