/*
 * Builds a line tangent to a curve at a point. An initial AnyInputCompleteStep leads to
 * pointOnCurveStep, which accepts a point glued to a curve or an intersection, or a curve itself,
 * and whose completion ends the construction. On entering that step, a hidden preview point and
 * line are created; when finished, the picked argument is resolved into a point on a specific
 * curve and the line is glued tangent there. TangentPointStep reads and moves the same preview
 * objects while the cursor hovers.
 */
package rus.sketchpad.control.impl.fsm.impl;

import java.awt.event.MouseEvent;

import app.objectfilter.ObjectFilter;
import app.objectfilter.OrFilter;
import app.objectfilter.TypeFilter;
import command.Transaction;
import glue.OnCurveGlue;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.PreviewStep;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.AnyInputCompleteStep;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.CurvePointTangentGlue;
import rus.sketchpad.model.impl.geom.lines.FixedTangentGlue;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

public class TangentLineController extends PreviewStep
{

    public TangentLineController()
    {
        super("tangent-line", "undo.create.tangent");
        addSteps(fictiveStep, pointOnCurveStep);
        addTransition(fictiveStep, BaseStep.COMPLETED, pointOnCurveStep);
        addFinalTransition(pointOnCurveStep, BaseStep.COMPLETED);
        setArity(1);
    }

    /**
     * Reuses an existing CurvePointTangentGlue, updating only the curve or point that differs, and
     * otherwise replaces the line's glue with a new one; either way the line ends up visible.
     */
    void attachTangent(IParametricCurveObject curve, IPointObject point, ILineObject line)
    {
        IGlue glue = line.getGlue();
        if(glue instanceof CurvePointTangentGlue)
        {
            CurvePointTangentGlue tangentGlue = (CurvePointTangentGlue)line.getGlue();
            if(tangentGlue.getCurve() != curve)
                tangentGlue.setCurve(curve);
            if(tangentGlue.getPoint() != point)
                tangentGlue.setPoint(point);
        } else
        {
            glue = new CurvePointTangentGlue(curve, point);
            line.setGlue(glue);
        }
        line.setVisibility(Visibility.VISIBLE);
    }

    protected ILineObject createTangentPreview(ILineObject line)
    {
        ISheet sheet = getSheet();
        // Entering the point step: a SUPERHIDDEN free point at the origin and a SUPERHIDDEN line
        // through it with fixed direction (1, 0) become the previews that hovering later
        // repositions.
        if(getCurrentState() == pointOnCurveStep)
        {
            IPointObject previewPoint = ComponentFactory.createPoint(sheet);
            ComponentFactory.setFreeLocation(previewPoint, Vector2D.ZERO);
            previewPoint.setVisibility(Visibility.SUPERHIDDEN);
            setCurrentStepPreview(previewPoint);
            ILineObject previewLine = ComponentFactory.createLine(sheet, LineVariant.LINE);
            previewLine.setGlue(new FixedTangentGlue(new Vector2D(1.0D, 0.0D), previewPoint));
            previewLine.setVisibility(Visibility.SUPERHIDDEN);
            return previewLine;
        }
        if(isFinished())
        {
            IPointObject previewPoint = (IPointObject)getCurrentStepPreview();
            Object picked = getArgument(1, 0);
            IPointObject tangentPoint;
            IParametricCurveObject curve;
            if(picked instanceof IParametricCurveObject)
            {
                curve = (IParametricCurveObject)picked;
                double parameter;
                // A curve was picked. The tangent point goes at the parameter of the click
                // position stored second in the argument set or, without one, at the middle of the
                // curve's range; for example, a range of 0 to 4 gives parameter 2.
                if(getArguments(1).size() > 1)
                    parameter = curve.toParametric((Vector2D)getArgument(1, 1));
                else
                    parameter = (curve.getRangeLower() + curve.getRangeUpper()) / 2D;
                ComponentFactory.attachToCurveParameter(previewPoint, curve, parameter);
                tangentPoint = previewPoint;
            } else
            {
                // An existing point was picked. Its curve comes from its OnCurveGlue; for an
                // intersection point it is the curve chosen from the menu, stored second.
                tangentPoint = (IPointObject)picked;
                if(tangentPoint.getGlue() instanceof OnCurveGlue)
                    curve = ((OnCurveGlue)tangentPoint.getGlue()).getCurve();
                else
                    curve = (IParametricCurveObject)getArgument(1, 1);
            }
            tangentPoint.setVisibility(Visibility.VISIBLE);
            line.setVisibility(Visibility.VISIBLE);
            attachTangent(curve, tangentPoint, line);
            // The preview point is removed only when an existing point was picked in its place.
            if(previewPoint != tangentPoint)
                removeObject(previewPoint);
        }
        return line;
    }

    protected void onArgumentsSelected(Object arguments[])
    {
        Step step = getCurrentState();
        // A synthetic mouse-moved event with coordinates (0, 0) makes the current step recompute
        // its hover state and previews as soon as arguments are chosen.
        MouseEvent event = new MouseEvent(getViewCanvas().getComponent(), 0, 0L, 0, 0, 0, 0, false);
        step.mouseMoved(event);
    }

    /**
     * Resets only when the transaction holds changes, then always tells the dispatcher the
     * construction was cancelled.
     */
    public void cancel()
    {
        Transaction transaction = getTransaction();
        if(transaction != null && !transaction.isEmpty())
            reset();
        getActionDispatcher().constructionCanceled();
    }

    protected ICanvasObject buildConstructionPreview(ICanvasObject line)
    {
        return createTangentPreview((ILineObject)line);
    }

    private final AnyInputCompleteStep fictiveStep = new AnyInputCompleteStep("fictive-step", "controllers.tangent.point", "cursors.tangent.step1");
    /**
     * The step's filter passes objects that satisfy either the glue test or the curve type test;
     * both static filters are initialised before this instance field reads them.
     */
    private final ObjectSelectionStep pointOnCurveStep = new TangentPointStep(this, "point-on-curve", "controllers.tangent.point", "cursors.tangent.step1", new OrFilter(curveGlueFilter, curveClassFilter));
    /**
     * TangentPointStep uses these same two filters to split hovered and pressed objects into glued
     * points and curves.
     */
    static final ObjectFilter curveGlueFilter = new CurveGlueFilter();
    static final TypeFilter curveClassFilter = new TypeFilter(rus.sketchpad.model.IParametricCurveObject.class);

}
