/*
 * Trove visitor that scans a map of CacheKey to CacheEntry for the first key with a given object
 * and type, whatever its transform. It holds the search state in fields, so reset must come before
 * each scan and getMatchedEntry after it.
 */
package rus.sketchpad.model.impl.equippedCanvasObjects;

import gnu.trove.TObjectObjectProcedure;

import rus.sketchpad.model.ICanvasObject;

class CacheKeyMatcher implements TObjectObjectProcedure
{
    private ICanvasObject object;
    private ObjectAndTransform.Type type;
    private CacheEntry matchedEntry;

    public CacheKeyMatcher()
    {
        super();
    }

    public boolean matches(CacheKey key, CacheEntry value)
    {
        // Both checks are by reference; the key's transform is not compared.
        boolean found = key.object == this.object && key.type == this.type;
        if (found)
        {
            matchedEntry = value;
            // Returning false tells Trove's forEachEntry to stop, so only the first match in
            // iteration order is kept.
            return false;
        }
        return true;
    }

    /**
     * Also clears the previous match, so a scan with no hit leaves getMatchedEntry null.
     */
    public void reset(ICanvasObject object, ObjectAndTransform.Type type)
    {
        this.object = object;
        this.type = type;
        this.matchedEntry = null;
    }

    CacheEntry getMatchedEntry()
    {
        return matchedEntry;
    }

    public boolean execute(Object key, Object value)
    {
        return matches( (CacheKey)key, (CacheEntry)value);
    }
}
