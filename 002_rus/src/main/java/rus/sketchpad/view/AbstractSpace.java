/*
 * Builds point, size, rectangle and vector conversions between logical and screen coordinates out
 * of eight per-axis abstract methods that subclasses supply, and keeps a change dispatcher that
 * subclasses fire through. Point conversions go through the offset-applying x/y methods, while
 * sizes and vectors use only the scale methods. Rectangles are re-anchored on the way because a
 * logical rectangle's y maps to the opposite screen edge.
 */
package rus.sketchpad.view;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.helpers.ChangeDispatcher;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;

/**
 * Abstract base for spaces. Converts between logical and screen
 * coordinates through the abstract scale and coordinate methods,
 * and holds the change listeners.
 */
public abstract class AbstractSpace implements ISpace {
    /**
     * Shared with subclasses: NestedSpace fires its moved, resized and transformation events
     * through this dispatcher, and each child made by createChild registers itself here.
     */
    protected final ChangeDispatcher listeners = new ChangeDispatcher(5);

    public Point2D toScreen(Vector2D p) {
        return new Point2D.Double(toScreenX(p.x), toScreenY(p.y));
    }

    public Point2D toScreen(double x, double y) {
        return new Point2D.Double(toScreenX(x), toScreenY(y));
    }

    /**
     * The corner goes through the offset-applying x/y methods while width and height go through
     * the scale-only methods, so the origin offset is applied to the position once and never to
     * the size.
     */
    public Rectangle2D toScreen(Rectangle2D bounds) {
        final double x = toScreenX(bounds.getX());
        final double y = toScreenY(bounds.getY());
        final double width = scaleWidthToScreen(bounds.getWidth());
        final double height = scaleHeightToScreen(bounds.getHeight());

        // y is the bottom of the rectangle on screen, so the top is y - height
        return new Rectangle2D.Double(x, y - height, width, height);
    }

    public Size2D toScreen(Size2D dim) {
        return new Size2D(scaleWidthToScreen(dim.width), scaleHeightToScreen(dim.height));
    }

    public Size2D scaleToScreen(double width, double height) {
        return new Size2D(scaleWidthToScreen(width), scaleHeightToScreen(height));
    }

    public Size2D scaleToLogical(double width, double height) {
        return new Size2D(scaleWidthToLogical(width), scaleHeightToLogical(height));
    }

    public Vector2D toLogical(Point2D point) {
        return new Vector2D(toLogicalX(point.getX()), toLogicalY(point.getY()));
    }

    public Vector2D toLogical(double x, double y) {
        return new Vector2D(toLogicalX(x), toLogicalY(y));
    }

    public Size2D toLogical(Dimension2D dim) {
        return new Size2D(scaleWidthToLogical(dim.getWidth()), scaleHeightToLogical(dim.getHeight()));
    }

    /**
     * Inverse of toScreen(Rectangle2D): a screen rectangle at y 100 with height 20 takes its
     * logical y from 120, its maximal screen y.
     */
    public Rectangle2D toLogical(Rectangle2D bounds) {
        // the logical y of the rectangle comes from its maximal screen y
        return new Rectangle2D.Double(toLogicalX(bounds.getX()), toLogicalY(bounds.getMaxY()),
            scaleWidthToLogical(bounds.getWidth()), scaleHeightToLogical(bounds.getHeight()));
    }

    /**
     * Treats the input as a displacement, so only the scale methods are used and no origin offset
     * applies. The y component is negated, e.g. if scaleHeightToLogical(4) returns 4, a screen
     * step of (x, 4) becomes a logical y of -4.
     */
    public Vector2D vectorToLogical(double x, double y) {
        return new Vector2D(scaleWidthToLogical(x), -scaleHeightToLogical(y));
    }

    public void addChangeListener(PaintableObject listener) {
        listeners.addListener(listener);
    }

    public void removeChangeListener(PaintableObject listener) {
        listeners.removeListener(listener);
    }

    public abstract double scaleWidthToScreen(double realWidth);

    public abstract double scaleHeightToScreen(double realHeight);

    protected abstract double toScreenX(double realX);

    protected abstract double toScreenY(double realY);

    public abstract double scaleWidthToLogical(double screenWidth);

    public abstract double scaleHeightToLogical(double screenHeight);

    protected abstract double toLogicalX(double screenX);

    protected abstract double toLogicalY(double screenY);

    /**
     * The new NestedSpace calls attachTo(this) in its constructor, so it is already registered as
     * a listener here and its frame is computed when it is returned.
     */
    public ISpace createChild(Rectangle2D parentFrame, Vector2D parentOrigin, double scale) {
        return new NestedSpace(this, parentFrame, parentOrigin, scale);
    }
}
