/*
 * Marks the three angles of a triangle given by three picked vertices. The picks run in order; the
 * second and third must be unique. The target frame is fixed after the first step is current. When
 * the machine finishes, each vertex gets a visible label inside the construction's transaction.
 * Then one live expression label per angle is added, placed by the target frame.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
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
import command.Transaction;

/**
 * построение углов треугольника
 */
public class TriangleAnglesController extends FsmController
{
	public static final String TYPE_ID = "triangleangles";

	private final SmartPointStep firstStep = new SmartPointStep( "first-step",
			"controllers." + TYPE_ID + ".firstPoint", "cursors." + TYPE_ID + ".step1" );

	private final SmartPointStep secondStep = new SmartPointStep( "second-step",
			"controllers." + TYPE_ID + ".secondPoint", "cursors." + TYPE_ID + ".step2",
			ONLY_UNIQUE );

	private final SmartPointStep thirdStep = new SmartPointStep( "third-step",
			"controllers." + TYPE_ID + ".thirdPoint", "cursors." + TYPE_ID + ".step3", ONLY_UNIQUE );

	public TriangleAnglesController()
	{
		super( TYPE_ID, "undo.create." + TYPE_ID );

		addSteps( firstStep, secondStep, thirdStep );

		addTransition( firstStep, BaseStep.COMPLETED, secondStep );
		addTransition( secondStep, BaseStep.COMPLETED, thirdStep );
		addFinalTransition( thirdStep, BaseStep.COMPLETED );
	}

	@Override
	protected void onStepCompleted( Object currentState )
	{
		// Fixing the frame early means the vertex labels and angle labels all land in the frame
		// chosen at the first pick.
		if( currentState == firstStep )
		{
			fixTargetFrame();
		}

		if( isFinished() )
		{
			final IPointObject pA = (IPointObject)getArgument( 0, 0 );
			final IPointObject pB = (IPointObject)getArgument( 1, 0 );
			final IPointObject pC = (IPointObject)getArgument( 2, 0 );

			final ISheet sheet = getActiveSheet();
			final Transaction tx = getTransaction();
			
			// Должны быть метки вершин
			ModelHelpers.stickLabel( pA, null, Visibility.VISIBLE, sheet, tx );
			ModelHelpers.stickLabel( pB, null, Visibility.VISIBLE, sheet, tx );
			ModelHelpers.stickLabel( pC, null, Visibility.VISIBLE, sheet, tx );
			

			// Each call rotates the vertices so a different one sits in the middle: (C, A, B)
			// measures the angle at A, (A, B, C) the angle at B and (B, C, A) the angle at C.
			addAngleLabel( sheet, pC, pA, pB );
			addAngleLabel( sheet, pA, pB, pC );
			addAngleLabel( sheet, pB, pC, pA );
		}
	}

	private TextObject addAngleLabel( ISheet sheet, IPointObject pA, IPointObject pB, IPointObject pC )
	{

		// The text shows formula, result and unit suffix but no prefix; the unit and number format
		// come from the workbook's construction defaults.
		final TextObject label = ComponentFactory.createExpression( sheet );

		final ExpressionGlue textGlue = (ExpressionGlue)label.getGlue();

		textGlue.setShowPrefix( false );
		textGlue.setShowFormula( true );
		textGlue.setShowSuffix( true );
		textGlue.setShowResult( true );

		final ExpressionTemplate template = sheet.getWorkbook().getConstructionDefaults()
				.getExpressionTemplate();

		textGlue.setSuffix( template.getAngleUnits() );
		textGlue.setResultFormatPattern( template.getAngleFormat() );

		// The uids are written in reverse order of the parameters, so the middle one stays the
		// vertex; the call with (C, A, B) yields the uids of B, A and C in that order.
		final String formula = String.format( "abs( deg180( %1$s ; %2$s ; %3$s ) )", pC.getUid(),
				pB.getUid(), pA.getUid() );

		try
		{
			// The formula comes from a fixed template with point uids, so a transform failure is
			// turned into an Error rather than handled.
			textGlue.setScriptAndFormula( ScriptSource.expressionOf( formula ) );
		}
		catch( final CantTransformSource e )
		{
			throw new Error( "Code bug" );
		}

		addObject( label );

		// The label is placed by the target frame fixed at the first step, in the current view.
		getTargetFrame().positionComponent( getViewCanvas(), label );

		return label;
	}

	@Override
	protected String getDescription()
	{
		return ResourceManager.format( descriptionFormat, getArgument( 0, 0 ), getArgument( 1, 0 ),
				getArgument( 2, 0 ) );
	}

}
