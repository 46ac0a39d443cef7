package rus.sketchpad.control.impl.fsm.steps;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import app.objectfilter.AndFilter;
import app.objectfilter.ObjectFilter;
import app.objectfilter.TypeFilter;
import picking.SortedHitCollector;
import rus.sketchpad.control.MouseEventUtils;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.FormatType;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;

/**
 * Step that picks one object the filter accepts: the objects under the pointer are highlighted
 * while it moves, and a press takes the nearest one. The picked object is pushed and COMPLETED
 * posted.
 */
public class ObjectSelectionStep extends BaseStep
{
    private static final ObjectFilter NOT_FRAME = new NotFrameFilter();

    private final ObjectFilter filter;
    private boolean treatReleaseAsPressed = true;
    private boolean mayChooseFrame;
    private boolean dragged;

    public ObjectSelectionStep(String name, String titleId, String cursorId, ObjectFilter filter)
    {
        super(name, titleId, cursorId);
        this.filter = filter;
    }

    public ObjectSelectionStep(String name, String titleId, String cursorId, Class type)
    {
        this(name, titleId, cursorId, new TypeFilter(type));
    }

    /**
     * With true (the default), releasing the mouse after a drag picks like a press, so a
     * construction can go on by dragging from one object to the next.
     */
    public void setTreatReleaseAsPressed(boolean treatReleaseAsPressed)
    {
        this.treatReleaseAsPressed = treatReleaseAsPressed;
    }

    /**
     * Frames are passed over unless the step may choose them.
     */
    public void setMayChooseFrame(boolean mayChooseFrame)
    {
        this.mayChooseFrame = mayChooseFrame;
    }

    /**
     * The filter the hit test uses.
     */
    protected ObjectFilter getActualFilter()
    {
        return mayChooseFrame ? filter : new AndFilter(NOT_FRAME, filter);
    }

    public void start()
    {
        super.start();
        dragged = false;
    }

    public void end()
    {
        if (isInteractiveMode())
            getViewCanvas().clearRollover();
        super.end();
    }

    /**
     * A hit search over the visible objects of the sheet at the screen point.
     */
    protected SortedHitCollector createHitSearch(Point point)
    {
        return new SortedHitCollector(getSheet(), getViewCanvas(), getActualFilter(), point,
            getApplication().getConstructionDefaults().getSelectionSpot());
    }

    /**
     * The accepted objects at the screen point, nearest first.
     */
    protected List findObjects(Point point)
    {
        ISheet sheet = getSheet();
        List visible = new ArrayList();
        ModelHelpers.allVisible(sheet.getRootFrame(), point, sheet.getSettings().isShowHidden(), visible);
        SortedHitCollector hitSearch = createHitSearch(point);
        ModelHelpers.visit(visible, hitSearch);
        return hitSearch.getResult();
    }

    protected Vector2D toLogical(Point point)
    {
        return getTargetFrame().getSpace().toLogical(point);
    }

    public void mouseMoved(MouseEvent e)
    {
        hoverObjects(findObjects(e.getPoint()), e, toLogical(e.getPoint()));
    }

    public void mouseDragged(MouseEvent e)
    {
        dragged = true;
        mouseMoved(e);
    }

    public void mousePressed(MouseEvent e)
    {
        dragged = false;
        if (MouseEventUtils.isLeftButton(e))
            pressObjects(findObjects(e.getPoint()), e, toLogical(e.getPoint()));
    }

    public void mouseReleased(MouseEvent e)
    {
        if (treatReleaseAsPressed && dragged && MouseEventUtils.isLeftButton(e))
        {
            dragged = false;
            pressObjects(findObjects(e.getPoint()), e, toLogical(e.getPoint()));
        }
    }

    /**
     * Highlights the objects under the pointer.
     */
    protected void hoverObjects(List objects, MouseEvent e, Vector2D position)
    {
        getViewCanvas().clearRollover();
        highlightObjects(objects);
    }

    /**
     * The nearest object completes the step.
     */
    protected void pressObjects(List objects, MouseEvent e, Vector2D position)
    {
        if (!objects.isEmpty())
            completeWith((ICanvasObject) objects.get(0));
    }

    protected void highlightObjects(List objects)
    {
        for (Iterator it = objects.iterator(); it.hasNext();)
            getViewCanvas().setRolloverObject((ICanvasObject) it.next());
    }

    /**
     * An object offered from outside completes the step when the filter accepts it.
     */
    public void acceptObject(ICanvasObject object)
    {
        if (getActualFilter().evaluate(object))
            completeWith(object);
    }

    protected void completeWith(ICanvasObject object)
    {
        pushArgument(object);
        sendEvent(COMPLETED);
    }

    /**
     * The object is pushed with the position it was picked at.
     */
    protected void completeWithObject(ICanvasObject object, Vector2D position)
    {
        pushArgument(object);
        pushArgument(position);
        sendEvent(COMPLETED);
    }

    /**
     * Completes with the curve and the position on it.
     */
    public void placeOnCurve(IParametricCurveObject curve, Vector2D position)
    {
        completeWithObject(curve, position);
    }

    /**
     * Completes with the point and the curve it is meant to lie on.
     */
    public void placePointOnCurve(IPointObject point, IParametricCurveObject curve, Vector2D position)
    {
        pushArgument(point);
        pushArgument(curve);
        sendEvent(COMPLETED);
    }

    /**
     * A menu of the objects the press at position hit; choosing one completes the step with it.
     */
    protected void showObjectMenu(List objects, Vector2D position, int x, int y)
    {
        List actions = new ArrayList(objects.size());
        List listeners = new ArrayList(objects.size());
        for (Iterator it = objects.iterator(); it.hasNext();)
        {
            final ICanvasObject object = (ICanvasObject) it.next();
            actions.add(new AbstractAction(object.toString(FormatType.RICH_TEXT))
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    completeWith(object);
                }
            });
            listeners.add(new HoverHighlightListener(getViewCanvas(), object));
        }
        showActionMenu(actions, listeners, x, y);
    }

    /**
     * A popup menu of the actions at the screen point; while item i is armed, listener i
     * highlights what it stands for.
     */
    protected void showActionMenu(List actions, List hoverListeners, int x, int y)
    {
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < actions.size(); i++)
        {
            JMenuItem item = menu.add((Action) actions.get(i));
            item.addChangeListener((ChangeListener) hoverListeners.get(i));
        }
        menu.addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                getViewCanvas().clearRollover();
            }

            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }
        });
        menu.show(getViewCanvas().getComponent(), x, y);
    }

    private static final class NotFrameFilter implements ObjectFilter
    {
        public boolean evaluate(ICanvasObject object)
        {
            return !(object instanceof IFrameObject);
        }
    }
}
