/*
 * Canvas object for an area, built by AreaComponent under the area type id and name, either fresh
 * with a uid, label, style and view item, or read back from storage.
 */
package rus.sketchpad.model.impl.geom.cag;

import component.ObjectComponent;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.AreaStyle;

public class AreaObject extends ObjectComponent {
    public AreaObject(final AreaComponent factory, final String uid,
                      final String label, final AreaStyle style, final ViewItem item) {
        super(factory, AreaComponent.AREA_TYPE_ID, AreaComponent.NAME, uid, label, style, item);
    }

    public AreaObject(final AreaComponent factory, final StorageReader reader)
            throws StorageException {
        super(factory, AreaComponent.AREA_TYPE_ID, AreaComponent.NAME, reader);
    }
}
