/*
 * Builds a square on a side given by two point steps. After the second step, a temporary third
 * point stands in for the second vertex, and hidden transformations derive the remaining two
 * vertices. A quarter-turn about the first point gives one of them, and a translation by the side
 * vector gives the fourth. Four segments then join the vertices in order. When finished, if the
 * user chose a point other than the temporary one, objects in the first argument set are
 * re-parented to it and the temporary point is removed; thirdPoint carries that point between the
 * two phases.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import geom.transformation.AffineTransformationObject;
import geom.transformation.RotationFixedGlue;
import geom.transformation.TranslationTwoPointsGlue;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;
import rus.sketchpad.global.ResourceManager;
import sketch.transform.TransformedObjectGlue;

public class SquareBySideController extends FsmController {
    private final SmartPointStep firstPointStep = new SmartPointStep(
            "first-point", "controllers.squarebyside.firstPoint", "cursors.squarebyside.step1");
    private final SmartPointStep secondPointStep = new SmartPointStep(
            "second-point", "controllers.squarebyside.secondPoint", "cursors.squarebyside.step2",
            new PreviewSourceFromOwner(this),
            ONLY_UNIQUE);
    /**
     * The temporary vertex, created again each time the second step completes and later compared
     * by identity with the point actually chosen.
     */
    transient IPointObject thirdPoint;

    public SquareBySideController() {
        super("squarebyside", "undo.create.squarebyside");
        addSteps(firstPointStep, secondPointStep);
        addTransition(firstPointStep, BaseStep.COMPLETED, secondPointStep);
        addFinalTransition(secondPointStep, BaseStep.COMPLETED);
    }

    @Override
    protected void onStepCompleted(Object stateFrom) {
        ISheet board = getActiveSheet();

        if (stateFrom == secondPointStep) {
            thirdPoint = ComponentFactory.createPoint(board);

            IPointObject secondPoint = (IPointObject) getArgument(0, 0);
            IPointObject pointB = thirdPoint;
            addObject(thirdPoint);

            AffineTransformationObject A = ComponentFactory.createTransformation(board);
            // Rotating pointB by pi/2 about secondPoint gives pointC, so secondPoint-pointC is the
            // side secondPoint-pointB turned a quarter turn.
            A.setGlue(new RotationFixedGlue(Math.PI / 2.0, secondPoint));
            A.setVisibility(Visibility.SUPERHIDDEN);
            pushArgument(A);

            IPointObject pointC = ComponentFactory.createPoint(board);
            pointC.setGlue(new TransformedObjectGlue(pointB, A));
            pushArgument(pointC);

            AffineTransformationObject Atr = ComponentFactory.createTransformation(board);
            // Translation carrying secondPoint to pointB; applied to pointC it gives pointD, the
            // vertex opposite secondPoint.
            Atr.setGlue(new TranslationTwoPointsGlue(secondPoint, pointB));
            Atr.setVisibility(Visibility.SUPERHIDDEN);
            pushArgument(Atr);

            IPointObject pointD = ComponentFactory.createPoint(board);
            pointD.setGlue(new TransformedObjectGlue(pointC, Atr));
            pushArgument(pointD);

            // Listed in cyclic order secondPoint, pointC, pointD, pointB, so each consecutive pair
            // is a side of the square.
            List points = new ArrayList();
            points.add(secondPoint);
            points.add(pointC);

            points.add(pointD);
            points.add(pointB);

            IPointObject anotherPoint = null;
            int zOrder = ModelHelpers.getMinZOrder(points) - 1;
            // Joins each point to the one before it, giving three segments; the closing segment
            // below joins the last point back to the first.
            for (Iterator i = points.iterator(); i.hasNext();) {
                IPointObject point = (IPointObject) i.next();
                if (anotherPoint != null) {
                    ILineObject line = ComponentFactory.createLine(board, LineVariant.SEGMENT);
                    line.setGlue(new TwoPointsLineSegmentGlue(point, anotherPoint));
                    pushArgument(line);
                }
                anotherPoint = point;
            }
            ILineObject closingLine = ComponentFactory.createLine(board, LineVariant.SEGMENT);
            closingLine.setGlue(new TwoPointsLineSegmentGlue((IPointObject) points.get(0), anotherPoint));
            pushArgument(closingLine);
        }

        if (isFinished()) {
            IPointObject newPoint = (IPointObject) getArgument(1, 0);
            // the temporary point is replaced by the point chosen in the second step
            if (newPoint != thirdPoint) {
                // Each canvas object in the first argument set is passed to replaceParent with the
                // temporary and the chosen point; entries that are not canvas objects are skipped.
                Iterator i = getArguments(0).iterator();
                while (i.hasNext()) {
                    Object object = i.next();
                    if (object instanceof ICanvasObject) replaceParent((ICanvasObject) object, thirdPoint, newPoint);
                }
                removeObject(thirdPoint);
            }
        }
    }

    @Override
    protected String getDescription() {
        List points = new ArrayList();
        collectArguments(points);

        // Drops every collected argument that is not a point; the first four remaining points fill
        // the four slots of the description format.
        for (Iterator i = points.iterator(); i.hasNext();) {
            if (!(i.next() instanceof IPointObject)) i.remove();
        }

        return ResourceManager.format(descriptionFormat,
                points.get(0),
                points.get(1),
                points.get(2),
                points.get(3)
        );
    }
}
