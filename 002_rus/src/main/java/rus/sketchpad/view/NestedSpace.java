/*
 * Places a child coordinate space inside a parent space by an origin in parent coordinates and a
 * per-axis scale, with each conversion first mapping between this space and the parent and then
 * delegating to the parent. A point p here maps to parentOrigin + p / scale in the parent. The
 * cached frame holds the parent frame expressed in this space's coordinates and is recomputed
 * whenever scale, frame or origin change or the parent reports a change. Changes are classified
 * and forwarded to this space's own listeners as moved, resized or transformation events. A space
 * read from storage has no parent, so attachTo must run before any conversion or toTransform call.
 */
package rus.sketchpad.view;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

/**
 * Class implementing {@link ISpace} using scale and translation
 * relative to a parent space. This space listens to changes in its
 * parent and recalculates its frame.
 */
public final class NestedSpace extends AbstractSpace implements PaintableObject, SketchSpace {
    /**
     * Null after the storage constructor until attachTo is called, and every conversion
     * dereferences it.
     */
    private AbstractSpace parent;
    /**
     * Both scales are always assigned by a constructor before first use; a value of 2 means one
     * parent unit spans two units of this space.
     */
    private double scaleX = 0;
    private double scaleY = 0;
    private Rectangle2D parentFrame;
    private Vector2D parentOrigin;

    /**
     * Parent frame expressed in the coordinates of this space.
     */
    private final transient Rectangle2D frame = new Rectangle2D.Double(0, 0, 0, 0);

    /**
     * Creates new nested space.
     *
     * @param parent this space parent.
     * @param parentFrame parent space frame.
     * @param parentOrigin origin of this space in parent space.
     * @param scale scale of this space.
     */
    public NestedSpace(AbstractSpace parent, Rectangle2D parentFrame, Vector2D parentOrigin, double scale) {
        // updateBounds runs while parent is still null, so it only records frame and origin;
        // attachTo must come after it, because its applyTransform reads parentFrame to compute the
        // frame.
        scaleY = scaleX = scale;
        updateBounds(parentFrame, parentOrigin);
        attachTo(parent);
    }

    /**
     * Creates nested space from storage.
     *
     * @param reader storage reader to read from.
     * @throws StorageException if underlying storage problem.
     */
    public NestedSpace(StorageReader reader) throws StorageException {
        // for backward compatibility
        if (reader.getChild("zoom").hasValue()) {
            //noinspection MagicNumber
            final double d = reader.getChild("zoom").getDoubleOr(-1.0);

            // Precedence is "zoom", then "scale", then the per-axis keys; save writes only
            // "scale-x" and "scale-y", so reloading saved data takes the last branch. A missing
            // key yields -1.0.
            scaleX = d;
            scaleY = d;
        } else if (reader.getChild("scale").hasValue()) {
            //noinspection MagicNumber
            final double d = reader.getChild("scale").getDoubleOr(-1.0);

            scaleX = d;
            scaleY = d;
        } else {
            //noinspection MagicNumber
            scaleX = reader.getChild("scale-x").getDoubleOr(-1.0);
            //noinspection MagicNumber
            scaleY = reader.getChild("scale-y").getDoubleOr(-1.0);
        }

        // With parent null here, this only stores frame and origin and leaves the cached frame
        // empty until attachTo.
        updateBounds((Rectangle2D)reader.getChild("frame-rect").getObject(),
                (Vector2D)reader.getChild("origin").getObject());
    }

    /**
     * Throws ClassCastException if the parent is not an AbstractSpace. After registering with the
     * parent, it computes the frame and tells its own listeners that both position and
     * transformation changed.
     */
    public void attachTo(ISpace parent) {
        this.parent = (AbstractSpace)parent;
        this.parent.addChangeListener(this);

        applyTransform(parentFrame, parentOrigin, scaleX, scaleY);

        listeners.fireSpaceMoved();
        listeners.fireTransformationChanged();
    }

    public void detach() {
        if (parent != null)
            parent.removeChangeListener(this);
    }

    public Rectangle2D getFrame() {
        return frame;
    }

    public Rectangle2D getParentFrame() {
        return parentFrame;
    }

    public void setParentFrame(Rectangle2D newFrame) {
        updateBounds(newFrame, parentOrigin);
    }

    /**
     * Without a previous frame, origin or parent, every update counts as a full transformation
     * change. Otherwise the change is classified. If only the frame differs and the origin is
     * equal, it counts as a resize. If both moved by the same amount with the size unchanged, it
     * counts as a move. Anything else counts as a transformation. For example, frame (0,0,100,50)
     * with origin (10,10) becoming frame (5,5,100,50) with origin (15,15) gives differences of -5
     * and -5, which is a move.
     */
    public void updateBounds(Rectangle2D newFrame, Vector2D newOrigin) {
        if (parentOrigin == null || parentFrame == null || parent == null) {
            applyTransform(newFrame, newOrigin, scaleX, scaleY);
            listeners.fireTransformationChanged();

            return;
        }

        // frame changed while origin stayed
        final boolean isMinorChange = !GeometryHelper.rectanglesEqual(parentFrame, newFrame, 1e-10)
                && parentOrigin.equals(newOrigin);
        // frame and origin moved together, size unchanged
        final boolean isTranslation = !isMinorChange
                && (GeometryHelper.isZero(parentFrame.getWidth() - newFrame.getWidth())
                    && GeometryHelper.isZero(parentFrame.getHeight() - newFrame.getHeight())
                    && GeometryHelper.isZero((parentFrame.getX() - newFrame.getX())
                            - (parentOrigin.getX() - newOrigin.getX()))
                    && GeometryHelper.isZero((parentFrame.getY() - newFrame.getY())
                            - (parentOrigin.getY() - newOrigin.getY())));

        // An identical frame and origin leave isMinorChange false and isTranslation true, so they
        // fire spaceMoved.
        final boolean isTotalChange = !(isMinorChange || isTranslation);

        applyTransform(newFrame, newOrigin, scaleX, scaleY);
        if (isTotalChange) {
            listeners.fireTransformationChanged();
        } else if (isTranslation) {
            listeners.fireSpaceMoved();
        } else if (isMinorChange) {
            listeners.fireSpaceResized();
        }
    }

    /**
     * Example: parentFrame (20,30,100,50), origin (10,10), scale 2 gives frame (20,40,200,100),
     * i.e. the offset from the origin and the size are both multiplied by the scale.
     */
    private void applyTransform(Rectangle2D newFrame, Vector2D newOrigin, double newScaleX, double newScaleY) {
        scaleX = newScaleX;
        scaleY = newScaleY;
        parentFrame = newFrame;
        parentOrigin = newOrigin;

        if (parent != null) {
            final double x = parentXToScreen(parentFrame.getX());
            final double y = parentYToScreen(parentFrame.getY());
            final double w = widthToScreen(parentFrame.getWidth());
            final double h = heightToScreen(parentFrame.getHeight());

            this.frame.setFrame(x, y, w, h);
        }
    }

    public Vector2D getParentOrigin() {
        return parentOrigin;
    }

    public void setParentOrigin(Vector2D newOrigin) {
        updateBounds(parentFrame, newOrigin);
    }

    public ISpace getParent() {
        return parent;
    }

    /**
     * Starts from the parent's transform, then translates to the origin and scales by 1/scale,
     * matching screenXToParent and screenYToParent.
     */
    public AffineTransform toTransform() {
        final AffineTransform ret = parent.toTransform();

        ret.translate(parentOrigin.x, parentOrigin.y);
        ret.scale(1.0 / scaleX, 1.0 / scaleY);

        return ret;
    }

    /**
     * Mean of both axes, e.g. scaleX 2 and scaleY 4 give 3.
     */
    public double getScale() {
        return (scaleX + scaleY) / 2.0;
    }

    public double getScaleY() {
        return scaleY;
    }

    public double getScaleX() {
        return scaleX;
    }

    /**
     * Sets the same scale factor for both axes and notifies
     * listeners of the transformation change.
     *
     * @param newScale new scale factor.
     */
    public void setScale(double newScale) {
        // These checks run only when assertions are enabled with -ea.
        assert !Double.isNaN(newScale) : "Scale should not be NaN";
        assert !Double.isInfinite(newScale) : "Scale should not be Inf";

        applyTransform(parentFrame, parentOrigin, newScale, newScale);
        listeners.fireTransformationChanged();
    }

    public void setScaleY(double newScale) {
        assert !Double.isNaN(newScale) : "ScaleY should not be NaN";
        assert !Double.isInfinite(newScale) : "ScaleY should not be Inf";

        scaleY = newScale;
        applyTransform(parentFrame, parentOrigin, scaleX, scaleY);
        listeners.fireTransformationChanged();
    }

    public void setScaleX(double newScale) {
        assert !Double.isNaN(newScale) : "ScaleX should not be NaN";
        assert !Double.isInfinite(newScale) : "ScaleX should not be Inf";

        scaleX = newScale;
        applyTransform(parentFrame, parentOrigin, scaleX, scaleY);
        listeners.fireTransformationChanged();
    }

    /**
     * Example: with scaleX 2, a width of 10 here is 5 in the parent before the parent scales it.
     */
    public double scaleWidthToScreen(double width) {
        return parent.scaleWidthToScreen(width / scaleX);
    }

    public double scaleHeightToScreen(double height) {
        return parent.scaleHeightToScreen(height / scaleY);
    }

    public double scaleWidthToLogical(double width) {
        return parent.scaleWidthToLogical(width) * scaleX;
    }

    public double scaleHeightToLogical(double height) {
        return parent.scaleHeightToLogical(height) * scaleY;
    }

    protected double toScreenX(double x) {
        return parent.toScreenX(screenXToParent(x));
    }

    protected double toScreenY(double y) {
        return parent.toScreenY(screenYToParent(y));
    }

    /**
     * parent.toLogicalX gives a parent coordinate, and parentXToScreen then maps it into this
     * space; despite its name, "screen" in these helpers means this space's coordinates.
     */
    protected double toLogicalX(double x) {
        return parentXToScreen(parent.toLogicalX(x));
    }

    protected double toLogicalY(double y) {
        return parentYToScreen(parent.toLogicalY(y));
    }

    /**
     * Converts X coordinate of this space to parent coordinate.
     *
     * @param screenX X in this space.
     * @return parent coordinate.
     */
    double screenXToParent(double screenX) {
        // Inverse of parentXToScreen: x 4 with scaleX 2 and origin x 10 gives 12, and (12 - 10) *
        // 2 gives back 4.
        return screenX / scaleX + parentOrigin.x;
    }

    /**
     * Converts Y coordinate of this space to parent Y coordinate.
     *
     * @param screenY Y in this space.
     * @return parent coordinate.
     */
    final double screenYToParent(double screenY) {
        return screenY / scaleY + parentOrigin.y;
    }

    private final double parentXToScreen(double parentX) { // TODO : What about translation for scale X?
        return (parentX - parentOrigin.x) * scaleX;
    }

    private final double parentYToScreen(double parentY) { // TODO : What about translation for scale Y?
        return (parentY - parentOrigin.y) * scaleY;
    }

    /**
     * Only the size is scaled here, with no origin offset, as applyTransform needs for the frame's
     * width and height.
     */
    private final double widthToScreen(double parentWidth) {
        return parentWidth * scaleX;
    }

    private final double heightToScreen(double parentHeight) {
        return parentHeight * scaleY;
    }

    public String getTypeID() {
        return "nested-space-transformer";
    }

    /**
     * Neither the parent nor the cached frame is written, so after loading, the space needs
     * attachTo to rebuild both.
     */
    public void save(StorageWriter writer) throws StorageException {
        writer.createChild("scale-x").putDouble(scaleX);
        writer.createChild("scale-y").putDouble(scaleY);
        writer.createChild("frame-rect").put(parentFrame);
        writer.createChild("origin").put(parentOrigin);
    }

    //-----------------< PaintableObject interface >------------------------

    public void spaceResized() {
    }

    /**
     * Recomputes the frame with the current values, since the parent's conversions it depends on
     * may have changed, then forwards the move to this space's listeners.
     */
    public void spaceMoved() {
        applyTransform(parentFrame, parentOrigin, scaleX, scaleY);
        listeners.fireSpaceMoved();
    }

    /**
     * Same recomputation as spaceMoved, forwarded as a transformation change.
     */
    public void transformationChanged() {
        applyTransform(parentFrame, parentOrigin, scaleX, scaleY);
        listeners.fireTransformationChanged();
    }
}
