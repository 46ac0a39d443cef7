package restrictions;

import app.mr.CommonMR;
import rus.sketchpad.view.ViewItem;

/**
 * The restriction an object has unless told otherwise: everything allowed.
 */
public final class ModelRestrictionDefaults {
    private static final ModelRestrictionDefaults INSTANCE = new ModelRestrictionDefaults();

    private final CommonMR defaults = new CommonMR(true, true, true, true);

    private ModelRestrictionDefaults() {
    }

    public static ModelRestrictionDefaults getInstance() {
        return INSTANCE;
    }

    /**
     * A new restriction with the default permissions, for one object to own.
     */
    public ViewItem getRestrictions() {
        return defaults.clone();
    }

    public boolean isDefault(ViewItem item) {
        return item == null || defaults.sameAs(item);
    }
}
