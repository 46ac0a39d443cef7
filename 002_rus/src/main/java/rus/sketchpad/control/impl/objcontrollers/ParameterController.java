/*
 * Creates a parameter component in two steps: drag a rectangle, then edit the new object. When the
 * step passed in is the edit step, the component is built from the rectangle, added, pushed,
 * traced on the canvas and handed to editStep. A Boolean.FALSE result from the edit step resets
 * the whole controller.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.EditObjectStep;
import rus.sketchpad.control.impl.fsm.steps.RectangleDragStep;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ParameterComponent;

public class ParameterController extends FsmController {
	private final RectangleDragStep rectangleStep = new RectangleDragStep(
            "select-rectangle", "controllers.parameter.select-rect", "cursors.parameter");
	private final EditObjectStep editStep = new EditObjectStep(
            "edit-parameter", "controllers.parameter.edit-object", "cursors.parameter");

	public ParameterController() {
		super("parameter", "undo.add.description.single");
		addSteps(rectangleStep, editStep);
		addTransition(rectangleStep, BaseStep.COMPLETED, editStep);
		addFinalTransition(editStep, BaseStep.COMPLETED);
	}

	@Override
	protected void onStepCompleted(Object stateFrom) {
		if (stateFrom == editStep) {
			Rectangle r = (Rectangle) getArgument(0, 0);
			// Sides under 50 screen units are raised to 50, e.g. a 30x80 drag becomes 50x80; the
			// rectangle argument is changed in place.
			if (r.getWidth() < 50.0) r.setSize(50, (int) r.getHeight());
			if (r.getHeight() < 50.0) r.setSize((int) r.getWidth(), 50);

			Rectangle2D lr = getTargetFrame().getSpace().toLogical(r);
			// Anchored at the rectangle's left edge and its largest y in the frame's logical
			// space.
			Vector2D location = new Vector2D(lr.getX(), lr.getMaxY());
			ParameterComponent parameter =
				ComponentFactory.createParameter(
					getSheet(),
					location,
					new Dimension((int) r.getWidth(), (int) r.getHeight()), null);

			addObject(parameter, getTargetFrame());
			pushArgument(parameter);
			getViewCanvas().traceObject(parameter);

			editStep.setObject(parameter);
		}

		if (isFinished()) {
			Object fixValue = getArgument(1, 0);
			// FALSE discards the construction by resetting; any other value, null included, keeps
			// it.
			if (Boolean.FALSE.equals(fixValue)) reset();
		}
	}

	@Override
	protected String getDescription() {
		return ResourceManager.format(descriptionFormat, getArgument(0, 1));
	}
}
