/*
 * Builds a line through a chosen point parallel to a chosen line, in two steps: pick the line,
 * then a point. buildParallelLine serves both as the live preview and as the final fix-up. While
 * the point step is current it creates a temporary free point and a non-smart line glued parallel
 * to the base line through that point. Once finished, if the user picked a different point, the
 * line is re-parented to it and the temporary point is removed. toArgumentSets turns a selection
 * of one line and one point, in either order, into a single argument set.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import rus.sketchpad.control.impl.fsm.PreviewSource;
import rus.sketchpad.control.impl.fsm.PreviewStep;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.ParallelLineGlue;

public class ParallelLineController extends PreviewStep {

    private final Step lineStep = new ObjectSelectionStep(
            "select-line", "controllers.parallelline.Line", "cursors.parallel-line.step1",
            ILineObject.class);

    private final Step pointStep = new SmartPointStep(
            "select-point", "controllers.parallelline.Point", "cursors.parallel-line.step2",
            new PreviewSource(this), ONLY_UNIQUE);

    public ParallelLineController() {
        super("parallel-line", "undo.create.parallel-line", false);
        addSteps(lineStep, pointStep);
        addTransition(lineStep, BaseStep.COMPLETED, pointStep);
        addFinalTransition(pointStep, BaseStep.COMPLETED);
    }

    /**
     * Returns a new line while the point step is current; otherwise it returns the line passed in,
     * possibly with its second parent replaced.
     */
    protected ILineObject buildParallelLine(ILineObject parallelLine) {
        ISheet board = getSheet();
        Step currentStep = getCurrentState();
        if (currentStep == pointStep) {
            fixTargetFrame();

            ILineObject baseLine = (ILineObject) getArgument(0, 0);
            IPointObject dot = ComponentFactory.createPoint(board);

            // A second entry in the first argument set is used as the temporary point's location;
            // without one the point starts at the origin.
            if (getArguments(0).size() > 1) {
                Vector2D v = (Vector2D) getArgument(0, 1);
                ComponentFactory.setFreeLocation(dot, v);
            } else {
                ComponentFactory.setFreeLocation(dot, Vector2D.ZERO);
            }

            // Recorded as the step's preview so the finished branch can tell whether the user kept
            // this point or picked another.
            setCurrentStepPreview(dot);

            ILineObject line = ComponentFactory.createLine(board, LineVariant.LINE);
            line.setSmart(false);
            line.setGlue(new ParallelLineGlue(baseLine, dot));
            return line;
        } else if (isFinished()) {
            IPointObject currentPreview = (IPointObject) getCurrentStepPreview();
            IPointObject secondDot = (IPointObject) getArgument(1, 0);
            // An identical object means the preview point itself was accepted, so it stays in the
            // model.
            if (currentPreview != secondDot) {
                parallelLine.setParent(1, secondDot);
                removeObject(currentPreview);
            }
        }
        return parallelLine;
    }

    @Override
    protected Collection toArgumentSets(List argumentList) {
        // Any selection other than exactly two objects yields no argument sets; the order is
        // normalized so the line comes first, e.g. [point, line] gives {line, point}.
        if (argumentList.size() != 2) return Collections.EMPTY_LIST;
        ICanvasObject argument0 = (ICanvasObject) argumentList.get(0);
        ICanvasObject argument1 = (ICanvasObject) argumentList.get(1);
        if (argument0 instanceof ILineObject && argument1 instanceof IPointObject) {
            return Collections.singletonList(new Object[]{argument0, argument1});
        } else if (argument1 instanceof ILineObject && argument0 instanceof IPointObject) {
            return Collections.singletonList(new Object[]{argument1, argument0});
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    @Override
    protected ICanvasObject buildConstructionPreview(ICanvasObject argumentSet) {
        return buildParallelLine((ILineObject) argumentSet);
    }

}
