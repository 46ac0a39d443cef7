package app.objectfilter;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Visibility;

/**
 * Filter for selecting {@link rus.sketchpad.model.ICanvasObject} with some {@link rus.sketchpad.model.Visibility} status.
 */
public class VisibilityFilter implements ObjectFilter {

    private final boolean visibleOnly;
    /**
     * Always false here, so SUPERHIDDEN objects are rejected whatever visibleOnly is.
     */
    private final boolean includeSuperHidden;

    /**
     * A filter for selecting visible-only or all objects. {@link rus.sketchpad.model.Visibility#SUPERHIDDEN} objects
     * are never accepted.
     *
     * @param visibleOnly true iff only visible objects should be accepted.
     */
    public VisibilityFilter(final boolean visibleOnly) {
        this.visibleOnly = visibleOnly;
        this.includeSuperHidden = false;
    }

    @Override
    public boolean evaluate(final ICanvasObject object) {
        Visibility visibility = object.getVisibility();
        // With visibleOnly false, every status except SUPERHIDDEN passes; with true, only VISIBLE
        // passes.
        return ((!visibleOnly || visibility == Visibility.VISIBLE)
                && (includeSuperHidden || (visibility != Visibility.SUPERHIDDEN)));
    }
}
