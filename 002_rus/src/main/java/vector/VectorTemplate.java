/*
 * Holds the presentation defaults that are applied to new vectors. It reports its own type id so
 * that VectorFactory.load can recreate it, and setup and save pass straight through to
 * StorableCanvasObject.
 */
package vector;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.storage.StorableCanvasObject;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.VectorStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/vectors/vector-template.xml")
public class VectorTemplate extends StorableCanvasObject {

    public static final String TYPE_ID = "vector-template";

    public VectorTemplate(VectorStyle vectorStyle, ViewItem viewItem) {
        super(vectorStyle, viewItem);    
    }

    public VectorTemplate(StorageReader in) throws StorageException {
        super(in);
    }

    public String getTypeID() {
        return TYPE_ID;
    }

    public void setup(ICanvasObject obj) {
        // VectorFactory.copy calls this to apply the defaults to a newly built VectorObject.
        super.setup(obj);
    }

    public void save(StorageWriter out) throws StorageException {
        super.save(out);
    }
}
