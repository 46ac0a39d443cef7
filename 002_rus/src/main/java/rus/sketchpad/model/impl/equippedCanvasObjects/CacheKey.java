/*
 * Identifies a cache entry by three parts, the canvas object, the transform component and the
 * ObjectAndTransform type. Equality compares all three by reference, so two value-equal transform
 * instances give two different keys.
 */
package rus.sketchpad.model.impl.equippedCanvasObjects;

import rus.sketchpad.model.ICanvasObject;

import geom.transformation.TransformationComponent;

public final class CacheKey {
    final ICanvasObject object;
    final TransformationComponent transform;
    final ObjectAndTransform.Type type;

    public CacheKey(final ICanvasObject object, final TransformationComponent transform, final ObjectAndTransform.Type type) {
        this.object = object;
        this.transform = transform;
        this.type = type;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof CacheKey)) return false;
        final CacheKey k = (CacheKey) obj;
        // Reference comparison on every field: the same object with another transform instance or
        // another type is a different key.
        return this.object == k.object && this.transform == k.transform && this.type == k.type;
    }

    @Override
    public int hashCode() {
        // Hashing only the object agrees with equals, since equal keys share the same object. All
        // keys for one object land in one hash bucket. The object must be non-null, because it is
        // dereferenced here.
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "(" + object + ", " + transform + ", " + type + ")";
    }
}
