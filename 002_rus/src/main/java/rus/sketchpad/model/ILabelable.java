package rus.sketchpad.model;

/**
 * An object that carries a label.
 */
public interface ILabelable extends ICanvasObject {

    public String getLabel();

    public void setLabel(String label);

    /**
     * Places the label near the given location, at the given distance from the object.
     */
    public void stickLabel(ILabelObject label, Vector2D location, double distance);
}
