/*
 * Builds a button component in two steps: the user first drags a rectangle, then an edit step
 * runs. When the edit step completes, the dragged rectangle is grown to at least 50 by 50 and
 * converted to logical coordinates. A button is then created from it, added to the target frame,
 * pushed as an argument, selected on the canvas and handed to the edit step. After the final step,
 * a FALSE flag stored as argument (1, 0) resets the controller for another button.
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
import rus.sketchpad.model.impl.decorative.components.SimpleButtonObject;

public class ButtonComponentController extends FsmController {
	// минимальный размер кнопки
	private static final int BUTTON_WIDTH = 50;
	private static final int BUTTON_HEIGHT = 50;
	
	private final RectangleDragStep selectRectangleStep = new RectangleDragStep("select-rectangle",
		"controllers.button", "cursors.button");
	
	private final EditObjectStep editButtonStep = new EditObjectStep("edit-button",
		"controllers.button", "cursors.button");

    public ButtonComponentController() {
        super("component-button", "undo.add.description.single");
		addSteps(selectRectangleStep, editButtonStep);
		// The edit step is reached only after the rectangle drag completes, so argument (0, 0)
		// already holds the rectangle when the edit step ends.
		addTransition(selectRectangleStep, BaseStep.COMPLETED, editButtonStep);
		addFinalTransition(editButtonStep, BaseStep.COMPLETED);
    }
	
	@Override
	protected void onStepCompleted(Object step) {
		if (step == editButtonStep) {
			// The rectangle is in view coordinates, since it is passed through toLogical below;
			// setSize changes this argument object in place.
			final Rectangle rc = (Rectangle)getArgument(0, 0);
			// Each axis is clamped on its own: a 30x80 drag becomes 50x80, and a 70x20 drag
			// becomes 70x50.
			if (rc.getWidth() < BUTTON_WIDTH) {
				rc.setSize(BUTTON_WIDTH, (int)rc.getHeight());
			}
			if (rc.getHeight() < BUTTON_HEIGHT) {
				rc.setSize((int)rc.getWidth(), BUTTON_HEIGHT);
			}
			final Rectangle2D rc2d = getTargetFrame().getSpace().toLogical(rc);
            // The anchor is the logical left edge and max-Y edge, while the size stays in the view
            // units of the clamped rectangle.
            final SimpleButtonObject theButton = ComponentFactory.createButton( getSheet(),
                new Vector2D( rc2d.getX(), rc2d.getMaxY() ),
                new Dimension( (int)rc.getWidth(), (int)rc.getHeight() ),
                null );
			addObject(theButton, getTargetFrame());
			pushArgument(theButton);
			getViewCanvas().selectObject(theButton);
			editButtonStep.setObject(theButton);
		}
		if (isFinished()) {
            // Calling equals on the constant keeps a null argument from throwing; anything other
            // than FALSE leaves the controller finished.
            if ( Boolean.FALSE.equals( getArgument( 1, 0 ) ) ) {
				reset();
			}
		}
	}

    @Override
    protected String getDescription() {
        return ResourceManager.format(descriptionFormat, getArgument( 0, 1 ) );
    }
}
