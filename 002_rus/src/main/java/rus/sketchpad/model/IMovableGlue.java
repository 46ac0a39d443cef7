package rus.sketchpad.model;

/**
 * A glue that lets its owner be dragged; returns the displacement actually made.
 */
public interface IMovableGlue extends IGlue {

    public Vector2D move(Vector2D displacement);
}
