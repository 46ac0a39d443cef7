package rus.sketchpad.view;

import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.Storable;

/**
 * A coordinate system that supports saving and changing.
 */
public interface ISpace extends Storable {
    /**
     * Returns location of top-left corner of this space
     * (along with size, measured in logical units)
     *
     * @return location of top-left corner of this space
     */
    Rectangle2D getFrame();

    /**
     * toScreen maps logical coordinates to screen coordinates, and toLogical maps them back.
     */
    Point2D toScreen(Vector2D vector);

    Point2D toScreen(double x, double y);

    Rectangle2D toScreen(Rectangle2D local);

    Size2D toScreen(Size2D size);

    Size2D scaleToScreen(double w, double h);

    Size2D scaleToLogical(double w, double h);

    Vector2D toLogical(Point2D vector);

    Vector2D toLogical(double screenX, double screenY);

    Size2D toLogical(Dimension2D size);

    Rectangle2D toLogical(Rectangle2D screenRect);

    Vector2D vectorToLogical(double screenX, double screenY);

    /**
     * May return null. ScaleSpaceTransformer always does.
     */
    ISpace getParent();

    ISpace createChild(Rectangle2D rect, Vector2D offset, double scale);

    /**
     * Listeners are told of changes. ScaleSpaceTransformer fires on a scale or frame change.
     */
    void addChangeListener(PaintableObject listener);

    void removeChangeListener(PaintableObject listener);

    AffineTransform toTransform();
}
