/*
 * Selection filter for the driver step of LocusController: an object passes only if the type
 * filter accepts it and its glue is a CurveGlue.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.TypeFilter;
import glue.CurveGlue;
import rus.sketchpad.model.ICanvasObject;

/**
 * Accepts only objects glued to a curve.
 */
final class CurveGlueFilter extends TypeFilter {

    final LocusController controller;

    CurveGlueFilter(final LocusController controller, final Class<? extends ICanvasObject> type) {
        super(type);
        this.controller = controller;
    }

    @Override
    public boolean evaluate(final ICanvasObject obj) {
        return super.evaluate(obj) && obj.getGlue() instanceof CurveGlue;
    }
}
