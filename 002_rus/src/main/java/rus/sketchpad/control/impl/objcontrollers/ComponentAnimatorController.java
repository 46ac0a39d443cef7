/*
 * Builds an animation button for a point glued to a curve, in two steps: pick the point, then drag
 * the button's rectangle. When the last step finishes, onStepCompleted reads both arguments and
 * derives a parameter range from the curve. It then sizes and places the button from the rectangle
 * or, with no rectangle, lets the frame position it, and pushes the button as the result. Taking
 * the arguments from an existing selection skips the drag by pushing a null rectangle in its
 * place.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import glue.CurveGlue;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.control.impl.fsm.steps.RectangleDragStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.AnimateButton;
import rus.sketchpad.model.impl.decorative.components.ButtonFactory;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.RepeatingType;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.ComponentStyle;

public class ComponentAnimatorController extends FsmController {
	public static final String ANIMATOR_TYPE_ID = "component-animator";

	private static final PointWithGlueFilter pointOnCurveFilter = new PointWithGlueFilter();
	private final ObjectSelectionStep pointOnCurveStep = new ObjectSelectionStep(
			"animable",
			"controllers.animator.point-on-curve",
			"cursors.animator.point",
			pointOnCurveFilter);
	private final RectangleDragStep buttonBordersStep = new RectangleDragStep(
			"select-rect",
			"controllers.animator.button-borders",
			"cursors.animator.button");

	public ComponentAnimatorController() {
		super(ANIMATOR_TYPE_ID, "undo.add.description", true);
		addSteps(pointOnCurveStep, buttonBordersStep);
		addTransition(pointOnCurveStep, BaseStep.COMPLETED, buttonBordersStep);
		addFinalTransition(buttonBordersStep, BaseStep.COMPLETED);

		setArity(1);
	}

	/**
	 * Completion routine.
	 */
	@Override
	protected void onStepCompleted(Object stateFrom) {
		// Acts only once both steps are done; completing the first step alone does nothing here.
		if (isFinished()) {
			ISheet board = getActiveSheet();
            ConstructionDefaults constructionDefaults = getApplication().getConstructionDefaults();

			IPointObject animableCurve = (IPointObject) getArgument(0, 0);
			Rectangle buttonRect = (Rectangle) getArgument(1, 0);

			ButtonFactory factory = (ButtonFactory) getFactory("component-button");
			String buttonUid = factory.createNextObjectUid(board);

			// The cast has no check, so a picked point with any other kind of glue throws
			// ClassCastException here.
			CurveGlue curveGlue = (CurveGlue) animableCurve.getGlue();
			double lowerRange = curveGlue.getCurve().getRangeLower();
			// An unbounded curve has no usable end, so the animation runs one unit either side of
			// the point's current parameter; e.g. parameter 2.5 on an infinite range gives 1.5 to
			// 3.5.
			if (Double.isInfinite(lowerRange)) lowerRange = curveGlue.getParameter() - 1.0;
			double upperRange = curveGlue.getCurve().getRangeUpper();
			if (Double.isInfinite(upperRange)) upperRange = curveGlue.getParameter() + 1.0;

			Vector2D componentLocation;
			if (buttonRect != null) {
				ComponentStyle buttonStyleSuggestion = 
				    (ComponentStyle) constructionDefaults.getButtonTemplate().getStyle();
				// A side shorter than 20 screen units takes the template style's size instead,
				// e.g. a 5x40 drag becomes template width by 40; the rectangle argument is changed
				// in place.
				if (buttonRect.getWidth() < 20.0) {
					buttonRect.setSize(buttonStyleSuggestion.getWidth(), (int) buttonRect.getHeight());
				}
				if (buttonRect.getHeight() < 20.0) {
					buttonRect.setSize((int) buttonRect.getWidth(), buttonStyleSuggestion.getHeight());
				}
				// The component is anchored at the rectangle's left edge and its largest y after
				// converting from screen to the frame's logical space.
				Rectangle2D r = getTargetFrame().getSpace().toLogical(buttonRect);
				componentLocation = new Vector2D(r.getX(), r.getMaxY());
			} else {
				componentLocation = Vector2D.ZERO;
			}

			// A step of 0.1 and cyclic repeating are fixed here; the button template applied next
			// supplies the rest of the setup.
			AnimateButton button = new AnimateButton(
					factory,
					animableCurve,
					0.1,
					lowerRange,
					upperRange,
					RepeatingType.CYCLIC,
					board.getScriptingContext(), buttonUid, componentLocation, null, null);
            constructionDefaults.getButtonTemplate().setup(button);

			ComponentStyle style = (ComponentStyle) button.getStyle();
			style.setTextMode(TextMode.HTML);

			button.setGlue(new EmptyComponentGlue());
			button.setActionName(ResourceManager.getString("controllers.animator.button-title")); //$NON-NLS-1$
			pushArgument(button);

			// A dragged rectangle fixes the button's size; without one the frame positions the
			// button and its size follows its content.
			if (buttonRect != null) {
				style.setBounds((int) buttonRect.getWidth(), (int) buttonRect.getHeight());
				style.setResizeByContent(false);
			} else {
				getTargetFrame().positionComponent(getViewCanvas(), button);
				style.setResizeByContent(true);
			}
		}
	}

	/**
	 * Returns the formula text for the current arguments.
	 */
	@Override
	protected String getDescription() {
		return ResourceManager.formatForObjects(descriptionFormat, getArgument(1, 1));
	}

	@Override
	protected void onArgumentsSelected(Object[] changedStates) {
		// The null stands in for the rectangle step's argument, so onStepCompleted takes the
		// branch that uses the zero location and frame positioning.
		pushArgument(null);
		postEvent(BaseStep.COMPLETED);
	}

}
