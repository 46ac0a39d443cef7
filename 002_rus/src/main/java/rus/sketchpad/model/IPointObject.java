package rus.sketchpad.model;

/**
 * A point of the construction.
 */
public interface IPointObject extends IGeomObject, ILabelable {

    public Vector2D getVector();
}
