package rus.sketchpad.control.impl.fsm.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.PreviewSource;
import rus.sketchpad.control.impl.fsm.PreviewStep;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineGlue;

/**
 * Polyline construction: a first point, a second point, then any number of further points until
 * Enter or a BREAK event ends it.
 */
public class PolylineController extends PreviewStep
{

    public PolylineController()
    {
        super("component-polyline", "undo.create.polyline");
        addSteps(firstPointStep, nextPointStep, closeStep);
        addTransition(firstPointStep, BaseStep.COMPLETED, nextPointStep);
        addTransition(nextPointStep, BaseStep.COMPLETED, closeStep);
        // closeStep loops onto itself so vertices can be added indefinitely; only BREAK leaves it.
        addTransition(closeStep, BaseStep.COMPLETED, closeStep);
        addFinalTransition(closeStep, BreakTriggerStep.BREAK);
        setSelectArguments(false);
    }

    /**
     * Commits the pending segment to the last vertex, then starts a new rubber-band segment from
     * that vertex to a fresh free preview point. Returns null once finishing leaves no pending
     * vertex.
     */
    protected ILineObject addVertexAndPreview(ILineObject iline)
    {
        ISheet isheet = getActiveSheet();
        int i = getArgumentsDepth();
        if(iline != null && hasArgument(i - 1, 0))
        {
            IPointObject ipointobject = (IPointObject)getCurrentStepPreview();
            IPointObject ipointobject1 = (IPointObject)getArgument(i - 1, 0);
            // A different point means the click snapped to an existing point. The segment end
            // (parent 1) is rewired to it and the unused preview point removed. Otherwise the
            // preview point itself became the vertex.
            if(ipointobject != ipointobject1)
            {
                iline.setParent(1, ipointobject1);
                removeObject(ipointobject);
            } else
            {
                ipointobject.setVisibility(Visibility.VISIBLE);
            }
            pushArgument(iline);
        }
        // Finishing with no pending vertex: the dangling segment is discarded and no preview
        // remains.
        if(isFinished() && !hasArgument(i - 1, 0))
        {
            removeObject(iline);
            setCurrentStepPreview(null);
            return null;
        }
        if(!isFinished() && i > 0 && hasArgument(i - 1, 0))
        {
            fixTargetFrame();
            IPointObject ipointobject2 = (IPointObject)getArgument(i - 1, 0);
            IPointObject ipointobject3 = ComponentFactory.createPoint(isheet);
            // The new preview point starts on the last vertex, so the new segment has zero length
            // until the cursor moves.
            ComponentFactory.setFreeLocation(ipointobject3, ipointobject2.getVector());
            setCurrentStepPreview(ipointobject3);
            ILineObject iline1 = ComponentFactory.createLine(isheet, LineVariant.SEGMENT);
            iline1.setGlue(new TwoPointsLineGlue(ipointobject2, ipointobject3));
            return iline1;
        } else
        {
            return iline;
        }
    }

    protected void onArgumentAdded(boolean flag, ICanvasObject icanvasobject)
    {
        // When the flag is false and the arguments are more than two levels deep, BREAK is posted
        // to end the construction.
        if(!flag && getArgumentsDepth() > 2)
            postEvent(BreakTriggerStep.BREAK);
    }

    protected String getDescription()
    {
        List list = new ArrayList();
        collectArguments(list);
        // A closed polyline repeats its first vertex at the end; the copy is dropped so that label
        // isn't listed twice.
        if(list.get(0) == list.get(list.size() - 1))
            list.remove(list.size() - 1);
        StringBuffer stringbuffer = new StringBuffer();
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            Object obj = iterator.next();
            if(obj instanceof IPointObject)
            {
                IPointObject ipointobject = (IPointObject)obj;
                stringbuffer.append(ipointobject.getLabel());
            } else
            {
                // Segments are skipped. Labels are joined with no separator, e.g. points A, B, C
                // give "ABC".
                iterator.remove();
            }
        }

        return ResourceManager.format(descriptionFormat, stringbuffer.toString());
    }

    protected void onObjectAdded(Object obj)
    {
        super.onObjectAdded(obj);
        // In interactive mode each new point is added to the sheet's selection.
        if(isInteractiveMode() && (obj instanceof IPointObject))
        {
            ICanvasObject icanvasobject = (ICanvasObject)obj;
            getSheet().getSelection().add(icanvasobject);
        }
    }

    // Repeats the first vertex at the end so the polyline is closed.
    protected Collection toArgumentSets(List list)
    {
        // The array is one slot longer than the list, e.g. [A, B, C] becomes [A, B, C, A]. It is
        // returned as the single element of the collection.
        Object aobj[] = list.toArray(new Object[list.size() + 1]);
        aobj[aobj.length - 1] = aobj[0];
        return Collections.singletonList(aobj);
    }

    protected ICanvasObject buildConstructionPreview(ICanvasObject icanvasobject)
    {
        return addVertexAndPreview((ILineObject)icanvasobject);
    }

    private final ObjectFilter filter = new ConstructionFilter(this);
    private final Step firstPointStep = new SmartPointStep("smart-point", "controllers.polyline.firstPoint", "cursors.polyline.firstPoint");
    private final Step nextPointStep = new SmartPointStep("smart-point", "controllers.polyline.nextPoint", "cursors.polyline.nextPoint", new PreviewSource(this), filter);
    /**
     * The last step wraps a vertex step so the Enter key can end the construction.
     */
    private final Step closeStep = new BreakTriggerStep(new SmartPointStep("smart-point", "controllers.polyline.nextPoint", "cursors.polyline.nextPoint", new PreviewSource(this), filter), KeyStroke.getKeyStroke("ENTER"), true);
    public static final String TYPE_ID = "component-polyline";

}
