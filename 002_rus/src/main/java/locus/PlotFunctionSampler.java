/*
 * Adapts a PlotLocusGlue's function for the rasterizer as a y-from-x curve. eval maps x to the
 * point (x, f(x)), and parameterOf maps a point back to its x, clamped into the plot's range.
 */
package locus;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.helpers.ParamFunction;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

final class PlotFunctionSampler implements VectorFunction, ParamFunction {
	
	final PlotLocusGlue plot;
	
	PlotFunctionSampler(PlotLocusGlue plot) {
		this.plot = plot;
	}

	@Override
	public double parameterOf(Vector2D v) {
		// With a fixed frame, x is clamped to minX..maxX; for example, x=1500 with maxX=1000 gives
		// 1000.
		if (!plot.isAutoAdjustFrame()) {
			if (v.x > plot.maxX)
				return plot.maxX;
			else if (v.x < plot.minX)
				return plot.minX;
			else
				return v.x;
		} else {
			Rectangle2D frame = ((LocusObject) plot.getOwner()).getOwner().getSpace().getFrame();
			if (v.x > frame.getMaxX())
				return frame.getMaxX();
			else if (v.x < frame.getMinX())
				return frame.getMinX();
			else
				return v.x;
		}
	}

	@Override
	public IVectorFunction.Type getType() {
		return IVectorFunction.Type.Y_FROM_X;
	}

	@Override
	public Vector2D eval(double arg) {
		double y = plot.function.eval(arg);
		// Returning null marks a gap wherever the value isn't finite.
		if (Double.isNaN(y) || Double.isInfinite(y)) {
			return null;
		} else {
			return new Vector2D(arg, y);
		}
	}
	
}
