/*
 * Measures the area of a polygon, either by picking an existing area object or by drawing a new
 * filled polygon point by point. In setup, the first step is a composite: picking an area emits
 * AREA, which finishes at once, while a first point leads to further point steps that repeat until
 * BREAK. On finish, buildConstructionPreview gets the area, labels it if the defaults ask for
 * that, and builds an expression text that evaluates area of the area's uid with units and format
 * from the expression template. It then pushes that text as an argument and places it in the
 * target frame. getDescription names either the picked area or the polygon's point labels.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.StepEvent;
import rus.sketchpad.control.impl.fsm.impl.FilledPolygonController;
import rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep;
import rus.sketchpad.control.impl.fsm.steps.CompositeStep;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.components.TextObject;

public class FilledPolygonAreaController extends FilledPolygonController
{
	/**
	 * A distinct event lets the parent state machine tell an area pick apart from a first polygon
	 * point.
	 */
	private static final StepEvent areaState = new StepEvent("AREA"); //$NON-NLS-1$

	private final Step selectAreaStep = new ObjectSelectionStep(
		"select-area", //$NON-NLS-1$
		"", //$NON-NLS-1$
		"cursors.filledpolygonarea.step1", //$NON-NLS-1$
		IAreaObject.class);

	public FilledPolygonAreaController()
	{
		super("filledpolygonarea", "undo.create.filledpolygonarea"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected void setup()
	{
		// The composite step accepts either an area object or the polygon's first point at the
		// start.
		CompositeStep pointOrPolygon = new CompositeStep("point-or-polygon", null, "cursors.filledpolygonarea.step1", selectAreaStep, firstStep); //$NON-NLS-1$ //$NON-NLS-2$

		// The point path comes out as COMPLETED and the area path as AREA, which the transitions
		// below route to the next point step and to the finish.
		pointOrPolygon.addTransition(firstStep, BaseStep.COMPLETED, BaseStep.COMPLETED);
		pointOrPolygon.addTransition(selectAreaStep, BaseStep.COMPLETED, areaState);

		addSteps(pointOrPolygon, secondStep, thirdStep, enterKeyTransition);

		addFinalTransition(pointOrPolygon, areaState);
		addTransition(pointOrPolygon, BaseStep.COMPLETED, secondStep);

		addTransition(secondStep, BaseStep.COMPLETED, thirdStep);

		addTransition(thirdStep, BaseStep.COMPLETED, enterKeyTransition);
		// A self-transition repeats the point step for each added vertex, until the BREAK
		// transition below ends the construction.
		addTransition(enterKeyTransition, BaseStep.COMPLETED, enterKeyTransition);

		addFinalTransition(enterKeyTransition, BreakTriggerStep.BREAK);

		keepTitles = true;

		// build poly steps
		firstStep.setCursorId("cursors.filledpolygonarea.step1"); //$NON-NLS-1$
		firstStep.setTitleId("controllers.filledpolygonarea.firstPoint"); //$NON-NLS-1$

		secondStep.setCursorId("cursors.filledpolygonarea.step1"); //$NON-NLS-1$
		secondStep.setTitleId("controllers.filledpolygonarea.nextPoint"); //$NON-NLS-1$

		thirdStep.setCursorId("cursors.filledpolygonarea.step1"); //$NON-NLS-1$
		thirdStep.setTitleId("controllers.filledpolygonarea.nextPoint"); //$NON-NLS-1$

		lastStep.setCursorId("cursors.filledpolygonarea.step1"); //$NON-NLS-1$
		lastStep.setTitleId("controllers.filledpolygonarea.nextPoint"); //$NON-NLS-1$
	}

	@Override
	protected ICanvasObject buildConstructionPreview(ICanvasObject result)
	{
		if(isFinished())
		{
			final ISheet sheet = getActiveSheet();

			// try to use area
			IAreaObject area;
			// A first argument that is an area object means the area path was taken, so no polygon
			// is built.
			if(getArgument(0, 0) instanceof IAreaObject)
			{
				area = (IAreaObject) getArgument(0, 0);
			}
			else
			{
				// create poly first
				area = (IAreaObject) super.buildConstructionPreview(result);
			}

			// create expression
			Vector2D position = Vector2D.ZERO;

			TextObject expression = ComponentFactory.createExpression(sheet);
			expression.setOrigin(position);

			// auto-label the area
			if(area instanceof ILabelable && getApplication().getConstructionDefaults().getLabelTemplate().isAutoLabelMeasured())
			{
				ModelHelpers.stickLabel((ILabelable) area, null, Visibility.VISIBLE, sheet, getTransaction());
			}

			// set expression to "area(ident)"
			String uuid = area.getUid();

			ExpressionGlue glue = (ExpressionGlue) expression.getGlue();

			// For example, a uid of poly1 gives the script "area( poly1 )".
			String expr = String.format("area( %1$s )", uuid); //$NON-NLS-1$
			try
			{
				glue.setScriptAndFormula(ScriptSource.expressionOf(expr));
			}
			catch(CantTransformSource e)
			{
				// A failed transform of this fixed script is turned into an unchecked exception,
				// which aborts the construction.
				throw new RuntimeException("Code bug"); //$NON-NLS-1$
			}

			// Units and number format come from the defaults of the sheet's workbook, while the
			// auto-label check above reads the application's defaults.
			ExpressionTemplate et = sheet.getWorkbook().getConstructionDefaults().getExpressionTemplate();

			// set suffix
			glue.setShowSuffix(true);
			glue.setSuffix(et.getAreaUnits());
			glue.setResultFormatPattern(et.getAreaFormat());

			// The expression is pushed as an extra argument, while the area itself stays the
			// returned result.
			pushArgument(expression);

			// place the expression in the target frame
			getTargetFrame().positionComponent(getViewCanvas(), expression);

			// The area is returned rather than the expression text.
			return area;
		}
		else
		{
			return super.buildConstructionPreview(result);
		}
	}

	@Override
	protected void onArgumentAdded(boolean more, ICanvasObject newTarget)
	{
		// A point with no more input after it ends the point loop once the depth exceeds three, for
		// example at the fourth group.
		if(newTarget instanceof IPointObject && !more && getArgumentsDepth() > 3)
		{
			postEvent(BreakTriggerStep.BREAK);
		}
	}

	@Override
	protected String getDescription()
	{
		// A depth of one means the area path, where argument 0 is the picked area object.
		if(getArgumentsDepth() == 1)
		{
			IAreaObject object = (IAreaObject) getArgument(0, 0);
			return ResourceManager.format(descriptionFormat, object);
		}
		else
		{
			List targetArguments = new ArrayList();
			collectArguments(targetArguments);

			// A closed point list such as A, B, C, A drops the repeated last point, so the labels
			// read ABC.
			if(targetArguments.get(0) == targetArguments.get(targetArguments.size() - 1))
			{
				targetArguments.remove(targetArguments.size() - 1);
			}

			StringBuffer buffer = new StringBuffer();
			Iterator iterator = targetArguments.iterator();
			while(iterator.hasNext())
			{
				Object arg = iterator.next();
				// Non-point arguments are removed while iterating, so only point labels are
				// appended, with no separator.
				if(!(arg instanceof IPointObject))
				{
					iterator.remove();
				}
				else
				{
					buffer.append(((IPointObject) arg).getLabel());
				}
			}
			return ResourceManager.format(descriptionFormat, buffer.toString());
		}
	}
}
