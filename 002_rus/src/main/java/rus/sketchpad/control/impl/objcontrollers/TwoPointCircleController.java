/*
 * Creates a circle from a center point and a point on it, with a live preview while the second
 * point is chosen. buildConstructionPreview is called with the previously built object. When the
 * second step is current, it creates a free preview point on top of the center and a circle glued
 * to both. On finish, it swaps the preview for the picked point unless they are the same.
 * ensureCenterLabel gives an unlabeled center a generated label through the transaction.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.Collection;
import java.util.List;

import app.uid.UidGenerators;
import circle.TwoPointCircleGlue;
import command.SetValueCommand;
import command.Transaction;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.PreviewSource;
import rus.sketchpad.control.impl.fsm.PreviewStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;

/**
 * Умеет создавать окружность, задав центр и точку на окружности.
 */
public class TwoPointCircleController extends PreviewStep
{
	public static final String TWO_POINT_CIRCLE_GLUE_TYPE_ID = "circle-two-points";

	private final SmartPointStep firstPointStep = new SmartPointStep( "first-point",
			"controllers.circle2point.Center",
			"cursors.circle2point.step1" );

	private final SmartPointStep secondPointStep = new SmartPointStep( "second-point",
			"controllers.circle2point.Radius",
			"cursors.circle2point.step2", new PreviewSource( this ),
			ONLY_UNIQUE );

	public TwoPointCircleController()
	{
		super( TWO_POINT_CIRCLE_GLUE_TYPE_ID, "undo.create.circle", true );

		// The two picks are not interchangeable: the first is the center and the second is the
		// point on the circle.
		setOrderMakesSense( true );

		addSteps( firstPointStep, secondPointStep );
		addTransition( firstPointStep, BaseStep.COMPLETED, secondPointStep );
		addFinalTransition( secondPointStep, BaseStep.COMPLETED );
	}

	@Override
	protected ICanvasObject buildConstructionPreview( ICanvasObject prevObject )
	{
		ICircleObject circle;

		final ISheet sheet = getSheet();

		// Entering the second step builds the circle anew; every later call reuses the circle
		// passed in.
		if( getCurrentState() == secondPointStep )
		{
			fixTargetFrame();

			final IPointObject firstPoint = (IPointObject)getArgument( 0, 0 );

			final IPointObject currentStepPreview = ComponentFactory.createPoint( sheet );

			// The preview point starts exactly on the center, so the circle starts with zero
			// radius until the preview moves.
			ComponentFactory.setFreeLocation( currentStepPreview, firstPoint.getVector() );

			setCurrentStepPreview( currentStepPreview );

			circle = ComponentFactory.createCircle( sheet );
			circle.setGlue( new TwoPointCircleGlue( firstPoint, currentStepPreview ) );

			// The center label is added as soon as the preview appears, through the same
			// transaction as the construction.
			ensureCenterLabel( firstPoint, sheet, getTransaction() );
		}
		else
		{
			circle = (ICircleObject)prevObject;

			if( isFinished() )
			{
				final IPointObject currentStepPreview = (IPointObject)getCurrentStepPreview();
				final IPointObject secondPoint = (IPointObject)getArgument( 1, 0 );

				// If the user picked the preview itself, it stays as the circle's point; otherwise
				// parent 1 is rebound to the picked point and the preview is deleted.
				if( currentStepPreview != secondPoint )
				{
					circle.setParent( 1, secondPoint );

					removeObject( currentStepPreview );
				}
			}
		}

		return circle;
	}

	public static void ensureCenterLabel( final IPointObject point, final ISheet sheet,
			final Transaction transaction )
	{
		// Only an empty label is replaced; an existing label is never overwritten.
		if( point.getLabel().length() == 0 )
		{
			// The new label is derived from the given base text using the circle-center generator,
			// and is set as a "label" command in the transaction rather than directly on the
			// point.
			final String newPointId = ModelHelpers.deriveLabel( "<i>O</i>", sheet,
					UidGenerators.CIRCLE_CENTERS_GEN );
			transaction.addCommand( new SetValueCommand( point, "label", newPointId ) );
		}
	}

	@Override
	protected Collection toArgumentSets( List objects )
	{
		// The picked objects are grouped into sets of the controller's arity before they are
		// applied.
		return selectObjects( objects, getArity(), true, false );
	}
}
