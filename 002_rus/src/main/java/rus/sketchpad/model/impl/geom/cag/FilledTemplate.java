/*
 * Storable template holding the style and view item that AreaComponent applies to every new or
 * copied area. It loads from storage under its own type id, which AreaComponent registers so load
 * can send it back here.
 */
package rus.sketchpad.model.impl.geom.cag;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.StorableCanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.AreaStyle;

/**
 * The annotation names a bundled resource for this template.
 */
@BundleKey(key = "/rus/sketchpad/model/impl/geom/cag/filled-template.xml")
public class FilledTemplate extends StorableCanvasObject {
    public static final String TYPE_ID = "filled-template";

    public FilledTemplate(final AreaStyle style, final ViewItem item) {
        super(style, item);
    }

    public FilledTemplate(final StorageReader reader) throws StorageException {
        super(reader);
    }

    public void setup(final ICanvasObject obj) {
        // Delegates to the superclass; AreaComponent.copy calls this on each new area.
        super.setup(obj);
    }

    public String getTypeID() {
        // Matches the id AreaComponent.load checks to route stored templates back here.
        return TYPE_ID;
    }

}
