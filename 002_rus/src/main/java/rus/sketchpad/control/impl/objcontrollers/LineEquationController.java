/*
 * Derives the equation y = k*x + b of a line the user picks. When the single selection step
 * finishes, two expression labels are created. One computes the slope from the line's tangent, the
 * other the intercept from its origin and tangent, and each gets a generated display name. A
 * one-variable function whose expression refers to both labels by UID is then created. The labels
 * and the function are pushed as arguments and placed on the target frame, and the description
 * text is stored for getDescription.
 */
package rus.sketchpad.control.impl.objcontrollers;

import command.Transaction;
import app.uid.PatternUidGenerator;
import app.uid.UidGenerator;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;
import rus.sketchpad.storage.ConstructionDefaults;

public class LineEquationController extends FsmController {
	public static final String TYPE_ID = "line-equation";
	/**
	 * The HTML pattern renders the first value in italics and the second as a subscript; being
	 * static, each generator instance is shared by every controller.
	 */
	public static final UidGenerator K_GEN =
		new PatternUidGenerator("k", "<html><body><i>%1$s</i><sub>%2$s</sub></body></html>");
	public static final UidGenerator B_GEN =
		new PatternUidGenerator("b", "<html><body><i>%1$s</i><sub>%2$s</sub></body></html>");
	/** выбор линии (прямой) для которой строится уравнение */
	private final ObjectSelectionStep lineStep = new ObjectSelectionStep("line",
		"controllers.line-equation.line",
		"cursors.line-equation.step1",
		new LineOnlyFilter(this));
	
    /**
     * Stays null until the selection step completes.
     */
    private String resultText;
	
	public LineEquationController()	{
		super("line-equation", "undo.create.line-equation", true);
		addSteps(lineStep);
		addFinalTransition(lineStep, BaseStep.COMPLETED);
	}
	
	@Override
	protected void onStepCompleted(Object step)	{
		if (isFinished()) {
			final ISheet sheet = getActiveSheet();
			final Transaction tx = getTransaction();
            final ScalarFunction1 f = (ScalarFunction1)ComponentFactory.createFunction( sheet,
                ComponentFactory.ONE_VARIABLE );
			final ILineObject line = (ILineObject)getArgument(0, 0);
			final ConstructionDefaults cd = getApplication().getConstructionDefaults();
			final TextObject k = ComponentFactory.createExpression(sheet);
			final TextObject b = ComponentFactory.createExpression(sheet);
			// The slope is tangent y over tangent x; for a tangent (2, 1) the label shows 0.5.
			configureLabel(k, String.format("%1$s.tangent().y/%1$s.tangent().x", line.getUid()), K_GEN.next(), cd);
			// This equals origin.y - origin.x*ty/tx: with origin (1, 3) and tangent (1, 2), -(1*2
			// - 3*1)/1 = 1, so the line is y = 2x + 1. Only this label gets the distance-unit
			// suffix.
			configureLabel(b, String.format("-( %1$s.origin.x * %1$s.tangent().y - %1$s.origin.y * %1$s.tangent().x ) / %1$s.tangent().x", line.getUid()), B_GEN.next(), cd);
            ((ExpressionGlue)b.getGlue())
                .setSuffix(cd.getExpressionTemplate().getDistanceUnits());

            ((ExpressionGlue)b.getGlue()).setShowSuffix(true);
			// The pushes run in the order k, b, then f; f's expression names k and b by UID, so
			// both labels exist before it.
			pushArgument(k);
			pushArgument(b);
            f.getScriptingContext()
                .setScriptSource(
					ScriptSource.expressionOf(String.format("%1$s * x + %2$s", k.getUid(), b.getUid())));
			// Attaches a label to the measured line only when the auto-label setting is on; no
			// position vector is passed.
			if (cd.getLabelTemplate().isAutoLabelMeasured()) {
				ModelHelpers.stickLabel(line, null, Visibility.VISIBLE, sheet, tx);
			}
            resultText = ResourceManager.format(descriptionFormat, line);

			pushArgument(f);
			getTargetFrame().positionComponent(getViewCanvas(), k);
			getTargetFrame().positionComponent(getViewCanvas(), b);
			getTargetFrame().positionComponent(getViewCanvas(), f);
		}
	}
	
	private void configureLabel(
		TextObject label,
		String scriptlet,
		String formula,
		ConstructionDefaults cd)
	{
		// The display formula is the generated name, while the shown result is computed by the
		// JavaScript scriptlet and formatted with the calculation pattern.
		final ExpressionGlue glue = (ExpressionGlue)label.getGlue();
		glue.setFormula(formula);
		glue.setShowFormula(true);
		glue.setShowPrefix(false);
		glue.setShowSuffix(false);
		glue.setShowResult(true);
		glue.setFormulaByExpression(false);
		glue.setScriptletSource(ScriptSource.javascriptOf(scriptlet));
		glue.setResultFormatPattern(cd.getExpressionTemplate().getCalculationFormat());
	}

    @Override
    protected String getDescription() {
       // Returns null if asked before the construction finishes.
       return resultText;
    }
}
