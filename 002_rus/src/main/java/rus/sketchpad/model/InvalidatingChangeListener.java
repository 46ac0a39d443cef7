package rus.sketchpad.model;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Marks the owning expression as changed and invalidates its owner on every change */
final class InvalidatingChangeListener implements ChangeListener
{
    final PropertyExpression owner;

    /**
     * Constructs new listener for the expression
     * @param owner expression
     */
    InvalidatingChangeListener(PropertyExpression owner)
    {
        super();
        this.owner = owner;
    }

    /**
     * Called when the observed source changes
     * @param e not used
     */
    public void stateChanged(ChangeEvent e)
    {
        // Sets the flags directly through package access; the event itself is ignored. The
        // expression's owner is then invalidated so it recomputes.
        owner.dirty = true;
        owner.scriptValid = true;
        owner.getOwner().invalidate();
    }
}
