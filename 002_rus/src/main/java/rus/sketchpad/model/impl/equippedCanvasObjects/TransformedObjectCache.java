/*
 * Caches CacheEntry records per object, transform and type, in four maps kept in step. The
 * entriesByKey map holds every entry under its full CacheKey. The three per-type maps index one
 * entry per object for fast lookup without a transform. getOrCreate fills entriesByKey and one
 * index, remove drops an entry from both, and update rebuilds an index slot by scanning
 * entriesByKey.
 */
package rus.sketchpad.model.impl.equippedCanvasObjects;

import gnu.trove.THashMap;

import rus.sketchpad.model.ICanvasObject;

import geom.transformation.TransformationComponent;

public final class TransformedObjectCache {
    /**
     * Full index: CacheKey to CacheEntry, one entry per distinct object, transform instance and
     * type.
     */
    private final THashMap entriesByKey;
    /**
     * Per-type indexes from object to CacheEntry, one map each for T0, T1 and T2. Each holds at
     * most one entry per object.
     */
    private final THashMap t0Entries;
    private final THashMap t1Entries;
    private final THashMap t2Entries;

    /**
     * One reusable matcher shared by every update call, so update is not reentrant.
     */
    private final transient CacheKeyMatcher matcher;

    public TransformedObjectCache() {
        entriesByKey = new THashMap();
        t0Entries = new THashMap();
        t1Entries = new THashMap();
        t2Entries = new THashMap();
        matcher = new CacheKeyMatcher();
    }

    /**
     * Looks only at the per-type index, so the transform plays no part. For an object with entries
     * under two transforms, this returns the one the index points at.
     */
    public CacheEntry find(ICanvasObject object, ObjectAndTransform.Type type) {
        THashMap map = null;
        switch (type) {
            case T0:
                map = t0Entries;
                break;
            case T1:
                map = t1Entries;
                break;
            case T2:
                map = t2Entries;
                break;
            default:
                throw new IllegalArgumentException("Unknown type:" + type);
        }

        // Null when the object has no indexed entry of this type.
        return (CacheEntry) map.get(object);
    }

    public CacheEntry getOrCreate(final ICanvasObject object, final TransformationComponent tc,
                                  final ObjectAndTransform.Type type) {
        // A fresh key every call; lookup works because CacheKey equality compares the three parts
        // by reference.
        final CacheKey key = new CacheKey(object, tc, type);

        // Example: a second call with the same object, transform instance and type finds the first
        // entry and returns it unchanged.
        CacheEntry e = (CacheEntry) entriesByKey.get(key);
        if (e == null) {
            e = new CacheEntry(key);

            entriesByKey.put(key, e);

            // Only a newly created entry is indexed. It replaces any entry already indexed for
            // this object and type, which stays in entriesByKey.
            switch (type) {
                case T0:
                    t0Entries.put(object, e);
                    break;
                case T1:
                    t1Entries.put(object, e);
                    break;
                case T2:
                    t2Entries.put(object, e);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown type:" + type);
            }
        }
        return e;
    }

    /**
     * The entry is expected to belong to this cache; its stored key selects what to remove.
     */
    public void remove(final CacheEntry e) {
        entriesByKey.remove(e.getKey());
        final ObjectAndTransform.Type type = e.getKey().type;
        final ICanvasObject me = e.getObject();
        // The slot for the object is cleared even when it held another entry of the same type with
        // a different transform. Calling update afterwards points the slot at such a remaining
        // entry.
        switch (type) {
            case T0:
                t0Entries.remove(me);
                break;
            case T1:
                t1Entries.remove(me);
                break;
            case T2:
                t2Entries.remove(me);
                break;
            default:
                throw new IllegalArgumentException("Unknown type:" + type);
        }
    }

    /**
     * Points the per-type index of the object back at an entry for it and the type, if one is
     * left in the cache (after the indexed one was removed), whatever its transform. Returns it,
     * or null.
     */
    public CacheEntry update(final ICanvasObject object, final ObjectAndTransform.Type type) {
        matcher.reset(object, type);
        // Scans every entry, stopping at the first key with this object and type, so the time
        // grows with the cache size.
        entriesByKey.forEachEntry(matcher);
        final CacheEntry e = matcher.getMatchedEntry();
        // Drops the matcher's references to the object and entry so they are not held between
        // calls.
        matcher.reset(null, null);
        // With no match the index slot is left as it is.
        if (e != null) {
            switch (type) {
                case T0:
                    t0Entries.put(object, e);
                    break;
                case T1:
                    t1Entries.put(object, e);
                    break;
                case T2:
                    t2Entries.put(object, e);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown type:" + type);
            }
        }
        return e;
    }

    /**
     * Empties all four maps together so the indexes never point at entries missing from
     * entriesByKey.
     */
    public void clear() {
        entriesByKey.clear();
        t0Entries.clear();
        t1Entries.clear();
        t2Entries.clear();

        matcher.reset(null, null);
    }
}
