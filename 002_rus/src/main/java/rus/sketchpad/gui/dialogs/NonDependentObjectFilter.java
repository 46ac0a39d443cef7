package rus.sketchpad.gui.dialogs;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

/**
 * Accepts the objects that may become parents of the edited object: neither the object itself nor
 * any object that depends on it.
 */
public class NonDependentObjectFilter implements ObjectFilter {
    private final ICanvasObject root;

    public NonDependentObjectFilter(ICanvasObject root) {
        this.root = root;
    }

    public boolean evaluate(ICanvasObject object) {
        return object != root && !object.doesDependOn(root);
    }
}
