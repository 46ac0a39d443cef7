/*
 * Builds a parallelogram from three picked points A, B and C, with the fourth vertex D glued to
 * them by ParallelogramVerticesGlue. When the third step completes, a temporary point stands in
 * for C, and D, four closing segments and a filled polygon over A, B, C, D are pushed as
 * arguments. Once the machine is finished and a real point other than the temporary one was
 * picked, every canvas object in argument sets 0 and 1 gets that point in place of the temporary
 * parent, and the temporary point is removed. The four point fields also feed the undo
 * description.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import glue.vertices.ParallelogramVerticesGlue;
import app.polygon.PolygonGlue;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;

//Построение параллелограмов
public class ParallelogramController extends FsmController
{
	private final Step firstPointStep = new SmartPointStep( "first-point",
		"controllers.parallelogram.firstPoint", "cursors.parallelogram.step1" );
	private final Step secondPointStep = new SmartPointStep( "second-point",
		"controllers.parallelogram.secondPoint", "cursors.parallelogram.step2", ONLY_UNIQUE );
	private final Step thirdPointStep = new SmartPointStep( "third-point",
		"controllers.parallelogram.thirdPoint", "cursors.parallelogram.step3", new ParallelogramPreviewProvider( this ), ONLY_UNIQUE );

	transient IPointObject tempPoint;
	private transient IPointObject pointA;
	private transient IPointObject pointB;
	private transient IPointObject pointC;
	private transient IPointObject pointD;

	public ParallelogramController()
	{
		super( "parallelogram", "undo.create.parallelogram" );

		addSteps( firstPointStep, secondPointStep, thirdPointStep );

		addTransition( firstPointStep, BaseStep.COMPLETED, secondPointStep );
		addTransition( secondPointStep, BaseStep.COMPLETED, thirdPointStep );
		addFinalTransition( thirdPointStep, BaseStep.COMPLETED );
	}

	@Override
	protected void onStepCompleted( Object step )
	{
		if( step == thirdPointStep )
		{
			ISheet canvasSheet = getActiveSheet();
			pointA = ( IPointObject )getArgument( 0, 0 );
			pointB = ( IPointObject )getArgument( 1, 0 );
			tempPoint = ComponentFactory.createPoint( canvasSheet );
			pointC = tempPoint;
			// The temporary C is registered with addObject; it is removed again below if a
			// different real point was picked.
			addObject( tempPoint );

			List points = new ArrayList();
			points.add( pointA );
			points.add( pointB );
			points.add( pointC );

			pointD = ComponentFactory.createPoint( canvasSheet );
			pointD.setGlue( new ParallelogramVerticesGlue( pointA, pointB, pointC ) );

			pushArgument( pointD );
			points.add( pointD );

			// prevPoint starts at the last point D, so the loop makes segments A-D, B-A, C-B and
			// D-C, closing the outline with four segments.
			IPointObject prevPoint = ( IPointObject )points.get( points.size() - 1 );

			int zOrder = ModelHelpers.getMinZOrder( points ) - 1;

			for( Iterator it = points.iterator(); it.hasNext(); )
			{
				IPointObject pointObject = ( IPointObject )it.next();

				ILineObject lineObject = ComponentFactory.createLine( canvasSheet, LineVariant.SEGMENT );
				lineObject.setGlue( new TwoPointsLineSegmentGlue( pointObject, prevPoint ) );
				pushArgument( lineObject );

				prevPoint = pointObject;
			}

			IFilledPolygonObject polygon = ComponentFactory.createFilledPolygon( canvasSheet );
			polygon.setGlue( new PolygonGlue( points ) );
			pushArgument( polygon );
		}

		// correct parents
		if( isFinished() )
		{
			// Argument set 2 holds the point actually picked in the third step; when it is the
			// temporary point itself no rewiring is needed.
			pointC = ( IPointObject )getArgument( 2, 0 );

			if( pointC != tempPoint )
			{
				for( Iterator iterator = getArguments( 0 ).iterator(); iterator.hasNext(); )
				{
					Object obj = iterator.next();

					if( obj instanceof ICanvasObject )
					{
						replaceParent( ( ICanvasObject )obj, tempPoint, pointC );
					}
				}

				for( Iterator iterator = getArguments( 1 ).iterator(); iterator.hasNext(); )
				{
					Object obj = iterator.next();

					if( obj instanceof ICanvasObject )
					{
						replaceParent( ( ICanvasObject )obj, tempPoint, pointC );
					}
				}

				removeObject( tempPoint );
			}
		}
	}

	@Override
	protected String getDescription()
	{
		// The points are set only in the third-step branch, and pointC is overwritten with the
		// real pick once finished, so the description names the final vertex.
		return ResourceManager.format( descriptionFormat, pointA, pointB, pointC, pointD );
	}
}
