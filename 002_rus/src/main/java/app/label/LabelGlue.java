package app.label;

import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IMovableGlue;

/**
 * Glue, which uses ILabelable owner instead of point.
 */
public interface LabelGlue extends IMovableGlue {

    /**
     * Return the parent.
     *
     * @return ILabelable the parent.
     */
    public ILabelable getParent();

    /**
     * Return the distance between parent and label.
     *
     * @return double
     */
    public double getDistance();

    /**
     * Set distance between parent and label.
     *
     * @param aDistance double
     */
    public void setDistance(double aDistance);
}
