package command;

import rus.sketchpad.model.ICanvasObject;

/**
 * Low-level command to change parent of one object.
 */
//mutable
public class SwapParentCommand implements Command {

    private final ICanvasObject target;
    /**
     * Index into the target's parents list; only that one parent slot is replaced.
     */
    private final int index;
    private ICanvasObject parent;

    public SwapParentCommand(ICanvasObject target, int index, ICanvasObject parent) {
        this.target = target;
        this.index = index;
        this.parent = parent;
    }

    /**
     * Swaps parent of target from original parent to 'somewhere else'.
     * Returns undo-command that swap parent of target from 'somewhere else' back to original parent.
     */
    public Command execute() {
        // The command swaps its stored parent with the current one and returns itself, so the same
        // instance alternates between do and undo.
        ICanvasObject undoParent = (ICanvasObject) target.getParents().get(index);
        target.setParent(index, parent);
        parent = undoParent;
        return this;
    }

    public boolean refersTo(Object object) {
        return target == object;
    }
}
