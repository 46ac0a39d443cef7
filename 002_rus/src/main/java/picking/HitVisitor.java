package picking;

import rus.sketchpad.model.ICanvasObject;

/**
 * This interface indicates whether an object represents a hit based on some
 * criterion.
 */
public interface HitVisitor {
    /**
     * This call back is made for each object that may be a hit.
     * 
     * @param object
     *            the canvas object of interest
     */
    public void visit(ICanvasObject object);
}
