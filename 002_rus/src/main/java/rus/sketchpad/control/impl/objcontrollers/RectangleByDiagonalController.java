/*
 * Builds a rectangle from two points taken as opposite corners. When onStepCompleted receives the
 * second step, it creates a temporary opposite corner, two corners glued to the diagonal, four
 * edge segments and a filled polygon, and pushes each of them. At finish, if the second chosen
 * point is a different object from the temporary corner, every canvas object at argument level 0
 * has the temporary corner replaced as parent, and the temporary corner is removed. The corner
 * fields are kept for the undo description.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import glue.vertices.RectangleTwoVerticesGlue;
import app.polygon.PolygonGlue;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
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

public class RectangleByDiagonalController extends FsmController
{
	public static final String TYPE_ID = "rectanglebydiagonal";
	
	private final SmartPointStep firstStep = new SmartPointStep("first-step", "controllers." + TYPE_ID + ".firstPoint", "cursors." + TYPE_ID + ".step1");
	
	private final SmartPointStep secondStep = new SmartPointStep("second-step", "controllers." + TYPE_ID + ".secondPoint", "cursors." + TYPE_ID + ".step2", new RectanglePreviewAdapter(this), ONLY_UNIQUE);
	
	/**
	 * A new point takes the opposite corner's place while the other objects are glued, and at
	 * finish it may be replaced by the chosen second point.
	 */
	transient IPointObject diagonalPoint;
	private transient IPointObject firstCorner;
	private transient IPointObject secondCorner;
	private transient IPointObject targetPoint;
	private transient IPointObject fourthCorner;
	
	public RectangleByDiagonalController()
	{
		super(TYPE_ID, "undo.create." + TYPE_ID);
		
		addSteps(firstStep, secondStep);
		addTransition(firstStep, BaseStep.COMPLETED, secondStep);
		addFinalTransition(secondStep, BaseStep.COMPLETED);
	}
	
	@Override
	protected void onStepCompleted(Object step)
	{
		ISheet sheet = getActiveSheet();
		
		if (step == secondStep)
		{
			firstCorner = (IPointObject)getArgument(0, 0);
			
			diagonalPoint = ComponentFactory.createPoint(sheet);
			
			addObject(diagonalPoint);
			
			secondCorner = ComponentFactory.createPoint(sheet);
			// Swapping the glue arguments gives the other remaining corner: the second corner
			// comes from (first, diagonal) and the fourth from (diagonal, first).
			secondCorner.setGlue(new RectangleTwoVerticesGlue(firstCorner, diagonalPoint));
			
			pushArgument(secondCorner);

			fourthCorner = ComponentFactory.createPoint(sheet);
			fourthCorner.setGlue(new RectangleTwoVerticesGlue(diagonalPoint, firstCorner));

			pushArgument(fourthCorner);

			// The order first, second, diagonal, fourth walks around the outline, so each
			// consecutive pair is an edge.
			List points = new ArrayList();
			points.add(firstCorner);
			points.add(secondCorner);
			points.add(diagonalPoint);
			points.add(fourthCorner);

			/* create segments between vertices */
			IPointObject currPoint = null;
			IPointObject prevPoint = null;
			int zIndex = ModelHelpers.getMinZOrder(points) - 1;

			// With four vertices this loop makes three segments, each vertex after the first
			// joined to its predecessor.
			for (Iterator i = points.iterator(); i.hasNext();)
			{
				currPoint = (IPointObject)i.next();
				if (prevPoint != null)
				{
					ILineObject segment = ComponentFactory.createLine(sheet, LineVariant.SEGMENT);
					segment.setGlue(new TwoPointsLineSegmentGlue(currPoint, prevPoint));
					pushArgument(segment);
				}
				prevPoint = currPoint;
			}

			/* close the outline: last vertex back to the first one */
			prevPoint = (IPointObject)points.get(0);
			// The closing segment joins the first vertex to currPoint, which the loop leaves at
			// the last vertex.
			ILineObject segment = ComponentFactory.createLine(sheet, LineVariant.SEGMENT);
			segment.setGlue(new TwoPointsLineSegmentGlue(prevPoint, currPoint));
			pushArgument(segment);
			IFilledPolygonObject fpo = ComponentFactory.createFilledPolygon(sheet);
			// The filled polygon uses the same four vertices in outline order.
			fpo.setGlue(new PolygonGlue(points));
			
			pushArgument(fpo);
		}
		
		if(isFinished())
		{
			// Argument (1, 0) is the point chosen in the second step.
			targetPoint = (IPointObject)getArgument(1, 0);
			// Only a different point needs rebinding. If the chosen point is the temporary corner
			// itself, it stays as the real corner.
			if (targetPoint != diagonalPoint)
			{
				for (Iterator i = getArguments(0).iterator(); i.hasNext();)
				{
					Object o = i.next();
					if (o instanceof ICanvasObject)
						replaceParent((ICanvasObject)o, diagonalPoint, targetPoint);
				}
				removeObject(diagonalPoint);
			}
		}
	}
	
	@Override
	protected String getDescription()
	{
		// Names the four corners in outline order, starting from the first point.
		return ResourceManager.format(descriptionFormat, firstCorner, secondCorner, targetPoint, fourthCorner);
	}

}
