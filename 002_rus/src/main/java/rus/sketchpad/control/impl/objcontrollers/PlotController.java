/*
 * Plots a selected function inside a frame. The first step picks a FunctionObject, and the second
 * step yields either a frame object or a rectangle as argument 1. A one-variable function becomes
 * a LocusObject with a PlotLocusGlue. A two-variable function becomes a locus with an
 * ImplicitCurvesBundleGlue once its formula is parsed, validated and traced, and any other
 * function shows a warning and cancels. Both paths get their frame from ensurePlotFrameFor and set
 * the locus limits from that frame's logical bounds. The public static helpers take the controller
 * as a parameter instead of using this instance.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.geom.Rectangle2D;
import java.util.List;

import command.SetValueCommand;
import frame.FrameFactory;
import frame.FrameEmptyGlue;
import frame.FrameObjectImpl;
import frame.FrameTemplate;
import locus.ImplicitCurvesBundleGlue;
import locus.LocusFactory;
import locus.LocusObject;
import locus.PlotLocusGlue;
import expr.tree.RootNode;
import solver.ExpressionValidator;
import solver.PolylineChainer;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.helpers.expressions.parser.ExpressionAnalyzer;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction2;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.MessageDialogs;
import rus.sketchpad.view.styles.FrameStyle;

/**
 * Plot controller: select function and (optionally) a frame object.
 * If frame is not selected, create an empty frame at the same place.
 */
public class PlotController extends FsmController {

    public static final String TYPE_ID = "component-plot";

    private final ObjectSelectionStep selectFunctionStep = new ObjectSelectionStep("function", "controllers.plot.select-function", "cursors.plot-function", FunctionObject.class);
    private final ObjectSelectionStep selectFrameStep = new PreselectedStep(this, "frame", "controllers.plot.select-frame", "cursors.plot-frame");
    /**
     * The parser is reused for the formula of every implicit plot.
     */
    private final ExpressionAnalyzer analyzer = new ExpressionAnalyzer();

    /**
     * Resulted frame if one selected or created.
     */
    transient FrameObjectImpl plotFrame = null;

    public PlotController() {
        super(TYPE_ID, "undo.create.plot");
        addSteps(selectFunctionStep, selectFrameStep);
        addTransition(selectFunctionStep, BaseStep.COMPLETED, selectFrameStep);
        addFinalTransition(selectFrameStep, BaseStep.COMPLETED);
    }

    @Override
    protected void onStepCompleted(final Object data) {
        // Cleared at each step completion and set again only while the frame step is current.
        plotFrame = null;
        if (getCurrentState() == selectFrameStep) {
            final ISheet activeSheet = getSheet();
            final IFrameObject rootFrameObject = activeSheet.getRootFrame();
            final List descendants = rootFrameObject.getFrames();
            // With no child frames, a new plot frame is made from the root frame's visible area;
            // with exactly one, that frame is taken; two or more leave plotFrame null.
            if (descendants.isEmpty()) {
                plotFrame = createPlotFrame(this, activeSheet, rootFrameObject);
            } else if (descendants.size() == 1) {
                plotFrame = (FrameObjectImpl) descendants.get(0);
            }
        }
        if (isFinished()) {
            final FunctionObject fc = (FunctionObject) getArgument(0, 0);
            // A ScalarFunction2 is accepted only with exactly two arguments, so a three-argument
            // one gets the unsupported-type warning and the controller is cancelled.
            if (fc instanceof ScalarFunction1) {
                addCurveLocus();
            } else if (fc instanceof ScalarFunction2 && 2 == fc.getArgumentsCount()) {
                addImplicitPlot();
            } else {
                MessageDialogs.showWarningOnRootFrame(ResourceManager.getString("controllers.plot.unsupported-type-of-function"));
                cancel();
            }
        }
    }

    /**
     * Creates a frame covering the root frame's visible screen area after GeometryHelper.expand with
     * -15. Width then drops by 200 and height is kept, both never below 50. For example, an area
     * 770 wide gives 570, and one 220 wide gives 50.
     */
    public static FrameObjectImpl createPlotFrame(final FsmController controller, final ISheet sheet, final IFrameObject rootFrameObject) {
        final IApplicationGlobal global = controller.getApplication();
        final FrameFactory factory = (FrameFactory) global.getGlobalFactory().getFactory("component-frame");
        final String uid = factory.createNextObjectUid(sheet);
        final FrameTemplate defaults = global.getConstructionDefaults().getFrameTemplate();
        final ISpace space = rootFrameObject.getSpace();
        final Rectangle2D frameDefaultBounds = space.toScreen(space.getFrame());
        GeometryHelper.expand(frameDefaultBounds, -15.0);
        frameDefaultBounds.setFrame(frameDefaultBounds.getX(), frameDefaultBounds.getY(),
                Math.max(frameDefaultBounds.getWidth() - 200, 50), Math.max(frameDefaultBounds.getHeight(), 50));
        // The adjusted screen rectangle is converted back to logical coordinates for the bounds of
        // a frame built in the root frame's space.
        final FrameObjectImpl frame = new FrameObjectImpl(factory, uid, "", space.toLogical(frameDefaultBounds),
                space, sheet.getScriptingContext(), null, null);
        frame.setGlue(new FrameEmptyGlue());
        controller.addObject(frame, rootFrameObject);
        // Template setup runs after the frame is glued and added, and the background is then set
        // non-opaque as the last style change made here.
        defaults.setup(frame);
        ((FrameStyle) frame.getStyle()).setOpaqueBackground(false);
        return frame;
    }

    private void addCurveLocus() {
        final ScalarFunction1 f = (ScalarFunction1) getArgument(0, 0);
        // Takes the chosen frame or creates one from the rectangle, then turns on axes, main grid
        // and ticks wherever they are off.
        final FrameObjectImpl plotFrame = ensurePlotFrame();
        applyDefaultAxesStyle(this, plotFrame);
        final LocusFactory factory = (LocusFactory) getApplication().getGlobalFactory().getFactory("component-locus");
        final String uid = factory.createNextObjectUid(getActiveSheet());
        final ConstructionDefaults defaults = getApplication().getConstructionDefaults();
        final LocusObject obj = new LocusObject(factory, uid, null, null);
        final PlotLocusGlue glue = new PlotLocusGlue(f);
        obj.setGlue(glue);
        // Template setup runs first, and the x and y limits set after it are copied from the plot
        // frame's logical rectangle.
        factory.findTemplate(defaults, obj).setup(obj);
        final Rectangle2D frame = plotFrame.getSpace().getFrame();
        glue.setMaxX(frame.getMaxX());
        glue.setMinX(frame.getMinX());
        glue.setMaxY(frame.getMaxY());
        glue.setMinY(frame.getMinY());
        // The locus goes into the plot frame rather than the target frame, and is then pushed as
        // an argument.
        addObject(obj, plotFrame);
        pushArgument(obj);
    }

    private void addImplicitPlot() {
        final ScalarFunction2 f = (ScalarFunction2) getArgument(0, 0);
        final RootNode expression;
        // Any exception while parsing the formula ends the command with the unsupported-type
        // warning.
        try {
            expression = analyzer.parse(f.getFormula());
        } catch (Exception error) {
            MessageDialogs.showWarningOnRootFrame(ResourceManager.getString("controllers.plot.unsupported-type-of-function"));
            cancel();
            return;
        }
        // A formula that parses can still use functions the validator rejects, and that case gets
        // its own warning.
        if (!ExpressionValidator.isValid(expression)) {
            MessageDialogs.showWarningOnRootFrame(ResourceManager.getString("controllers.implicit-plot.unsupported-functions-used"));
            cancel();
            return;
        }
        final ScriptingContext scriptingContext = f.getScriptingContext();
        // The solver gets the function's variable names, the x and y intervals from frameRanges
        // and the runtime of the function's own scripting context.
        final PolylineChainer solver = new PolylineChainer(expression, scriptingContext.getRuntime()
                , f.getVariableNames(), frameRanges(), 2, 0.0001, 0.001, .05);
        // An empty trial trace means there is nothing to plot. All three checks come before
        // ensurePlotFrame, so a rejected function never creates a frame.
        if (solver.trace(0.1).isEmpty()) {
            MessageDialogs.showWarningOnRootFrame(ResourceManager.getString("controllers.implicit-plot.no-leaves-found"));
            cancel();
            return;
        }
        final FrameObjectImpl plotFrame = ensurePlotFrame();
        final LocusFactory factory = (LocusFactory) getApplication().getGlobalFactory().getFactory("component-locus");
        final ConstructionDefaults defaults = getApplication().getConstructionDefaults();
        final Rectangle2D frame = plotFrame.getSpace().getFrame();
        final String uid = factory.createNextObjectUid(getActiveSheet());
        final LocusObject obj = new LocusObject(factory, uid, null, null);
        final ImplicitCurvesBundleGlue glue = new ImplicitCurvesBundleGlue(f);
        obj.setGlue(glue);
        factory.findTemplate(defaults, obj).setup(obj);
        // As in addCurveLocus, the limits come from the plot frame's logical bounds and are set
        // after template setup.
        glue.setMinX(frame.getMinX());
        glue.setMinY(frame.getMinY());
        glue.setMaxX(frame.getMaxX());
        glue.setMaxY(frame.getMaxY());
        addObject(obj, plotFrame);
        pushArgument(obj);
    }

    /**
     * A chosen frame gives the bounds of its own space, where the plot is drawn. Otherwise the
     * selected rectangle's logical size is used, centred on the origin. For example, logical 10 by
     * 6 gives x in [-5, 5] and y in [-3, 3].
     */
    private Interval[] frameRanges() {
        final Rectangle2D bounds;
        final Object o = getArgument(1, 0);
        if (o instanceof IFrameObject) {
            bounds = ((FrameObjectImpl) o).getSpace().getFrame();
        } else {
            // The rectangle goes through toLogicalBounds in the target frame's space, so a small
            // drag first takes the template default size; only the resulting width and height are
            // kept.
            final Rectangle2D logicalBounds = toLogicalBounds((Rectangle2D) getArgument(1, 0), getTargetFrame(), getApplication());
            bounds = new Rectangle2D.Double(-logicalBounds.getWidth()/2, -logicalBounds.getHeight()/2, logicalBounds.getWidth(), logicalBounds.getHeight());
        }
        // The x interval comes first, then the y interval.
        return new Interval[]{
                new Interval(bounds.getMinX(), bounds.getMaxX())
                , new Interval(bounds.getMinY(), bounds.getMaxY())
        };
    }

    private FrameObjectImpl ensurePlotFrame() {
        return ensurePlotFrameFor(this, getArgument(1, 0));
    }

    /**
     * Returns area itself when it is a frame object. Otherwise area must be a Rectangle2D, which
     * toLogicalBounds maps into the target frame's space; the result becomes a new frame with
     * empty glue, added through the controller and set up from the frame template. No axes are
     * turned on here.
     */
    public static FrameObjectImpl ensurePlotFrameFor(final FsmController controller, final Object area) {
        final FrameObjectImpl plotFrame;
        if (area instanceof IFrameObject) {
            plotFrame = (FrameObjectImpl) area;
        } else {
            final ISheet activeSheet = controller.getSheet();
            final IApplicationGlobal global = controller.getApplication();
            final IFrame frameObject = controller.getTargetFrame();
            final ISpace space = frameObject.getSpace();
            final FrameFactory factory = (FrameFactory) global.getGlobalFactory().getFactory("component-frame");
            final String uid = factory.createNextObjectUid(activeSheet);
            final FrameTemplate defaults = global.getConstructionDefaults().getFrameTemplate();
            final Rectangle2D logicalBounds = toLogicalBounds((Rectangle2D) area, frameObject, global);
            plotFrame = new FrameObjectImpl(factory, uid, "", logicalBounds,
                            space, activeSheet.getScriptingContext(), null, null);
            plotFrame.setGlue(new FrameEmptyGlue());
            // Unlike in createPlotFrame, addObject is given no parent frame here.
            controller.addObject(plotFrame);
            defaults.setup(plotFrame);
        }
        return plotFrame;
    }

    /**
     * Areas both wider and taller than 30 are converted as they are, and a 31 by 30 area already
     * fails. Any other area keeps its x and y but takes the template's default size, so a 10 by
     * 200 drag at (40, 50) becomes a default-sized rectangle at (40, 50).
     */
    private static Rectangle2D toLogicalBounds(final Rectangle2D area, final IFrame frameObject, final IApplicationGlobal global) {
        final Rectangle2D logicalBounds;
        final ISpace space = frameObject.getSpace();
        final FrameTemplate defaults = global.getConstructionDefaults().getFrameTemplate();
        if (area.getWidth() > 30 && area.getHeight() > 30) {
            logicalBounds = space.toLogical(area);
        } else {
            // Cloned so that setFrame changes a copy and not the rectangle the template returned.
            final Rectangle2D frameDefaultBounds = (Rectangle2D) defaults.getDefaultSize().clone();
            frameDefaultBounds.setFrame(area.getX(), area.getY(), frameDefaultBounds.getWidth(), frameDefaultBounds.getHeight());
            logicalBounds = space.toLogical(frameDefaultBounds);
        }
        return logicalBounds;
    }

    @Override
    protected String getDescription() {
        return ResourceManager.format(descriptionFormat, getArgument(1, 1));
    }

    /**
     * Turns on axis, main grid and axis ticks by adding one SetValueCommand to the controller's
     * transaction for each of these flags that is off. Flags already on add no command, so when
     * all three are on the transaction is left unchanged.
     */
    public static void applyDefaultAxesStyle(final FsmController controller, final FrameObjectImpl plotFrame) {
        final FrameStyle style = (FrameStyle)plotFrame.getStyle();
        if (!style.isDrawAxis()) {
            controller.getTransaction().addCommand(new SetValueCommand(plotFrame, "style.drawAxis", true));
        }
        if (!style.isDrawMainGrid()) {
            controller.getTransaction().addCommand(new SetValueCommand(plotFrame, "style.drawMainGrid", true));
        }
        if (!style.isDrawAxisTicks()) {
            controller.getTransaction().addCommand(new SetValueCommand(plotFrame, "style.drawAxisTicks", true));
        }
    }
}
