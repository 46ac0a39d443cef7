package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Sink for path segments, e.g. from a point stream.
 */
public interface PathSink {

    public void moveTo(Point2D point2D);

    public void lineTo(Point2D point2D);

    public GeneralPath getPath();
    
}
