package rus.sketchpad.helpers;

import rus.sketchpad.model.Vector2D;

/**
 * A curve function that can tell the parameter of a point directly, so the rasterized curve need
 * not search its samples for it.
 */
public interface ParamFunction {

    /**
     * The parameter whose curve point is nearest to the given point.
     */
    public double parameterOf(Vector2D point);
}
