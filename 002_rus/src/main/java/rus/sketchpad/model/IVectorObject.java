package rus.sketchpad.model;

/**
 * A vector drawn from an origin.
 */
public interface IVectorObject extends IGeomObject, ILabelable {

    public Vector2D getVector();

    public Vector2D getOrigin();
}
