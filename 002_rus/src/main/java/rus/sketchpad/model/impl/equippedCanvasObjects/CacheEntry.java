/*
 * Cache record for one canvas object under one transform and one type. It keeps the immutable key
 * it was filed under in TransformedObjectCache and a dependency tracker of its own, created with
 * the entry and handed out by getDependencyTracker.
 */
package rus.sketchpad.model.impl.equippedCanvasObjects;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.dependencies.DependencyAware;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyTrackerImpl;
import rus.sketchpad.model.dependencies.DependencyType;

public final class CacheEntry implements DependencyAware {
    private final CacheKey key;
    private final DependencyTrackerImpl dependencyTracker;
    private transient boolean dirty;

    /**
     * Package-private, so entries are made only within this package, as
     * TransformedObjectCache.getOrCreate does.
     */
    CacheEntry(final CacheKey key) {
        super();
        dirty = true; //dirty by default

        this.key = key;
        // Each entry gets its own tracker, built around this entry and never replaced.
        dependencyTracker = new DependencyTrackerImpl(this);
    }

    CacheKey getKey() {
        return key;
    }

    /**
     * Invalidation notices reaching the entry are ignored; no state changes here.
     */
    public void hierarchyInvalidated(final DependencyType type, final DependencyTracker dependent) {
    }

    public DependencyTracker getDependencyTracker() {
        return dependencyTracker;
    }

    public ICanvasObject getObject() {
        return key.object;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
