/*
 * Builds a polyline point by point through a first-point step, a next-point step, and a closing
 * step wrapped in BreakTriggerStep with the ENTER keystroke that repeats on each completion until
 * BREAK ends it. Between picks a preview point follows from the tail vertex, and a preview segment
 * glued between them is rebuilt after each pick and pushed as an argument once a vertex is chosen.
 * When the collected arguments become the final set, the first vertex is appended again so the
 * shape closes.
 */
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

public class PolylineController extends PreviewStep
{

    public PolylineController()
    {
        super("component-polyline", "undo.create.polyline");
        addSteps(firstPointStep, nextPointStep, closeStep);
        addTransition(firstPointStep, BaseStep.COMPLETED, nextPointStep);
        addTransition(nextPointStep, BaseStep.COMPLETED, closeStep);
        addTransition(closeStep, BaseStep.COMPLETED, closeStep);
        addFinalTransition(closeStep, BreakTriggerStep.BREAK);
        setSelectArguments(false);
    }

    /**
     * Receives the previous preview segment, or null, and returns the segment to preview next, or
     * null once construction has finished without a tail vertex.
     */
    protected ILineObject addVertexAndPreview(ILineObject line)
    {
        ISheet sheet = getActiveSheet();
        int depth = getArgumentsDepth();
        // A vertex was just picked. If it is an existing point rather than the preview point, the
        // segment's second parent is rebound to it and the preview point is removed; otherwise the
        // preview point itself becomes the vertex and is made visible.
        if(line != null && hasArgument(depth - 1, 0))
        {
            IPointObject previewPoint = (IPointObject)getCurrentStepPreview();
            IPointObject currentPoint = (IPointObject)getArgument(depth - 1, 0);
            if(previewPoint != currentPoint)
            {
                line.setParent(1, currentPoint);
                removeObject(previewPoint);
            } else
            {
                previewPoint.setVisibility(Visibility.VISIBLE);
            }
            pushArgument(line);
        }
        // Finished with nothing at the top level, so the dangling preview segment is removed and
        // the preview reference cleared.
        if(isFinished() && !hasArgument(depth - 1, 0))
        {
            removeObject(line);
            setCurrentStepPreview(null);
            return null;
        }
        // Still collecting: a fresh free point starts at the tail vertex's location and a segment
        // glued between the two becomes the new preview, so the segment starts with zero length
        // and stretches as the preview point moves.
        if(!isFinished() && depth > 0 && hasArgument(depth - 1, 0))
        {
            fixTargetFrame();
            IPointObject tailPoint = (IPointObject)getArgument(depth - 1, 0);
            IPointObject nextPoint = ComponentFactory.createPoint(sheet);
            ComponentFactory.setFreeLocation(nextPoint, tailPoint.getVector());
            setCurrentStepPreview(nextPoint);
            ILineObject segment = ComponentFactory.createLine(sheet, LineVariant.SEGMENT);
            segment.setGlue(new TwoPointsLineGlue(tailPoint, nextPoint));
            return segment;
        } else
        {
            return line;
        }
    }

    protected void onArgumentAdded(boolean more, ICanvasObject object)
    {
        // When more is false and the arguments are more than two levels deep, BREAK is posted
        // to end the construction.
        if(!more && getArgumentsDepth() > 2)
            postEvent(BreakTriggerStep.BREAK);
    }

    protected String getDescription()
    {
        List names = new ArrayList();
        collectArguments(names);
        // A closed loop stores its first vertex again at the end; dropping that copy makes its
        // label appear once.
        if(names.get(0) == names.get(names.size() - 1))
            names.remove(names.size() - 1);
        StringBuffer buffer = new StringBuffer();
        // Only point labels are concatenated and segments are skipped; for example A, segment, B,
        // segment, C gives ABC.
        for(Iterator iterator = names.iterator(); iterator.hasNext();)
        {
            Object element = iterator.next();
            if(element instanceof IPointObject)
            {
                IPointObject point = (IPointObject)element;
                buffer.append(point.getLabel());
            } else
            {
                iterator.remove();
            }
        }

        return ResourceManager.format(descriptionFormat, buffer.toString());
    }

    protected void onObjectAdded(Object object)
    {
        super.onObjectAdded(object);
        // In interactive mode each newly added point also joins the sheet selection.
        if(isInteractiveMode() && (object instanceof IPointObject))
        {
            ICanvasObject point = (ICanvasObject)object;
            getSheet().getSelection().add(point);
        }
    }

    // Repeats the first vertex at the end so the polyline is closed.
    protected Collection toArgumentSets(List arguments)
    {
        // toArray fills the first slots of an array one longer than the list, and the last slot
        // gets the first element. For example [P1, s1, P2] becomes [P1, s1, P2, P1].
        Object argumentSet[] = arguments.toArray(new Object[arguments.size() + 1]);
        argumentSet[argumentSet.length - 1] = argumentSet[0];
        return Collections.singletonList(argumentSet);
    }

    protected ICanvasObject buildConstructionPreview(ICanvasObject line)
    {
        return addVertexAndPreview((ILineObject)line);
    }

    /**
     * One filter instance serves both the next-point step and the wrapped closing step.
     */
    private final ObjectFilter filter = new ConstructionFilter(this);
    private final Step firstPointStep = new SmartPointStep("smart-point", "controllers.polyline.firstPoint", "cursors.polyline.firstPoint");
    private final Step nextPointStep = new SmartPointStep("smart-point", "controllers.polyline.nextPoint", "cursors.polyline.nextPoint", new PreviewSource(this), filter);
    private final Step closeStep = new BreakTriggerStep(new SmartPointStep("smart-point", "controllers.polyline.nextPoint", "cursors.polyline.nextPoint", new PreviewSource(this), filter), KeyStroke.getKeyStroke("ENTER"), true);
    public static final String TYPE_ID = "component-polyline";

}
