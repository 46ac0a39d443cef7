package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of path sinks that collect the points of one subpath and hand them to appendPoints when the
 * next subpath starts or the path is taken.
 */
public abstract class SubpathCollector implements PathSink {
	protected final GeneralPath path;
	protected final double smoothness;
	private final List points = new ArrayList();

	protected SubpathCollector(double smoothness, GeneralPath path) {
		this.smoothness = smoothness;
		this.path = path;
	}

	public void moveTo(Point2D point) {
		flush();
		points.add(point);
	}

	public void lineTo(Point2D point) {
		points.add(point);
	}

	/**
	 * Appends one subpath, given as its list of points, to the path.
	 */
	protected abstract void appendPoints(List points);

	public void flush() {
		if (!points.isEmpty()) {
			appendPoints(points);
			points.clear();
		}
	}

	public GeneralPath getPath() {
		flush();
		return path;
	}
}
