/*
 * Creates one point with a single smart-point step whose completion finishes the construction,
 * screening candidates with a shared NotPointFilter. The picked object's owner becomes the target
 * frame, and the description formats the first argument into the description text.
 */
package rus.sketchpad.control.impl.fsm.impl;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;

public class PointController extends FsmController
{

    public PointController()
    {
        super("component-point", "undo.create.point", true);
        addSteps(pointStep);
        addFinalTransition(pointStep, BaseStep.COMPLETED);
    }

    protected void onArgumentsSelected(Object arguments[])
    {
        ICanvasObject picked = (ICanvasObject)arguments[0];
        setTargetFrame(picked.getOwner());
    }

    /**
     * Empty override, so removal notices reaching this controller are ignored.
     */
    protected void ignoreRemoval(Object obj)
    {
    }

    protected String getDescription()
    {
        return ResourceManager.format(descriptionFormat, getArgument(0, 0));
    }

    private final SmartPointStep pointStep = new ParametricCurveStep(this, "smart-point", "controllers.point.SmartPoint", "cursors.point", smartPointFilter);
    /**
     * Being static, this filter is set at class initialisation, before pointStep reads it.
     */
    private static final ObjectFilter smartPointFilter = new NotPointFilter();

}
