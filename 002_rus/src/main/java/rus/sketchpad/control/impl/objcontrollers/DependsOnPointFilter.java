/*
 * Filter for the locus pen step. It reads argument 0 of its LocusController on every evaluation,
 * so the driver point must already be chosen, and it passes only objects of the type that depend
 * on that point.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.TypeFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;

/**
 * Special filter that limit selection of objects that depends on given point.
 */
final class DependsOnPointFilter extends TypeFilter {

    final LocusController controller;

    DependsOnPointFilter(final LocusController controller, final Class<? extends ICanvasObject> type) {
        super(type);
        this.controller = controller;
    }

    @Override
    public boolean evaluate(final ICanvasObject obj) {
        final IPointObject point = (IPointObject) controller.getArgument(0, 0);
        return super.evaluate(obj) && obj.doesDependOn(point);
    }

}
