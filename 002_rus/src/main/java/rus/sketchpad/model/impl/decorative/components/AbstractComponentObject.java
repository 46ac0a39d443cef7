package rus.sketchpad.model.impl.decorative.components;

import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.ViewItem;
import sheet.AbstractCanvasObject;

/**
 * Base of the objects shown as Swing components, with the kinds of update they can have pending.
 */
public abstract class AbstractComponentObject extends AbstractCanvasObject {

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

    protected AbstractComponentObject(ICanvasObjectFactory factory, String typeId, String name, String uid,
                                      ColorHolder style, ViewItem view) {
        super(factory, typeId, name, uid, style, view);
    }

    protected AbstractComponentObject(ICanvasObjectFactory factory, String typeId, String name, StorageReader reader)
            throws StorageException {
        super(factory, typeId, name, reader);
    }
}
