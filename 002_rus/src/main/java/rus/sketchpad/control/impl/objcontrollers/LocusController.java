/*
 * Creates a locus from two picked points: first a driver glued to a curve, then a pen that depends
 * on the driver. The filters of both steps hold this controller, and the pen filter reads the
 * driver as argument 0. When the second step finishes, onStepCompleted builds a LocusObject with a
 * LocusGlue over driver and pen. It limits the glue's parameter to the curve's finite range,
 * applies the construction template and adds the locus to the target frame.
 */
package rus.sketchpad.control.impl.objcontrollers;

import glue.CurveGlue;
import locus.LocusFactory;
import locus.LocusGlue;
import locus.LocusObject;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.storage.ConstructionDefaults;

public class LocusController extends FsmController {

    public static final String TYPE_ID = "locus";

    private final ObjectSelectionStep selectDriverStep = new ObjectSelectionStep("select-driver",
            "controllers.locus.select-driver", "cursors.locus-driver", new CurveGlueFilter(this, IPointObject.class));

    private final ObjectSelectionStep selectPenStep = new ObjectSelectionStep("select-pen",
            "controllers.locus.select-pen", "cursors.locus-pen", new DependsOnPointFilter(this, IPointObject.class));

    public LocusController() {
        super(TYPE_ID, "undo.create.locus");
        addSteps(selectDriverStep, selectPenStep);
        addTransition(selectDriverStep, BaseStep.COMPLETED, selectPenStep);
        addFinalTransition(selectPenStep, BaseStep.COMPLETED);
    }

    @Override
    protected void onStepCompleted(final Object data) {
        if (isFinished()) {
            final IPointObject driver = (IPointObject) getArgument(0, 0);
            final IPointObject pen = (IPointObject) getArgument(1, 0);
            final LocusFactory factory = (LocusFactory) getApplication().getGlobalFactory().getFactory("component-locus");
            final String uid = factory.createNextObjectUid(getActiveSheet());
            final ConstructionDefaults defaults = getApplication().getConstructionDefaults();
            final LocusObject obj = new LocusObject(factory, uid, null, null);
            final LocusGlue glue = new LocusGlue(driver, pen);
            // The cast holds because the driver step's filter accepts only points whose glue is a
            // CurveGlue.
            final IParametricCurveObject curve = ((CurveGlue)driver.getGlue()).getCurve();
            // Infinite ends are skipped, leaving the glue's own bound; a curve ranging from
            // negative infinity to 1 runs only setMaxT(1).
            if (!Double.isInfinite(curve.getRangeLower())) {
                glue.setMinT(curve.getRangeLower());
            }
            if (!Double.isInfinite(curve.getRangeUpper())) {
                glue.setMaxT(curve.getRangeUpper());
            }
            obj.setGlue(glue);
            factory.findTemplate(defaults, obj).setup(obj);
            addObject(obj, getTargetFrame());
            pushArgument(obj);
        }
    }

    @Override
    protected String getDescription() {
        return ResourceManager.format(descriptionFormat, getArgument(1, 1));
    }

}
