/*
 * Shared selection rules for two-argument point templates: the first object must be a movable
 * point and the second can be any point.
 */
package rus.sketchpad.control.impl.controllers.templates;

import java.util.List;

import app.objectfilter.ObjectFilter;
import app.objectfilter.TypeFilter;
import rus.sketchpad.control.impl.controllers.CommandSpec;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;

/**
 * Шаблон для 2-х точечных скриптов: movePointTo и smoothMovePointTo
 */
public abstract class TwoPointTemplate implements CommandSpec {

    /**
     * Static filters shared by all instances; getFilter returns these same objects rather than new
     * ones.
     */
    private static final TypeFilter movablePointFilter = new PointMovableFilter(
            IPointObject.class);

    private static final TypeFilter pointFilter = new TypeFilter(
            IPointObject.class);

    /**
     * {@inheritDoc}
     */
    public boolean canApply(List selected) {
        // Order matters: only the first element gets the movable check, so a fixed point followed
        // by a movable one is rejected.
        return selected.size() == 2
                && movablePointFilter.evaluate((ICanvasObject) selected.get(0))
                && pointFilter.evaluate((ICanvasObject) selected.get(1));
    }

    /**
     * {@inheritDoc}
     */
    public int getArgumentCount() {
        return 2;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectFilter getFilter(int index) {
        switch (index) {
        case 0:
            return movablePointFilter;
        case 1:
            return pointFilter;
        }
        // Any index other than 0 or 1 ends here; index 2 gives the message "2 is not in (0,1)".
        throw new IndexOutOfBoundsException("" + index + " is not in (0,1)");
    }

    /**
     * {@inheritDoc}
     */
    public boolean acceptsArgument(int index) {
        return false;
    }
}
