/*
 * Ends spinner editing when the overlay panel is pressed, then replays the press on the canvas
 * component.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class SpinnerPressListener extends MouseAdapter
{
    final SpinnerEditController owner;

    SpinnerPressListener(SpinnerEditController owner)
    {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        // finish editing and forward the press to the canvas
        MouseEvent t = SwingUtilities.convertMouseEvent(owner.panel, event, owner.activeCanvas.getComponent());
        owner.finishEditing(owner.activeCanvas);
        owner.activeCanvas.getComponent().dispatchEvent(t);
    }
}
