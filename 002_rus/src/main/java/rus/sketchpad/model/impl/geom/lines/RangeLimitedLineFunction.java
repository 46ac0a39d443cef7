/*
 * Evaluates point + t·tangent like an unbounded line, but returns null for any t outside the lower
 * and upper range of the line that owns the glue.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

final class RangeLimitedLineFunction implements VectorFunction {
	final Vector2D point;
	final Vector2D tangent;
	final MidpointPerpendicularNode owner;

	RangeLimitedLineFunction(MidpointPerpendicularNode midpointPerpendicularNode, Vector2D point, Vector2D tangent) {
		owner = midpointPerpendicularNode;
		this.point = point;
		this.tangent = tangent;
	}

	public IVectorFunction.Type getType() {
		return IVectorFunction.Type.GENERAL;
	}

	public Vector2D eval(double param) {
		// The range is read from the line variant on each call, so a range change takes effect
		// without rebuilding the function; with range [0,1], t = 2 gives null and t = 0.5 gives
		// the midpoint of point and point + tangent.
		LineObject line = (LineObject) owner.glue.getOwner();
		if (line.getLineVariant().getRangeLower() <= param && line.getLineVariant().getRangeUpper() >= param) {
			return point.translate(tangent.x * param, tangent.y * param);
		} else
			return null;
	}
}
