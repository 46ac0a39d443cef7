/*
 * Builds a checkbox component from one dragged rectangle. The rectangle step leads straight to the
 * final transition. When it finishes, onStepCompleted clamps the rectangle and converts it to
 * logical coordinates. It then creates the checkbox, applies its template, pushes it as an
 * argument and hands it to the component's own controller for placing on the sheet.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.RectangleDragStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ButtonFactory;
import rus.sketchpad.model.impl.decorative.components.CheckboxGlue;
import rus.sketchpad.storage.ConstructionDefaults;

public class CheckboxController extends FsmController
{
	public static final String TYPE_ID = "component-checkbox";

	private final RectangleDragStep rectangleStep =
			new RectangleDragStep("select-rectangle", "controllers.checkbox.name", "cursors.checkbox");

	public CheckboxController()
	{
		super(TYPE_ID, "undo.create.checkbox");
		addSteps(rectangleStep);
		addFinalTransition(rectangleStep, BaseStep.COMPLETED);
	}

	@Override
	protected void onStepCompleted(Object nextStep)
	{
		if (isFinished())
		{
			// Создать компонент-флажок, который отображается в указанном прямоугольнике
			Rectangle rect = ((Rectangle) getArgument(0, 0));

			// Both sides are raised to at least 30 before conversion. A 12 by 50 drag becomes 30
			// by 50, and because setSize keeps x and y, the rectangle grows right and down from
			// its original corner.
			if (rect.getWidth() < 30)
			{
				rect.setSize(30, (int) rect.getHeight());
			}
			if (rect.getHeight() < 30)
			{
				rect.setSize((int) rect.getWidth(), 30);
			}

			// Определить нужные параметры и создать компонент.
			Rectangle2D logicalRect = getTargetFrame().getSpace().toLogical(rect);
			ISheet sheet = getActiveSheet();
			ButtonFactory factory = ((ButtonFactory) getFactory("component-button"));
			factory.createNextObjectUid(sheet);

			ConstructionDefaults defaults = getApplication().getConstructionDefaults();
			// The anchor is the logical rectangle's left edge and its maximum y, and the size is
			// truncated to whole units.
			Vector2D v = new Vector2D(logicalRect.getX(), logicalRect.getMaxY());
			Dimension d = new Dimension((int) logicalRect.getWidth(), (int) logicalRect.getHeight());
			CheckboxGlue button = ComponentFactory.createCheckbox(sheet, v, d, null);
			defaults.getCheckboxTemplate().setup(button);
			pushArgument(button);

			// Добавляем флажок на канвас; при неудаче сбрасываем построение.
			if (!button.getController().editObject(sheet, getViewCanvas(), getTransaction(), null))
			{
				reset();
			}
		}
	}

	@Override
	protected String getDescription()
	{
		return ResourceManager.format(descriptionFormat, getArgument(0, 1));
	}
}
