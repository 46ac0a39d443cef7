package rus.sketchpad.model;

/**
 * An object placed at an origin.
 */
public interface ILocalizable {

    public Vector2D getOrigin();

    public void setOrigin(Vector2D origin);
}
