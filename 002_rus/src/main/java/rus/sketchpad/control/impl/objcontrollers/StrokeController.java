/*
 * Attaches a stroke object to a curve picked in a single step. If a stroke already lists the curve
 * among its parents, its stroke count is advanced through a SetValueCommand. Otherwise a new
 * stroke is built from the template, glued to the curve at 0.5 and added through an
 * AddObjectChange. Both paths go through the controller's transaction, and either way the stroke
 * is pushed as the result.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.Iterator;

import command.AddObjectChange;
import command.SetValueCommand;
import command.Transaction;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.impl.decorative.stroke.StrokeFactory;
import rus.sketchpad.model.impl.decorative.stroke.StrokeGlue;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObject;
import rus.sketchpad.model.impl.decorative.stroke.StrokeVariant;
import rus.sketchpad.storage.ConstructionDefaults;

public class StrokeController extends FsmController {

	private final ObjectSelectionStep strokeStep = new ObjectSelectionStep(
            "step",
            "controllers.stroke.Object",
            "cursors.stroke",
            new SegmentOrArcFilter(this));

	public StrokeController() {
		super("component-stroke", "undo.create.stroke", true);

		setClearSelection(false);
		setSelectArguments(false);

		addSteps(strokeStep);
		addFinalTransition(strokeStep, BaseStep.COMPLETED);
	}

	@Override
	protected void onStepCompleted(Object stateFrom) {
		if (isFinished()) {
			IParametricCurveObject curveToWrap = (IParametricCurveObject) getArgument(0, 0);

			StrokeObject strokeComponent = findStrokeFor(curveToWrap);
			// No existing stroke for this curve, so a new one is created; otherwise the same
			// stroke gets one more step in its count instead of a duplicate.
			if (null == strokeComponent) {
				strokeComponent = createStroke(curveToWrap, getTransaction());
			} else {
				int nextStrokesCount = strokeComponent.nextStrokesCount();
				getTransaction().addCommand(new SetValueCommand(strokeComponent, "strokesCount", nextStrokesCount));
			}

			pushArgument(strokeComponent);
		}
	}

	@Override
	protected String getDescription() {
		Object curveToWrap = getArgument(0, 0);

		return ResourceManager.format(descriptionFormat, curveToWrap);
	}

	/**
	 * Scans every descendant of the root frame on each call and returns the first stroke whose
	 * parents contain the curve, or null when none does.
	 */
	private StrokeObject findStrokeFor(IParametricCurveObject curveToWrap) {
		Iterator it = ModelHelpers.descendants(getActiveSheet().getRootFrame()).iterator();
		while (it.hasNext()) {
			ICanvasObject o = (ICanvasObject)it.next();
			if (o instanceof StrokeObject
				&& o.getParents().contains(curveToWrap)) {
				return (StrokeObject) o;
			}
		}
		return null;
	}

	private StrokeObject createStroke(IParametricCurveObject owner, Transaction undo) {
		final StrokeFactory factory = (StrokeFactory) getFactory(StrokeFactory.FACTORY_TYPE_ID);
		String strokeUid = factory.createNextObjectUid(getActiveSheet());

		ConstructionDefaults constructionDefaults = getApplication().getConstructionDefaults();

		StrokeObject strokeComponent = new StrokeObject(factory,
				strokeUid,
				null,
				null,
				StrokeVariant.STRAIGHT, 0);
		constructionDefaults.getStrokeTemplate().setup(strokeComponent);
		strokeComponent.setGlue(new StrokeGlue(owner, 0.5));

		// Added to the curve's owner through the transaction rather than directly, so the addition
		// is recorded with the rest of the construction.
		undo.addCommand(new AddObjectChange(owner.getOwner(), strokeComponent));

		return strokeComponent;
	}
	
}
