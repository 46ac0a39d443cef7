package options;

import app.mr.CommonMR;

/**
 * The restrictions that a construction-defaults template gives the objects it makes, in the
 * order editable, selectable, movable, removable; it is saved and loaded as a CommonMR.
 */
public class ComponentOptions extends CommonMR {

    /**
     * The fifth flag has no reader in this program and is not kept.
     */
    public ComponentOptions(boolean editable, boolean selectable, boolean movable, boolean removable,
            boolean unused) {
        super(editable, selectable, movable, removable);
    }
}
