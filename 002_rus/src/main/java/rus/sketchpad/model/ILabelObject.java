/*
 * Read-only view of a label: the labelable object it belongs to, its text, placement and own
 * visibility.
 */
package rus.sketchpad.model;

import java.awt.geom.Rectangle2D;

/**
 * The label of a labelable object.
 */
public interface ILabelObject extends ICanvasObject {

    public ILabelable getParent();

    public String getLabelText();

    public Vector2D getOrigin();

    public Visibility getOwnVisibility();

    public Rectangle2D getBounds();
}
