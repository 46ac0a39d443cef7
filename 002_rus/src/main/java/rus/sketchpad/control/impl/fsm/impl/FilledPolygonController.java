/*
 * Abstract base for building a filled polygon from picked points, optionally with border segments;
 * subclasses wire their steps in setup, which initialize calls after the base setup. Each call of
 * buildConstructionPreview first swaps a picked existing point in for the floating preview point.
 * If the machine is finished, it then sets the polygon's final glue. Otherwise it creates a new
 * preview point at the last vertex and regrows the polygon, and with a border the trailing and
 * closing edges, through all points plus that preview. performAction reads the border choice from
 * the event hint and switches cursor and title ids. Changes to objects that already exist go
 * through SetValueCommand in the current transaction.
 */
package rus.sketchpad.control.impl.fsm.impl;

import app.objectfilter.ObjectFilter;
import app.polygon.PolygonGlue;
import command.SetValueCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.impl.fsm.PreviewSource;
import rus.sketchpad.control.impl.fsm.PreviewStep;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineGlue;

public abstract class FilledPolygonController extends PreviewStep {
    /**
     * Shared by secondStep, thirdStep and lastStep; firstStep gets no filter and no preview
     * source.
     */
    protected final ObjectFilter filter = new ConstructionCandidateFilter(this);

    protected SmartPointStep firstStep =
            new SmartPointStep("smart-point", null,
                            "cursors.filled-polygon.firstStep");
    protected SmartPointStep secondStep =
            new SmartPointStep("smart-point", null,
                            "cursors.filled-polygon.nextStep", new PreviewSource(this), filter);
    protected SmartPointStep thirdStep =
            new SmartPointStep("smart-point", null,
                            "cursors.filled-polygon.nextStep", new PreviewSource(this), filter);
    /**
     * Unlike the other steps, lastStep is an EndpointGuardStep that is given this controller.
     */
    protected SmartPointStep lastStep =
            new EndpointGuardStep(this, "smart-point", null,
                            "cursors.filled-polygon.nextStep", new PreviewSource(this), filter);

    /**
     * Binds the ENTER key stroke to lastStep through a BreakTriggerStep.
     */
    protected final Step enterKeyTransition =
            new BreakTriggerStep(lastStep, KeyStroke.getKeyStroke("ENTER"), true);

    /**
     * Set on each performAction from the event hint; false when the hint is null.
     */
    private boolean withBorder = false;

    /**
     * When true, performAction leaves the cursor and title ids as the subclass set them.
     */
    protected boolean keepTitles = false;

    /**
     * firstEdge joins the last picked vertex to the preview point and is rebuilt for each vertex;
     * closingEdge joins the first vertex to the preview point, is created once and then re-glued.
     * reset clears both.
     */
    ILineObject firstEdge;
    ILineObject closingEdge;

    public FilledPolygonController(String controllerId, String undoDescriptionId) {
        super(controllerId, undoDescriptionId);
        setSelectArguments(false);
    }

    @Override
    public void initialize(IApplicationGlobal application, IActionDispatcher dispatcher) {
        super.initialize(application, dispatcher);

        setup();
    }

    protected abstract void setup();

    @Override
    protected ICanvasObject buildConstructionPreview(
            ICanvasObject polygon) {
        final ISheet sheet = getActiveSheet();

        int depth = getArgumentsDepth();
        // If the latest step picked an existing point rather than the floating preview, every
        // reference to the preview in the polygon and both edges is moved to that point and the
        // preview is deleted; if the preview itself was accepted, it becomes visible as a real
        // vertex.
        if (polygon != null && hasArgument(depth - 1, 0)) {
            final IPointObject previewPoint = (IPointObject) getCurrentStepPreview();
            final IPointObject currentPoint = (IPointObject) getArgument(depth - 1, 0);
            if (previewPoint != currentPoint) {
                replaceParent(polygon, previewPoint, currentPoint);
                if (firstEdge != null)
                    replaceParent(firstEdge, previewPoint, currentPoint);
                if (closingEdge != null)
                    replaceParent(closingEdge, previewPoint, currentPoint);

                removeObject(previewPoint);
            } else {
                previewPoint.setVisibility(Visibility.VISIBLE);
            }
        }

        if (isFinished()) {
            // The closing edge is re-glued from the step-0 object to the object at depth-2, both
            // cast to points.
            final IPointObject firstPoint = (IPointObject) getArgument(depth - 2, 0);
            final IPointObject lastPoint = (IPointObject) getArgument(0, 0);
            List points = getPoints();    //  last is current preview
            // getPoints appends the current preview at the end; List.remove drops its first
            // occurrence so that only picked vertices shape the final glue.
            points.remove(getCurrentStepPreview());

            if (polygon != null) {
                final IFilledPolygonObject pol = (IFilledPolygonObject) polygon;
                getTransaction().addCommand(new SetValueCommand(pol, "glue", new PolygonGlue(points)));
            }

            if (withBorder) {
                getTransaction().addCommand(new SetValueCommand(closingEdge, "glue",
                        new TwoPointsLineGlue(lastPoint, firstPoint)));

                // At finish the trailing edge is removed, leaving the re-glued closing edge as the
                // last side.
                removeObject(firstEdge);
            }

            setCurrentStepPreview(null);
            // With the preview cleared, the finished polygon is pushed as the last argument.
            pushArgument(polygon);
        } else {
            // Runs only while the polygon is open and the latest step holds an argument; depth > 0
            // keeps the index depth-1 from going to -1.
            if (!isPolygonClosed() && depth > 0 && hasArgument(depth - 1, 0)) {
                fixTargetFrame();

                IPointObject tailPoint = (IPointObject) getArgument(depth - 1, 0);

                IPointObject nextPoint = ComponentFactory.createPoint(sheet);
                // The new preview point starts on top of the tail vertex.
                ComponentFactory.setFreeLocation(nextPoint, tailPoint.getVector());
                setCurrentStepPreview(nextPoint);

                if (withBorder) {
                    //  create lines
                    firstEdge = ComponentFactory.createLine(sheet, LineVariant.SEGMENT);
                    firstEdge.setGlue(new TwoPointsLineGlue(tailPoint, nextPoint));

                    // Edges go onto the argument stack as well, so arguments mix points and lines;
                    // getPoints and getDescription filter out non-points.
                    pushArgument(firstEdge);

                    final IPointObject headPoint = (IPointObject) getArgument(0, 0);

                    // The closing edge is created and added once; later vertices change its glue
                    // through a command, so the change is recorded in the transaction.
                    if (closingEdge == null) {
                        closingEdge = ComponentFactory.createLine(sheet, LineVariant.SEGMENT);
                        closingEdge.setGlue(new TwoPointsLineGlue(headPoint, nextPoint));

                        addObject(closingEdge);
                    } else {
                        getTransaction().addCommand(new SetValueCommand(closingEdge, "glue",
                                new TwoPointsLineGlue(headPoint, nextPoint)));
                    }
                }

                //  setup polygon preview
                final IFilledPolygonObject pol;
                // The list ends with the new preview, e.g. picked A and B plus preview P gives the
                // polygon A, B, P.
                List points = getPoints();
                if (polygon != null) {
                    pol = (IFilledPolygonObject) polygon;
                    getTransaction().addCommand(new SetValueCommand(pol, "glue", new PolygonGlue(points)));
                } else {
                    // On the first pass there is no polygon yet, so a new one on the active sheet
                    // gets its glue set directly instead of through a command.
                    pol = createPolygon();
                    pol.setGlue(new PolygonGlue(points));
                }
                // The new or updated polygon is returned and comes back as the argument of the
                // next call.
                polygon = pol;
            }
        }

        return polygon;
    }

    private List getPoints() {
        List points = new ArrayList();
        // Arguments come in stack order; edges pushed in border mode and any other non-point
        // objects are then removed.
        collectArguments(points);
        for (Iterator it = points.iterator(); it.hasNext();) {
            if (!(it.next() instanceof IPointObject))
                it.remove();
        }
        points.add((IPointObject) getCurrentStepPreview());  //  last is current preview

        return points;
    }

    @Override
    protected String getDescription() {
        final List names = new ArrayList();
        // names.get(0) below needs at least one collected argument.
        collectArguments(names);

        //  first and last argument may be the same point; drop the duplicate
        if (names.get(0) == names.get(names.size() - 1))
            names.remove(names.size() - 1);
        StringBuffer buffer = new StringBuffer();
        for (Iterator iterator = names.iterator(); iterator.hasNext();) {
            final Object element = iterator.next();
            // Non-point arguments such as edges are skipped, and labels are joined with no
            // separator, e.g. points A, B, C give "ABC".
            if (!(element instanceof IPointObject)) {
                iterator.remove();
            } else {
                buffer.append(((IPointObject) element).getLabel());
            }
        }

        return ResourceManager.format(descriptionFormat, buffer.toString());
    }

    @Override
    public void performAction(ActionControllerEvent event) {
        // A hint that is present must be a Boolean.
        if (event.getDefaultHint() == null) {
            withBorder = false;
        } else {
            withBorder = ((Boolean) event.getDefaultHint()).booleanValue();
        }
        if (!keepTitles) {
            if (withBorder) {
                firstStep.setCursorId("cursors.filled-polygon-w-border.firstStep");
                firstStep.setTitleId("controllers.filled-polygon-w-border.firstPoint");

                secondStep.setCursorId("cursors.filled-polygon-w-border.nextStep");
                secondStep.setTitleId("controllers.filled-polygon-w-border.nextPoint");

                thirdStep.setCursorId("cursors.filled-polygon-w-border.nextStep");
                thirdStep.setTitleId("controllers.filled-polygon-w-border.nextPoint");

                lastStep.setCursorId("cursors.filled-polygon-w-border.nextStep");
                lastStep.setTitleId("controllers.filled-polygon-w-border.nextPoint");

            } else {
                firstStep.setCursorId("cursors.filled-polygon.firstStep");
                firstStep.setTitleId("controllers.filled-polygon.firstPoint");

                secondStep.setCursorId("cursors.filled-polygon.nextStep");
                secondStep.setTitleId("controllers.filled-polygon.nextPoint");

                thirdStep.setCursorId("cursors.filled-polygon.nextStep");
                thirdStep.setTitleId("controllers.filled-polygon.nextPoint");

                lastStep.setCursorId("cursors.filled-polygon.nextStep");
                lastStep.setTitleId("controllers.filled-polygon.nextPoint");
            }
        }

        // The ids are updated before the base performAction runs.
        super.performAction(event);
    }

    @Override
    protected void onArgumentAdded(boolean more, ICanvasObject object) {
        // When no more arguments follow and more than three are on the stack, the controller posts
        // BREAK.
        if (!more && getArgumentsDepth() > 3) {
            postEvent(BreakTriggerStep.BREAK);
        }
    }

    @Override
    protected void reset() {
        // Cleared before the base reset, so the next construction creates a new closing edge
        // instead of re-gluing the old one.
        firstEdge = null;
        closingEdge = null;
        super.reset();
    }

    /**
     * Whether the last vertex picked is the first one again.
     */
    private boolean isPolygonClosed() {
        int depth = getArgumentsDepth();
        // depth > 1 stops a lone first point from counting as closed by matching itself;
        // hasArgument guards getArgument.
        return depth > 1 && hasArgument(depth - 1, 0) && getArgument(depth - 1, 0) == getArgument(0, 0);
    }

    private IFilledPolygonObject createPolygon() {
        final ISheet sheet = getActiveSheet();
        return ComponentFactory.createFilledPolygon(sheet);
    }

    @Override
    protected void onObjectAdded(Object object) {
        super.onObjectAdded(object);

        // In interactive mode each point added during construction is also put in the sheet's
        // selection.
        if (isInteractiveMode() && object instanceof IPointObject) {
            final ICanvasObject point = (ICanvasObject) object;
            getSheet().getSelection().add(point);
        }
    }

    @Override
    protected Collection toArgumentSets(List arguments) {
        final Object[] arr = arguments.toArray(new Object[arguments.size()]);
        // Returns exactly one set holding every argument in order.
        return Collections.singletonList(arr);
    }
}
