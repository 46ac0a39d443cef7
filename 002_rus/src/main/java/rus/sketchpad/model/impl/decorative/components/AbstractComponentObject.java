package rus.sketchpad.model.impl.decorative.components;

/**
 * Holds the kinds of update a component object can have pending.
 */
public abstract class AbstractComponentObject {
    private AbstractComponentObject() {
    }

    /**
     * Kinds of pending update, each including those declared before it: a reparse also restyles,
     * a restyle also lays out the size, and every kind but NONE invalidates the component.
     */
    public enum UpdateType {
        NONE, INVALIDATE, LAYOUT_SIZE, STYLE, REPARSE;

        public boolean includes(UpdateType other) {
            return ordinal() >= other.ordinal();
        }

        public UpdateType combine(UpdateType other) {
            return other != null && other.ordinal() > ordinal() ? other : this;
        }
    }
}
