/*
 * Object selection step that keeps its owning CirclePenStyleController's cursor in step with the
 * object under the mouse. hoverObjects reports the single hovered object, or null, and stores the
 * mouse point in the owner's lastPoint. start reads that point back and repeats the hit test, so a
 * restarted step shows the matching cursor before the mouse moves.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.event.MouseEvent;
import java.util.List;

import app.objectfilter.ObjectFilter;
import picking.SortedHitCollector;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;

/**
 * Шаг выбора объектов с запоминанием последней точки для отображения позиции курсора
 */
final class PickObjectStep extends ObjectSelectionStep
{
	final CirclePenStyleController owner;

	PickObjectStep(CirclePenStyleController owner, String id, String titleKey,
		String cursorKey, ObjectFilter filter)
	{
		super(id, titleKey, cursorKey, filter);
		this.owner = owner;
	}

	@Override
	public void start()
	{
		super.start();

		// Runs only in interactive mode and after a hover has already recorded a point.
		if (isInteractiveMode() && (owner.lastPoint != null))
		{
			IFrame defaultFrame = getTargetFrame();
			defaultFrame.getSpace();

			SortedHitCollector hitSearch = createHitSearch(owner.lastPoint);
			ModelHelpers.visit(defaultFrame, hitSearch);

			List hits = hitSearch.getResult();
			// Zero or several hits both clear the cursor object, the same rule hoverObjects
			// applies.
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
