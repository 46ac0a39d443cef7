/*
 * Point step for PointController that ignores every object except parametric curves and places the
 * point at the middle of an accepted curve through placeOnCurveMiddle. A release is not treated as
 * a press.
 */
package rus.sketchpad.control.impl.fsm.impl;

import app.objectfilter.ObjectFilter;

import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;

final class ParametricCurveStep extends SmartPointStep {
    final PointController owner;

    ParametricCurveStep(PointController owner, String nameId, String titleId, String cursorId, ObjectFilter filter) {
        super(nameId, titleId, cursorId, filter);
        this.owner = owner;
        setTreatReleaseAsPressed(false);
    }

    @Override
    public void acceptObject(ICanvasObject object) {
        if (object instanceof IParametricCurveObject) {
            placeOnCurveMiddle((IParametricCurveObject) object);
        }
    }
}
