/*
 * Adds rubber-band selection to object selection. A left press where no object is found starts a
 * rectangle. Every other press, and the drag and release that follow it, go to the superclass. On
 * release the rectangle picks objects from the target frame that pass three filters: visibility
 * (hidden objects are let through when the sheet shows them), acceptance by their controller
 * within the rectangle, and the step's own filter.
 */
package rus.sketchpad.control.impl.fsm.steps;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import app.objectfilter.AndFilter;
import app.objectfilter.ControllerAcceptFilter;
import app.objectfilter.VisibilityFilter;
import rus.sketchpad.control.MouseEventUtils;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ModelHelpers;

/**
 * Object selection that also takes every accepted object inside a rectangle dragged out on empty
 * canvas; all of them are pushed and COMPLETED posted once.
 */
public class RectangleSelectStep extends ObjectSelectionStep
{
    private Point origin;

    public RectangleSelectStep(String name, String titleId, String cursorId, Class type)
    {
        super(name, titleId, cursorId, type);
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
        // Reset first, so that a press handled by the superclass never leaves a stale origin
        // behind to divert the next drag and release.
        origin = null;
        if (MouseEventUtils.isLeftButton(e) && findObjects(e.getPoint()).isEmpty())
            origin = e.getPoint();
        else
            super.mousePressed(e);
    }

    public void mouseDragged(MouseEvent e)
    {
        if (origin != null)
            getViewCanvas().setSelectionRect(rectangleTo(e.getPoint()));
        else
            super.mouseDragged(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        if (origin == null)
        {
            super.mouseReleased(e);
            return;
        }
        Rectangle rectangle = rectangleTo(e.getPoint());
        origin = null;
        getViewCanvas().clearSelectionRect();
        ISheet sheet = getSheet();
        List objects = ModelHelpers.findObjects(getTargetFrame().getObjects(), new AndFilter(
            new AndFilter(new VisibilityFilter(!sheet.getSettings().isShowHidden()),
                new ControllerAcceptFilter(sheet, getViewCanvas(), rectangle)), getActualFilter()));
        // When the rectangle catches nothing, the step posts no event and keeps waiting for
        // another press.
        if (objects.isEmpty())
            return;
        for (Iterator it = objects.iterator(); it.hasNext();)
            pushArgument(it.next());
        sendEvent(COMPLETED);
    }

    private Rectangle rectangleTo(Point end)
    {
        return new Rectangle(Math.min(origin.x, end.x), Math.min(origin.y, end.y),
            Math.abs(origin.x - end.x), Math.abs(origin.y - end.y));
    }
}
