/*
 * Creates a parametric plot from three selections made in a fixed order: a first function object,
 * a second function object and a frame. When the frame step completes, onStepCompleted reads the
 * three arguments by step index and builds a locus whose glue pairs the two functions. It applies
 * the construction-default template, adds the locus into the chosen frame and pushes it as the
 * result.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.TypeFilter;
import locus.LocusFactory;
import locus.LocusObject;
import locus.ParametricLocusGlue;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.storage.ConstructionDefaults;

public class ComponentParametricPlotController extends FsmController
{
	public static final String TYPE_ID = "component-parametric-plot";
	private final ObjectSelectionStep firstFunctionStep =
			new ObjectSelectionStep("function", "controllers.plot.select-function", "controllers.plot.select-function", new TypeFilter(FunctionObject.class));
	private final ObjectSelectionStep secondFunctionStep =
			new ObjectSelectionStep("function", "controllers.plot.select-function", "controllers.plot.select-function", new TypeFilter(FunctionObject.class));
	private final ObjectSelectionStep frameStep =
			new ObjectSelectionStep("frame", "controllers.plot.select-frame", "controllers.plot.select-frame", IFrameObject.class);

	public ComponentParametricPlotController()
	{
		super(TYPE_ID, "controllers.plot.name");
		frameStep.setMayChooseFrame(true);

		addSteps(firstFunctionStep, secondFunctionStep, frameStep);
		addTransition(firstFunctionStep, BaseStep.COMPLETED, secondFunctionStep);
		addTransition(secondFunctionStep, BaseStep.COMPLETED, frameStep);
		addFinalTransition(frameStep, BaseStep.COMPLETED);
	}

	@Override
	protected void onStepCompleted(Object nextStep)
	{
		if (isFinished())
		{
			// The first index follows the step order set in the constructor, so the first-chosen
			// function supplies x and the second supplies y. Selecting them in the opposite order
			// swaps the plot's axes.
			FunctionObject x = ((FunctionObject) getArgument(0, 0));
			FunctionObject y = ((FunctionObject) getArgument(1, 0));
			IFrameObject frame = ((IFrameObject) getArgument(2, 0));

			LocusFactory factory = ((LocusFactory) getApplication().getGlobalFactory().getFactory("component-locus"));
			String name = factory.createNextObjectUid(getActiveSheet());

			ConstructionDefaults defaults = getApplication().getConstructionDefaults();
			LocusObject locus = new LocusObject(factory, name, null, null);
			locus.setGlue(new ParametricLocusGlue(x, y));
			// The template is looked up for this locus among the application's construction
			// defaults and applied before the locus is added to the frame.
			factory.findTemplate(defaults, locus).setup(locus);
			addObject(locus, frame);
			pushArgument(locus);
		}
	}

	@Override
	protected String getDescription()
	{
		return ResourceManager.format(descriptionFormat, getArgument(2, 1));
	}
}
