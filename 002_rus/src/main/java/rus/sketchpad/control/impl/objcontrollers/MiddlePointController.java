/*
 * Builds a point at the middle of a segment or between two points as a small state machine. The
 * first step accepts a point or a segment-filtered curve. A curve ends the construction with a
 * point glued to the curve at parameter 0.5. A point moves to a second-point step that shows a
 * live midpoint driven by a temporary preview point. When the construction finishes, the preview
 * is either kept as the real second point or swapped for the chosen point and removed.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.LineSegmentFilter;
import glue.CenterOfInertiaGlue;
import glue.CurveFixedGlue;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointOrCurveStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;

public class MiddlePointController extends FsmController
{
	private final SmartPointOrCurveStep segmentOrPointStep = new SmartPointOrCurveStep( "segment-or-point",
			"controllers.middlepoint.Point1", "cursors.middlepoint" );

	private final Step secondPointStep;

	/**
	 * Both fields hold objects already added during the current construction; reset clears them so
	 * the next run starts from scratch.
	 */
	transient IPointObject previewPoint;
	transient IPointObject midPoint;

	public MiddlePointController()
	{
		super( "middle-point", "undo.create.middlepoint", true );

		segmentOrPointStep.setAdditionalCurveFilter( new LineSegmentFilter() );

		secondPointStep = new SmartPointStep( "second-point", "controllers.middlepoint.Point2",
				"cursors.middlepoint", new PreviewSource( this ), new OtherObjectFilter( this ) );

		addSteps( segmentOrPointStep, secondPointStep );
		addTransition( segmentOrPointStep, SmartPointOrCurveStep.POINT_FOUND, secondPointStep );
		addFinalTransition( segmentOrPointStep, SmartPointOrCurveStep.CURVE_FOUND );
		addFinalTransition( secondPointStep, BaseStep.COMPLETED );

		setArity( 1 );
	}

	@Override
	protected void onStepCompleted( Object currentState )
	{
		// This branch runs once the second-point step is current, so the first point is already at
		// argument depth 0.
		if( currentState == secondPointStep )
		{
			// The target frame is fixed before any object is added, so the preview and midpoint go
			// into the same frame.
			fixTargetFrame();

			final ISheet sheet = getActiveSheet();

			final IPointObject firstPoint = (IPointObject)getArgument( 0, 0 );

			previewPoint = ComponentFactory.createPoint( sheet );
			addObject( previewPoint );

			midPoint = ComponentFactory.createPoint( sheet );
			// Equal weights of 1.0 make both parents count the same, so the midpoint moves as the
			// preview point moves.
			final CenterOfInertiaGlue glue = new CenterOfInertiaGlue( new IPointObject[] {
					firstPoint, previewPoint }, new double[] { 1.0d, 1.0d } );
			midPoint.setGlue( glue );
			addObject( midPoint );
		}

		if( isFinished() )
		{
			final ISheet sheet = getActiveSheet();

			final Object arg1 = getArgument( 0, 0 );

			if( arg1 instanceof IPointObject )
			{
				final IPointObject firstPoint = (IPointObject)arg1;
				final IPointObject secondPoint = (IPointObject)getArgument( 1, 0 );

				// midPoint is null when the second-point branch never built a preview, so the
				// midpoint is made directly from the two chosen points.
				if( midPoint == null )
				{
					midPoint = ComponentFactory.createPoint( sheet );
					final CenterOfInertiaGlue glue = new CenterOfInertiaGlue( new IPointObject[] {
							firstPoint, secondPoint }, new double[] { 1.0d, 1.0d } );
					midPoint.setGlue( glue );
					addObject( midPoint );
				}
				else
				{
					// If the chosen point is the preview itself, the preview simply becomes the
					// real second point. Otherwise parent 1, the preview, is replaced by the
					// chosen point and the preview is deleted.
					if( secondPoint != previewPoint )
					{
						midPoint.setParent( 1, secondPoint );

						removeObject( previewPoint );
					}
				}
			}
			else
			{
				final ILineObject curve = (ILineObject)arg1;

				// Parameter 0.5 fixes the point halfway along the curve's parameter range.
				midPoint = ComponentFactory.createPoint( sheet );
				final CurveFixedGlue glue = new CurveFixedGlue( curve, 0.5d );
				midPoint.setGlue( glue );
				addObject( midPoint );
			}

			// The midpoint, however it was built, is pushed as the construction's result.
			pushArgument( midPoint );
		}
	}

	@Override
	protected void reset()
	{
		// The transient fields are cleared before super.reset so no stale preview leaks into the
		// next run.
		previewPoint = null;
		midPoint = null;

		super.reset();
	}

	@Override
	protected String getDescription()
	{
		// With two argument levels, both picks fill the description; after the curve path there is
		// only one, and the second slot gets an empty string.
		if( getArgumentsDepth() == 2 )
		{
			return ResourceManager
					.format( descriptionFormat, getArgument( 0, 0 ), getArgument( 1, 0 ) );
		}
		else
		{
			return ResourceManager.format( descriptionFormat, getArgument( 0, 0 ), "" );
		}
	}
}
