/*
 * Selection step, filtered by object class, that updates its owning CirclePointStyleController's
 * cursor for the object under the mouse. Each hover passes the single hovered object, or null, to
 * the owner and records the mouse position in the owner's lastPoint. When the step starts again,
 * it hit-tests that stored position in the target frame so the cursor is correct without waiting
 * for mouse movement.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.event.MouseEvent;
import java.util.List;

import picking.SortedHitCollector;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;

/**
 * Шаг выбора объектов с запоминанием последней точки для отображения позиции курсора
 */
final class SelectObjectStep extends ObjectSelectionStep
{
	final CirclePointStyleController owner;

	SelectObjectStep(CirclePointStyleController owner, String id,
		String inputPrompt, String mouseCursor, Class filterClass)
	{
		super(id, inputPrompt, mouseCursor, filterClass);
		this.owner = owner;
	}

	@Override
	public void start()
	{
		super.start();

		// Skipped outside interactive mode and before any hover has stored a point.
		if (isInteractiveMode() && (owner.lastPoint != null))
		{
			IFrame defaultFrame = getTargetFrame();
			defaultFrame.getSpace();

			SortedHitCollector hitSearch = createHitSearch(owner.lastPoint);
			ModelHelpers.visit(defaultFrame, hitSearch);

			List hits = hitSearch.getResult();
			// One hit selects that object's cursor; none or several reset it with null.
			if (hits.size() == 1)
			{
				ICanvasObject object = (ICanvasObject)hits.get(0);
				owner.updateCursor(object);
			}
			else
			{
				owner.updateCursor((ICanvasObject)null);
			}
		}
	}

	@Override
	protected void hoverObjects(List hover, MouseEvent event, Vector2D startPoint)
	{
		super.hoverObjects(hover, event, startPoint);
		if (hover.size() == 1)
			owner.updateCursor((ICanvasObject)hover.get(0));
		else
			owner.updateCursor((ICanvasObject)null);
		owner.lastPoint = event.getPoint();
	}
}
