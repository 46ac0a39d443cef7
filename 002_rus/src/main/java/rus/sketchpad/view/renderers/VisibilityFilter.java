/*
 * Accepts an object only when it is valid and actually visible under the showHidden flag fixed at
 * construction.
 */
package rus.sketchpad.view.renderers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

final class VisibilityFilter implements ObjectFilter {
    final boolean showHidden;
    VisibilityFilter(boolean showHidden) {
        this.showHidden = showHidden;
    }
    public boolean evaluate(ICanvasObject object) {
        return object.getVisibility().isActuallyVisible(showHidden) && object.isValid();
    }
}
