/*
 * Shows the coordinates of a chosen point as two expression labels. The selection step accepts
 * only IPointObject instances. When it finishes, two labels are created, the first evaluating getX
 * and the second getY on the point's UID. Each label is pushed as an argument and positioned on
 * the target frame, and the description text is stored for getDescription.
 */
package rus.sketchpad.control.impl.objcontrollers;

import command.Transaction;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.storage.ConstructionDefaults;

public class PointCoordsController extends FsmController {
	public static final String TYPE_ID = "point-coords";
	
	private final ObjectSelectionStep pointStep = new ObjectSelectionStep("point",
		"controllers.point-coords.point",
		"cursors.point-coords.step1",
		IPointObject.class);
	
    /**
     * Stays null until the point step completes.
     */
    private String coordsText;
	
	public PointCoordsController()	{
		super("point-coords", "undo.create.point-coords", true);
		addSteps(pointStep);
		addFinalTransition(pointStep, BaseStep.COMPLETED);
	}

	@Override
	protected void onStepCompleted(Object step)	{
		if (isFinished()) {
			final ISheet sheet = getActiveSheet();
			final Transaction tx = getTransaction();
			final IPointObject point = (IPointObject)getArgument(0, 0);
            final String pointUid = point.getUid();
			final ConstructionDefaults cd = getApplication().getConstructionDefaults();
			// X is added before Y, so the pushed arguments hold the x label ahead of the y label.
			addCoordinateLabel(sheet, tx, point, cd, String.format("getX(%1$s)", pointUid));
			addCoordinateLabel(sheet, tx, point, cd, String.format("getY(%1$s)", pointUid));
            coordsText = ResourceManager.format(descriptionFormat, point);
		}
	}

	private void addCoordinateLabel(
		ISheet sheet,
		Transaction tx,
		IPointObject point,
		ConstructionDefaults cd,
		String script)
	{
		final TextObject xlabel = ComponentFactory.createExpression(sheet);
		final ExpressionGlue glue = (ExpressionGlue)xlabel.getGlue();
		
        try
        {
			// The same expression serves as both the script and the displayed formula.
			glue.setScriptAndFormula(ScriptSource.expressionOf(script));
        }
        catch (CantTransformSource e)
        {
			// The checked exception is rethrown unchecked, so it propagates out of
			// onStepCompleted.
			throw new RuntimeException("Code bug", e);
        }
		// This runs once per coordinate label, so with auto-labelling on, stickLabel is called
		// twice for the same point, at its vector.
		if (cd.getLabelTemplate().isAutoLabelMeasured()) {
			ModelHelpers.stickLabel(point, point.getVector(), Visibility.VISIBLE, sheet, tx);
		}
		// The format comes from the sheet's workbook defaults rather than from the application
		// defaults in cd.
		final ExpressionTemplate et = sheet.getWorkbook().getConstructionDefaults().getExpressionTemplate();
		glue.setShowSuffix(false);
		glue.setResultFormatPattern(et.getDistanceFormat());
		pushArgument(xlabel);
		getTargetFrame().positionComponent(getViewCanvas(), xlabel);
	}
	
    @Override
    protected String getDescription() {
        // Returns null if asked before the construction finishes.
        return coordsText;
    }
}
