/*
 * Builds a line perpendicular to a selected line through a selected point, with a live preview.
 * While the point step is active, buildLine creates a temporary free point and a non-smart line
 * glued perpendicular to the selected line through it, and registers the point as the step
 * preview. When the machine finishes and the picked point is not the temporary one, the line takes
 * the real point as parent 1 and the temporary point is removed. toArgumentSets turns a
 * preselected line and point, in either order, into one argument set.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.PreviewSource;
import rus.sketchpad.control.impl.fsm.PreviewStep;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.PerpendicularLineGlue;

public class OrthogonalLineController extends PreviewStep
{
	private final Step selectLineStep = new ObjectSelectionStep(
			"select-line", "controllers.ortogonalline.Line", "cursors.ortogonal-line.step1",
			ILineObject.class );

	private final Step selectPointStep = new SmartPointStep(
			"select-point", "controllers.ortogonalline.Point", "cursors.ortogonal-line.step2",
			new PreviewSource( this ), new ExcludeObjectFilter( this ) );

	public OrthogonalLineController()
	{
		super( "ortogonal-line", "undo.create.ortogonal-line", false );

		addSteps( selectLineStep, selectPointStep );

		addTransition( selectLineStep, BaseStep.COMPLETED, selectPointStep );
		addFinalTransition( selectPointStep, BaseStep.COMPLETED );
	}

	@Override protected ICanvasObject buildConstructionPreview( ICanvasObject previousVersion )
	{
		return buildLine( ( ILineObject )previousVersion );
	}

	protected ILineObject buildLine( ILineObject previousVersion )
	{
		ISheet canvasSheet = getSheet();

		// In the point step a new temporary point and a new line are built on every call.
		if( getCurrentState() == selectPointStep )
		{
			fixTargetFrame();

			ILineObject argLine = ( ILineObject )getArgument( 0, 0 );

			IPointObject tempPoint = ComponentFactory.createPoint( canvasSheet );
			// A second entry in the first argument set is used as the temporary point's location;
			// with only the line recorded it starts at Vector2D.ZERO.
			if( getArguments( 0 ).size() > 1 )
				ComponentFactory.setFreeLocation( tempPoint, ( ( Vector2D )getArgument( 0, 1 ) ) );
			else
				ComponentFactory.setFreeLocation( tempPoint, Vector2D.ZERO );
			setCurrentStepPreview( tempPoint );

			ILineObject line = ComponentFactory.createLine( canvasSheet, LineVariant.LINE );
			line.setSmart( false );
			line.setGlue( new PerpendicularLineGlue( argLine, tempPoint ) );

			return line;
		}

		// correct parents
		if( isFinished() )
		{
			IPointObject theTempPoint = ( IPointObject )getCurrentStepPreview();
			IPointObject realPoint = ( IPointObject )getArgument( 1, 0 );

			// If the user picked the preview point itself, the line keeps it and nothing is
			// rewired.
			if( theTempPoint != realPoint )
			{
				previousVersion.setParent( 1, realPoint );
				removeObject( theTempPoint );
			}
		}

		// Outside the point step, and when not finished, the previous version is returned as is.
		return previousVersion;
	}

	@Override protected Collection toArgumentSets( final List selection )
	{
		// Exactly two preselected objects are required, e.g. [point P, line L] yields the set {L,
		// P}, while two lines or three objects yield no set.
		if( selection.size() != 2 )
			return Collections.EMPTY_LIST;

		ICanvasObject obj1 = ( ICanvasObject )selection.get( 0 );
		ICanvasObject obj2 = ( ICanvasObject )selection.get( 1 );

		if( ( obj1 instanceof ILineObject ) && ( obj2 instanceof IPointObject ) )
		{
			return Collections.singletonList( new Object[] { obj1, obj2 } );
		}
		else if( ( obj2 instanceof ILineObject ) && ( obj1 instanceof IPointObject ) )
		{
			return Collections.singletonList( new Object[] { obj2, obj1 } );
		}
		else
			return Collections.EMPTY_LIST;
	}

}
