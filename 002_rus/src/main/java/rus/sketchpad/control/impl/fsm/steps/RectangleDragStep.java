/*
 * Keeps the point where the left button went down, shows the rectangle from it to the pointer on
 * the view canvas while dragging, and on release pushes that rectangle as the step's argument and
 * posts COMPLETED. Both start and end clear the press point, so a drag never carries over from an
 * earlier run of the step.
 */
package rus.sketchpad.control.impl.fsm.steps;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import rus.sketchpad.control.MouseEventUtils;
import rus.sketchpad.control.impl.fsm.BaseStep;

/**
 * Step that yields a screen Rectangle: the one dragged out with the left button, or an empty one at
 * the point of a plain click.
 */
public class RectangleDragStep extends BaseStep
{
    private Point origin;

    public RectangleDragStep(String name, String titleId, String cursorId)
    {
        super(name, titleId, cursorId);
    }

    public void start()
    {
        super.start();
        origin = null;
    }

    public void end()
    {
        origin = null;
        if (isInteractiveMode())
            getViewCanvas().clearSelectionRect();
        super.end();
    }

    public void mousePressed(MouseEvent e)
    {
        if (MouseEventUtils.isLeftButton(e))
            origin = e.getPoint();
    }

    public void mouseDragged(MouseEvent e)
    {
        if (origin != null)
            getViewCanvas().setSelectionRect(rectangleTo(e.getPoint()));
    }

    public void mouseReleased(MouseEvent e)
    {
        if (origin != null)
        {
            Rectangle rectangle = rectangleTo(e.getPoint());
            // Cleared before the event is posted, so a later release with no new press pushes
            // nothing.
            origin = null;
            getViewCanvas().clearSelectionRect();
            pushArgument(rectangle);
            sendEvent(COMPLETED);
        }
    }

    private Rectangle rectangleTo(Point end)
    {
        // For a press at (30,10) and a release at (10,40) this gives x=10, y=10, width=20,
        // height=30, so a drag in any direction yields a non-negative size.
        return new Rectangle(Math.min(origin.x, end.x), Math.min(origin.y, end.y),
            Math.abs(origin.x - end.x), Math.abs(origin.y - end.y));
    }
}
