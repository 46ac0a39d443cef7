/*
 * Queue of deferred operations for DependencyChain2 that flushes its owner once the queue reaches
 * the shared threshold.
 */
package rus.sketchpad.model.dependencies.chainImplementations;

import java.util.ArrayList;

final class PendingOperations extends ArrayList {
    final DependencyChain2 owner;
    PendingOperations(DependencyChain2 owner) {
        super();
        this.owner = owner;
    }

    public boolean add(Runnable pendingTask) {
        super.add(pendingTask);
        // With the default of 32, the 32nd queued task triggers the flush, which runs every task
        // and empties this list.
        if (size() == DependencyChain2.flushThreshold) {
            owner.flushPending();
        }
        return true;
    }

    /**
     * Sends List.add through the threshold check; an argument that is not a Runnable fails the
     * cast with ClassCastException.
     */
    public boolean add(Object pendingTask) {
        return add((Runnable) pendingTask);
    }
}
