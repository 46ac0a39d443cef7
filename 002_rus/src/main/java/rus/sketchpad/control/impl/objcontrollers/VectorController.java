/*
 * Builds a vector from two points with a live preview. During the second step it creates a
 * temporary free point at the first point's location and a vector glued from the first point to
 * it, registering the temporary point as the step preview. When finished, a real second point that
 * differs from the temporary one becomes the vector's parent 1 and the temporary point is removed;
 * otherwise the vector is returned unchanged.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.PreviewSource;
import rus.sketchpad.control.impl.fsm.PreviewStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.Vector2D;
import vector.VectorTwoPointsGlue;

// Построение векторов
public class VectorController extends PreviewStep
{
	/**
	 * Public so other code can refer to this controller by the same id passed to the superclass.
	 */
	public static final String TYPE_ID = "vector";

	private final SmartPointStep firstPointStep = new SmartPointStep(
		"first-point", "controllers.vector.point-1", "cursors.vector.step1" );

	private final SmartPointStep secondPointStep = new SmartPointStep(
		"second-point", "controllers.vector.point-2", "cursors.vector.step2",
		new PreviewSource( this ), ONLY_UNIQUE );

	public VectorController()
	{
		super( TYPE_ID, "undo.create.vector", true );

		addSteps( firstPointStep, secondPointStep );

		addTransition( firstPointStep, BaseStep.COMPLETED, secondPointStep );
		addFinalTransition( secondPointStep, BaseStep.COMPLETED );
	}

	@Override
	protected ICanvasObject buildConstructionPreview( ICanvasObject previousVersion )
	{
		ISheet canvasSheet = getSheet();

		if( getCurrentState() == secondPointStep )
		{
			fixTargetFrame();

			IPointObject argPoint = ( IPointObject )getArgument( 0, 0 );

			// создаем динамическую точку для управления вектором
			Vector2D p1Location = argPoint.getVector();
			IPointObject tempPoint = ComponentFactory.createPoint( canvasSheet );

			// Starting at the first point's location gives the preview vector zero length at
			// first.
			ComponentFactory.setFreeLocation( tempPoint, p1Location );
			setCurrentStepPreview( tempPoint );

			IVectorObject vector = ComponentFactory.createVector( canvasSheet );
			vector.setGlue( new VectorTwoPointsGlue( argPoint, tempPoint ) );

			return vector;
		}

		// correct parents
		IVectorObject vector = ( IVectorObject )previousVersion;

		if( isFinished() )
		{
			IPointObject grid = ( IPointObject )getCurrentStepPreview();
			// Argument set 1 holds the point picked in the second step; it is set as parent 1 in
			// place of the preview point.
			IPointObject real = ( IPointObject )getArgument( 1, 0 );

			if( grid != real )
			{
				vector.setParent( 1, real );
				removeObject( grid );
			}
		}

		return vector;
	}

}
