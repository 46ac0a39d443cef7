/*
 * Lets the smart point step finish with a curve instead. On a press, a curve the additional filter
 * accepts is taken only when no point lies among the objects under the pointer. An object offered
 * from outside is taken as a curve whenever that filter accepts it. The two outcomes post
 * different events, so the state machine can branch on them.
 */
package rus.sketchpad.control.impl.fsm.steps;

import java.awt.event.MouseEvent;
import java.util.List;

import app.objectfilter.ObjectFilter;
import app.objectfilter.RejectAllFilter;
import rus.sketchpad.control.impl.fsm.StepEvent;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;

/**
 * Point step that may take a curve instead: a curve the additional filter accepts is pushed and
 * CURVE_FOUND posted; a point completes with POINT_FOUND.
 */
public class SmartPointOrCurveStep extends SmartPointStep
{
    public static final StepEvent POINT_FOUND = new StepEvent("point-found");
    public static final StepEvent CURVE_FOUND = new StepEvent("curve-found");

    /**
     * Rejects everything until setAdditionalCurveFilter is called, so by default only points
     * complete the step.
     */
    private ObjectFilter curveFilter = RejectAllFilter.INSTANCE;

    public SmartPointOrCurveStep(String name, String titleId, String cursorId)
    {
        super(name, titleId, cursorId);
    }

    public void setAdditionalCurveFilter(ObjectFilter curveFilter)
    {
        this.curveFilter = curveFilter;
    }

    /**
     * A point wins over a curve under the pointer.
     */
    protected void pressObjects(List objects, MouseEvent e, Vector2D position)
    {
        List curves = ModelHelpers.findObjects(objects, curveFilter);
        if (!curves.isEmpty() && ModelHelpers.findObjects(objects, POINTS).isEmpty())
            completeWithCurve((ICanvasObject) curves.get(0));
        else
            super.pressObjects(objects, e, position);
    }

    public void acceptObject(ICanvasObject object)
    {
        if (curveFilter.evaluate(object))
            completeWithCurve(object);
        else
            super.acceptObject(object);
    }

    protected void completeWith(ICanvasObject object)
    {
        // Every point completion of the superclass, for an existing point or a newly placed one,
        // comes here and so posts POINT_FOUND.
        pushArgument(object);
        sendEvent(POINT_FOUND);
    }

    private void completeWithCurve(ICanvasObject curve)
    {
        pushArgument(curve);
        sendEvent(CURVE_FOUND);
    }
}
