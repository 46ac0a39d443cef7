/*
 * Evaluates a straight line as origin plus t times direction and returns null for any t outside
 * the owning line's range. For example, origin (1,2), direction (4,0) and t = 0.5 give (3,2).
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

final class LineVectorFunction implements VectorFunction {
    final Vector2D origin, direction;
    final PointPairAnalytics owner;

    LineVectorFunction(PointPairAnalytics owner, Vector2D origin, Vector2D difference) {
        this.owner = owner;
        this.origin = origin;
        this.direction = difference;
    }

    public IVectorFunction.Type getType() {
        return IVectorFunction.Type.GENERAL;
    }

    public Vector2D eval(double t) {
        // The range is read from the line through the glue on every call, so a changed line
        // variant takes effect without a new function.
        LineObject line = (LineObject)owner.glue.getOwner();
        if (line.getLineVariant().getRangeLower() <= t && line.getLineVariant().getRangeUpper() >= t)
            return origin.translate(direction.x * t, direction.y * t);
        return null;
    }
}
