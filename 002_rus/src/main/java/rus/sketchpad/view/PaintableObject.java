package rus.sketchpad.view;

/**
 * Receives changes of a space: moved, resized, or its transformation changed.
 */
public interface PaintableObject {

    public void spaceMoved();

    public void spaceResized();

    public void transformationChanged();
}
