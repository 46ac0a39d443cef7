package command;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;

/**
 * Low-level command to move a directly movable object (a label, a free point, a frame).
 */
//immutable
public class MoveLabelChange implements Command {

    private final ICanvasObject object;
    private final Vector2D displacement;

    public MoveLabelChange(ICanvasObject object, Vector2D displacement) {
        this.object = object;
        this.displacement = displacement;
    }

    /**
     * Moves the object; the undo command moves it back by the displacement actually made.
     */
    public Command execute() {
        Vector2D moved = object.move(displacement);
        if (moved == null) {
            moved = displacement;
        }
        return new MoveLabelChange(object, moved.mul(-1d));
    }

    public boolean refersTo(Object object) {
        return this.object == object;
    }
}
