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

/**
 * Tangent line construction. A fictive step completes on any input, then pointOnCurveStep picks
 * the point or curve.
 */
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
     * Reuses an existing CurvePointTangentGlue and updates only the curve or point that changed;
     * otherwise installs a new glue. The line ends visible either way.
     */
    void attachTangent(IParametricCurveObject iparametriccurveobject, IPointObject ipointobject, ILineObject iline)
    {
        IGlue iglue = iline.getGlue();
        if(iglue instanceof CurvePointTangentGlue)
        {
            CurvePointTangentGlue curvepointtangentglue = (CurvePointTangentGlue)iline.getGlue();
            if(curvepointtangentglue.getCurve() != iparametriccurveobject)
                curvepointtangentglue.setCurve(iparametriccurveobject);
            if(curvepointtangentglue.getPoint() != ipointobject)
                curvepointtangentglue.setPoint(ipointobject);
        } else
        {
            iglue = new CurvePointTangentGlue(iparametriccurveobject, ipointobject);
            iline.setGlue(iglue);
        }
        iline.setVisibility(Visibility.VISIBLE);
    }

    protected ILineObject createTangentPreview(ILineObject iline)
    {
        ISheet isheet = getSheet();
        // On entering the point step, a hidden preview point at the origin is created, with a
        // hidden line through it along (1, 0). Hovering later positions both.
        if(getCurrentState() == pointOnCurveStep)
        {
            IPointObject ipointobject = ComponentFactory.createPoint(isheet);
            ComponentFactory.setFreeLocation(ipointobject, Vector2D.ZERO);
            ipointobject.setVisibility(Visibility.SUPERHIDDEN);
            setCurrentStepPreview(ipointobject);
            ILineObject iline1 = ComponentFactory.createLine(isheet, LineVariant.LINE);
            iline1.setGlue(new FixedTangentGlue(new Vector2D(1.0D, 0.0D), ipointobject));
            iline1.setVisibility(Visibility.SUPERHIDDEN);
            return iline1;
        }
        if(isFinished())
        {
            IPointObject ipointobject1 = (IPointObject)getCurrentStepPreview();
            Object obj = getArgument(1, 0);
            IPointObject ipointobject2;
            IParametricCurveObject iparametriccurveobject;
            // A curve was picked. The parameter comes from the clicked position when one was
            // stored; otherwise the range midpoint is used, e.g. range 0..4 gives 2. The preview
            // point becomes the tangent point.
            if(obj instanceof IParametricCurveObject)
            {
                iparametriccurveobject = (IParametricCurveObject)obj;
                double d;
                if(getArguments(1).size() > 1)
                    d = iparametriccurveobject.toParametric((Vector2D)getArgument(1, 1));
                else
                    d = (iparametriccurveobject.getRangeLower() + iparametriccurveobject.getRangeUpper()) / 2D;
                ComponentFactory.attachToCurveParameter(ipointobject1, iparametriccurveobject, d);
                ipointobject2 = ipointobject1;
            } else
            {
                // An existing point was picked. Its curve comes from its OnCurveGlue; for an
                // intersection point it is the curve chosen from the menu, stored second.
                ipointobject2 = (IPointObject)obj;
                if(ipointobject2.getGlue() instanceof OnCurveGlue)
                    iparametriccurveobject = ((OnCurveGlue)ipointobject2.getGlue()).getCurve();
                else
                    iparametriccurveobject = (IParametricCurveObject)getArgument(1, 1);
            }
            ipointobject2.setVisibility(Visibility.VISIBLE);
            iline.setVisibility(Visibility.VISIBLE);
            attachTangent(iparametriccurveobject, ipointobject2, iline);
            // The preview point is removed when an existing point carries the tangent instead.
            if(ipointobject1 != ipointobject2)
                removeObject(ipointobject1);
        }
        return iline;
    }

    protected void onArgumentsSelected(Object aobj[])
    {
        Step step = getCurrentState();
        // A synthetic move event at (0, 0) makes the current step refresh its preview at once,
        // without waiting for real mouse movement.
        MouseEvent mouseevent = new MouseEvent(getViewCanvas().getComponent(), 0, 0L, 0, 0, 0, 0, false);
        step.mouseMoved(mouseevent);
    }

    public void cancel()
    {
        // Reset happens only when the transaction holds changes; the dispatcher is told of the
        // cancel either way.
        Transaction transaction = getTransaction();
        if(transaction != null && !transaction.isEmpty())
            reset();
        getActionDispatcher().constructionCanceled();
    }

    protected ICanvasObject buildConstructionPreview(ICanvasObject icanvasobject)
    {
        return createTangentPreview((ILineObject)icanvasobject);
    }

    private final AnyInputCompleteStep fictiveStep = new AnyInputCompleteStep("fictive-step", "controllers.tangent.point", "cursors.tangent.step1");
    private final ObjectSelectionStep pointOnCurveStep = new TangentPointStep(this, "point-on-curve", "controllers.tangent.point", "cursors.tangent.step1", new OrFilter(curveGlueFilter, curveClassFilter));
    /**
     * Static, so both filters exist before the instance field above uses them. TangentPointStep
     * shares them.
     */
    static final ObjectFilter curveGlueFilter = new CurveGlueFilter();
    static final TypeFilter curveClassFilter = new TypeFilter(rus.sketchpad.model.IParametricCurveObject.class);

}
