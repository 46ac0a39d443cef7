package geom;

import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.ViewItem;
import sheet.AbstractCanvasObject;

/**
 * Base of the geometric objects: a canvas object with a label. Each kind places its label
 * object itself (stickLabel).
 */
public abstract class AbstractGeomObject extends AbstractCanvasObject implements IGeomObject, ILabelable {
    /**
     * The label shown for the object; may be empty.
     */
    private String label;

    protected AbstractGeomObject(ICanvasObjectFactory factory, String typeId, String name, String uid, String label,
                                 ColorHolder style, ViewItem view) {
        super(factory, typeId, name, uid, style, view);
        // Made without a label, the object has an empty one, as when loaded without one.
        this.label = label == null ? "" : label;
    }

    /**
     * A missing label loads as "".
     */
    protected AbstractGeomObject(ICanvasObjectFactory factory, String typeId, String name, StorageReader reader)
            throws StorageException {
        super(factory, typeId, name, reader);
        label = reader.getChild("label").getString("");
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("label").putString(label);
    }
}
