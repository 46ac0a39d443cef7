/*
 * Lets the user pick a plot frame by rectangle selection. Once that single step finishes, it
 * creates a one-variable function whose script source is the template expression, plus a locus
 * object that plots the function within the frame's space rectangle. If the selection holds no
 * frame, toArgumentSets supplies one: a new plot frame when the root has none, or the root's only
 * frame when there is exactly one. The function and the locus are pushed as arguments in that
 * order, each after it is added to the sheet.
 */
package rus.sketchpad.control.impl.controllers.templates;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import frame.FrameObjectImpl;
import app.objectfilter.TypeFilter;
import locus.LocusFactory;
import locus.LocusObject;
import locus.PlotLocusGlue;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.control.impl.objcontrollers.PlotController;
import rus.sketchpad.control.impl.objcontrollers.RectangleSelectController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.InteractiveCanvasView;

public class ScriptTemplateStep extends FsmController {
    /**
     * This is the only step, and its title and cursor are set from the constructor arguments.
     */
    private final ObjectSelectionStep frameStep = new RectangleSelectController("frame", "", "");

    private final String template;

    private static final TypeFilter FRAME_CLASS_FILTER = new TypeFilter(FrameObjectImpl.class);

    public ScriptTemplateStep(String id, String desc, String titleId, String cursorId,
                              String template) {
        super(id, desc);
        setIgnoreEmptySelection(false);
        frameStep.setTitleId(titleId);
        frameStep.setCursorId(cursorId);
        addSteps(frameStep);
        // Completing the frame step finishes the whole controller, which is what onStepCompleted
        // checks for.
        addFinalTransition(frameStep, BaseStep.COMPLETED);
        this.template = template;
    }

    @Override
    protected void onStepCompleted(Object data) {
        if (isFinished()) {
            final FrameObjectImpl frameObject = PlotController.ensurePlotFrameFor(this, getArgument(0, 0));
            PlotController.applyDefaultAxesStyle(this, frameObject);

            final ISheet sheet = getSheet();
            final InteractiveCanvasView canvas = getViewCanvas();

            final ScalarFunction1 graphicsObject =
                    (ScalarFunction1) ComponentFactory.createFunction(sheet,
                            ComponentFactory.ONE_VARIABLE);

            // The template string becomes the function's expression source.
            graphicsObject.getScriptingContext().setScriptSource(ScriptSource.expressionOf(getTemplate()));

            final IFrameObject rootFrame = sheet.getRootFrame();
            // The function lives in the root frame, while the locus below is added to the plot
            // frame.
            addObject(graphicsObject, rootFrame);
            pushArgument(graphicsObject);
            rootFrame.positionComponent(canvas, graphicsObject);
            final LocusFactory locusFactory = (LocusFactory) getApplication().getGlobalFactory().getFactory("component-locus");
            final String uid = locusFactory.createNextObjectUid(getActiveSheet());
            final ConstructionDefaults cd = getApplication().getConstructionDefaults();
            final LocusObject locusObject = new LocusObject(locusFactory, uid, null, null);
            final PlotLocusGlue locusGlue = new PlotLocusGlue(graphicsObject);
            locusObject.setGlue(locusGlue);
            // The construction-default template is applied before the bounds are set, so the
            // bounds set afterwards are the ones that stay.
            locusFactory.findTemplate(cd, locusObject).setup(locusObject);
            // The locus bounds copy the frame's space rectangle. For a space from (-10,-5) to
            // (10,5) this gives min X -10, max X 10, min Y -5 and max Y 5.
            final Rectangle2D frame = frameObject.getSpace().getFrame();
            locusGlue.setMaxX(frame.getMaxX());
            locusGlue.setMinX(frame.getMinX());
            locusGlue.setMaxY(frame.getMaxY());
            locusGlue.setMinY(frame.getMinY());
            addObject(locusObject, frameObject);
            pushArgument(locusObject);
        }
    }

    @Override
    protected Collection toArgumentSets(List firstArguments) {
        // Four cases. If a frame is selected, the default handling applies. With no frame
        // selected, no child frames creates a new plot frame, one child frame reuses it, and two
        // or more fall back to the default handling.
        if (ModelHelpers.findObjects(firstArguments, FRAME_CLASS_FILTER).isEmpty()) {
            final IFrameObject rootFrame = getSheet().getRootFrame();
            int frmCount = rootFrame.getFrames().size();
            if (frmCount == 0) {
                final IFrameObject frameObject = PlotController.createPlotFrame(
                        this, getSheet(), rootFrame);
                // The created frame becomes the single argument set, standing in for the user's
                // selection.
                return Collections.singletonList(new Object[]{frameObject});
            }
            else if (frmCount == 1) {
                return Collections.singletonList(new Object[]{
                        rootFrame.getFrames().get(0)
                });
            }
        }
        return super.toArgumentSets(firstArguments);
    }

    protected String getTemplate() {
        return template;
    }

    @Override
    protected String getDescription() {
        // Fills descriptionFormat from entry 2 of the first argument set.
        return ResourceManager.format(descriptionFormat, getArgument(0, 2));
    }
}
