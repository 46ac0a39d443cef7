/*
 * Creates a text expression that measures a distance: the length of a line picked in the first
 * step, or the distance between two picked points. The first step finishes the construction at
 * once when it hits a curve, or moves on to a second point when it hits a point. On finish,
 * onStepCompleted builds a dist script from the uids of the chosen objects and optionally labels
 * them. It then applies distance units and number format from the expression template and places
 * the expression. The formula text is kept in a field for getDescription, and selections are
 * accepted as filtered curves or consecutive pairs of points.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.objectfilter.LineSegmentFilter;
import command.Transaction;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointOrCurveStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.storage.ConstructionDefaults;

public class TwoPointDistanceController extends FsmController {
    public static final String TYPE_ID = "dist2points";

    private final SmartPointOrCurveStep firstStep;
    private final SmartPointStep secondStep;
    /**
     * Set only in onStepCompleted, so getDescription returns null before a construction finishes.
     */
    private String formulaText;

    /**
     * Shared by the first step and executeOnSelection, so both accept the same curves.
     */
    private static final LineSegmentFilter curveFilter = new LineSegmentFilter();

    {
        firstStep = new SmartPointOrCurveStep(
                "segment-or-point",
                "controllers.dist2points.firstPoint",
                "cursors.dist2points.step1"
        );
        firstStep.setAdditionalCurveFilter(curveFilter);

        secondStep = new SmartPointStep(
                "second-point",
                "controllers.dist2points.secondPoint",
                "cursors.dist2points.step2",
                ONLY_UNIQUE
        );

        addSteps(firstStep, secondStep);
        // Two exits from the first step: a point leads on to the second point, while a curve
        // finishes at once with a single argument.
        addTransition(firstStep, SmartPointOrCurveStep.POINT_FOUND, secondStep);
        addFinalTransition(firstStep, SmartPointOrCurveStep.CURVE_FOUND);
        addFinalTransition(secondStep, BaseStep.COMPLETED);
    }

    public TwoPointDistanceController() {
        super(TYPE_ID, "undo.create.dist2points", true);
    }

    @Override
    protected void onStepCompleted(Object stateFrom) {
        if (isFinished()) {
            ISheet board = getActiveSheet();
            Transaction undo = getTransaction();

            TextObject expression = ComponentFactory.createExpression(board);
            ExpressionGlue expressionGlue = (ExpressionGlue) expression.getGlue();

            Object firstObj = getArgument(0, 0);
            ConstructionDefaults constructionDefaults = getApplication().getConstructionDefaults();
            // The first argument picks the branch: a line measures its own length, and anything
            // else is cast to the first of two points.
            if (firstObj instanceof ILineObject) {
                ILineObject line = (ILineObject) firstObj;
                String parentUid =  line.getUid();
                // The script names the line by uid, e.g. a line with uid s1 gives dist( s1 ).
                String script = String.format("dist( %1$s )", parentUid);
                try {
                    expressionGlue.setScriptAndFormula(ScriptSource.expressionOf(script));
                } catch (CantTransformSource ctfs) {
                    // A script built from a uid is not expected to fail to parse, so this checked
                    // exception is rethrown unchecked instead of being handled.
                    throw new RuntimeException("Code bug", ctfs);
                }
                // Labels are attached only when the label template asks for them, and their
                // changes go into the same undo transaction.
                if (constructionDefaults.getLabelTemplate().isAutoLabelMeasured()) {
                    ModelHelpers.stickLabel(line, null, Visibility.VISIBLE, board, undo);
                }
                formulaText = ResourceManager.format(descriptionFormat, line);
            } else {
                IPointObject firstPoint = (IPointObject) getArgument(0, 0);
                IPointObject secondPoint = (IPointObject) getArgument(1, 0);
                // The two uids are separated by a semicolon, e.g. points A and B give dist( A ; B
                // ).
                String parents = String.format("dist( %1$s ; %2$s )", firstPoint.getUid(), secondPoint.getUid()); 
                try {
                    expressionGlue.setScriptAndFormula(ScriptSource.expressionOf(parents));
                } catch (CantTransformSource ctfs) {
                    throw new RuntimeException("Code bug", ctfs);
                }
                if (constructionDefaults.getLabelTemplate().isAutoLabelMeasured()) {
                    ModelHelpers.stickLabel(firstPoint, firstPoint.getVector(), Visibility.VISIBLE, board, undo);
                    ModelHelpers.stickLabel(secondPoint, secondPoint.getVector(), Visibility.VISIBLE, board, undo);
                }
                formulaText = ResourceManager.format(descriptionFormat, firstPoint, secondPoint);
            }
            // Units and number format come from the workbook's construction defaults, not from the
            // application defaults read above.
            ExpressionTemplate expressionTemplate = board.getWorkbook().getConstructionDefaults().getExpressionTemplate();
            expressionGlue.setShowSuffix(true);
            expressionGlue.setSuffix(expressionTemplate.getDistanceUnits());
            expressionGlue.setResultFormatPattern(expressionTemplate.getDistanceFormat());
            
			pushArgument(expression);
            // Positioned after it is pushed as the result; the frame picks the spot on the view
            // canvas.
            getTargetFrame().positionComponent(getViewCanvas(), expression);
        }
    }

    @Override
    protected boolean executeOnSelection(ActionControllerEvent phase) {
		// Rejects the selection unless it reads as a run of curve-filter matches and point pairs;
		// e.g. [P, Q, L] passes if the filter accepts L, while [P, L] or a lone [P] fails. The
		// second point of a pair is consumed by the next() call inside the condition.
		Iterator i = getSheet().getSelection().list().iterator();
		while (i.hasNext()) {
            ICanvasObject o = (ICanvasObject) i.next();
            if (curveFilter.evaluate(o)) continue;
            if (o instanceof IPointObject && i.hasNext() && i.next() instanceof IPointObject) {
                continue;
            }
            return false;
        }
        return super.executeOnSelection(phase);
    }

    @Override
    protected Collection toArgumentSets(List argumentList) {
        // Each line yields a one-element set and each consecutive point pair a two-element set; a
        // point followed by a non-point is dropped along with that follower, e.g. [P, L, Q, R]
        // gives only {Q, R}.
        List result = new ArrayList();
		Iterator i = argumentList.iterator();
		while (i.hasNext()) {
			ICanvasObject object = (ICanvasObject) i.next();
			if (object instanceof ILineObject) {
                ILineObject line = (ILineObject) object;
                result.add(new Object[] { line });
            } else if (object instanceof IPointObject) {
				IPointObject a = (IPointObject) object;
				if (i.hasNext()) {
					ICanvasObject next = (ICanvasObject) i.next();
					if (next instanceof IPointObject) {
                        IPointObject b = (IPointObject) next;
						result.add(new Object[] { a, b });
					}
				}
			}
		}
		return result;
    }

    @Override
    protected String getDescription() {
        return formulaText;
    }

}
