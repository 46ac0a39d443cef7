package rus.sketchpad.model.impl.equippedCanvasObjects;

/**
 * Holds the kinds of entry that the transformed-object cache keeps per object.
 */
public final class ObjectAndTransform {
    private ObjectAndTransform() {
    }

    public enum Type {
        T0, T1, T2
    }
}
