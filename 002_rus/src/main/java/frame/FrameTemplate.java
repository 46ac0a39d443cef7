/*
 * Holds default settings for a new frame: scroll and scale permissions, a scale per axis and a
 * default size. Values come from the scale constructor, from storage, or from setters, and save
 * writes them under the same child names the reader constructor reads. setup copies the flags onto
 * a FrameObjectImpl and sets the scales of its nested space from the template scales and the
 * parent space's total scales.
 */
package frame;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.dialogs.objects.FrameViewController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.StorableCanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.NestedSpace;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.FrameStyle;

/**   
 * Шаблон, для создания фрейма у вновь создаваемого объекта.
 */
@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/frames/frame-template.xml")
public class FrameTemplate extends StorableCanvasObject {

    public static final String TYPE_ID = "frame-template";

    /**
     * These initial values act as fallbacks during loading, because each read passes the current
     * field value to getBooleanOr or getDoubleOr.
     */
    private boolean lockScales = true;
    private boolean mayChangeScaleX = true;
    private boolean mayChangeScaleY = true;
    private boolean mayChangeScales = true;
    private boolean mayChangeScalesByUnit = true;

    private boolean scrollable = true;
    private boolean mayScrollByArrows = true;
    private boolean mayScrollByOrigin = true;

    /**
     * The default bounds are 400 by 400 at the origin. They are replaced by the stored
     * "default-size" object when one is present.
     */
    private Rectangle2D defaultSize = new Rectangle(0, 0, 400, 400);

    /**
     * The float literal 1.0f widens exactly to 1.0, so both scales start at 1.0.
     */
    private double scaleX = 1.0f;
    private double scaleY = 1.0f;

    /**
     * Uses one scale for both axes. Every permission flag keeps its initial value of true.
     */
    public FrameTemplate(double scale, FrameStyle style, ViewItem viewItem) {
        super(style, viewItem);
        scaleX = scale;
        scaleY = scale;
    }

    public FrameTemplate(StorageReader reader) throws StorageException {
        super(reader);

        // A per-axis "scale-x" value wins. Otherwise the shared "scale" child is read, and if that
        // has no value either, scaleX stays 1.0. The Y axis below follows the same order.
        if (reader.getChild("scale-x").hasValue()) {
            scaleX = reader.getChild("scale-x").getDoubleOr(scaleX);
        } else {
            scaleX = reader.getChild("scale").getDoubleOr(scaleX);
        }

        if (reader.getChild("scale-y").hasValue()) {
            scaleY = reader.getChild("scale-y").getDoubleOr(scaleY);
        } else {
            scaleY = reader.getChild("scale").getDoubleOr(scaleY);
        }
        scrollable = reader.getChild("scrollable").getBooleanOr(scrollable);

        mayScrollByArrows = reader.getChild("may-scroll-by-arrows").getBooleanOr(
                mayScrollByArrows);
        mayScrollByOrigin = reader.getChild("may-scroll-by-origin").getBooleanOr(
                mayScrollByOrigin);

        mayChangeScaleX = reader.getChild("may-change-scale-x").getBooleanOr(
                mayChangeScaleX);
        mayChangeScaleY = reader.getChild("may-change-scale-y").getBooleanOr(
                mayChangeScaleY);

        mayChangeScales = reader.getChild("may-change-scales").getBooleanOr(
                mayChangeScales);

        mayChangeScalesByUnit = reader
                .getChild("may-change-scales-by-unit")
                .getBooleanOr(mayChangeScalesByUnit);

        lockScales = reader.getChild("lock-scales").getBooleanOr(lockScales);

        // The cast requires the stored object to be a Rectangle2D, or ClassCastException is
        // thrown.
        defaultSize = (Rectangle2D) reader.getChild("default-size").getObjectOr(
                defaultSize);
    }

    /**
     * Requires object to be a FrameObjectImpl whose space is a NestedSpace. Otherwise a cast
     * throws ClassCastException.
     */
    @Override
    public void setup(ICanvasObject object) {
        super.setup(object);

        FrameObjectImpl frame = (FrameObjectImpl) object;
        frame.setScrollable(scrollable);

        frame.setMayScrollByArrows(mayScrollByArrows);
        frame.setMayScrollByOrigin(mayScrollByOrigin);

        frame.setMayChangeScaleX(mayChangeScaleX);
        frame.setMayChangeScaleY(mayChangeScaleY);
        frame.setMayChangeScalesByUnit(mayChangeScalesByUnit);

        frame.setLockScales(lockScales);

        NestedSpace frameSpace = (NestedSpace) frame.getSpace();
        ISpace parentSpace = frameSpace.getParent();

        // Passes 0 for the X total and 1 for the Y total, matching the variables they fill.
        double parentScaleX = FrameViewController.getTotalScale(parentSpace, 0);
        double parentScaleY = FrameViewController.getTotalScale(parentSpace, 1);

        // Each nested scale is 1 divided by the template scale and then by the parent total. For
        // example, template scaleX 2 with parent total 0.5 gives 1 / 2 / 0.5 = 1.0. A zero
        // template or parent scale gives infinity in double arithmetic rather than an exception.
        frameSpace.setScaleX(1 / scaleX / parentScaleX);
        frameSpace.setScaleY(1 / scaleY / parentScaleY);
    }

    /**
     * Returns the field itself, so a caller that changes the rectangle changes the template.
     */
    public Rectangle2D getDefaultSize() {
        return defaultSize;
    }

    public String getTypeID() {
        return TYPE_ID;
    }

    /**
     * Метод позволяет определить, можно ли блокировать масштабирование фрейма
     * по обоим осям, или только по определенной оси.
     */
    public boolean isLockScales() {
        return lockScales;
    }

    public void setLockScales(boolean lockScales) {
        this.lockScales = lockScales;
    }

    /**
     * Можно ли менять масштаб фрейма по оси X.
     */
    public boolean isMayChangeScaleX() {
        return mayChangeScaleX;
    }

    public void setMayChangeScaleX(boolean mayChangeScaleX) {
        this.mayChangeScaleX = mayChangeScaleX;
    }

    /**
     * Можно ли менять масштаб фрейма по оси Y.
     */
    public boolean isMayChangeScaleY() {
        return mayChangeScaleY;
    }

    public void setMayChangeScaleY(boolean mayChangeScaleY) {
        this.mayChangeScaleY = mayChangeScaleY;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isMayScrollByArrows() {
        return mayScrollByArrows;
    }

    public void setMayScrollByArrows(boolean scrollByArrows) {
        this.mayScrollByArrows = scrollByArrows;
    }

    public boolean isMayScrollByOrigin() {
        return mayScrollByOrigin;
    }

    public void setMayScrollByOrigin(boolean scrollByOrigin) {
        this.mayScrollByOrigin = scrollByOrigin;
    }

    public double getScaleX() {
        return scaleX;
    }

    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public boolean isMayChangeScales() {
        return mayChangeScales;
    }

    public void setMayChangeScales(boolean mayChangeScales) {
        this.mayChangeScales = mayChangeScales;
    }

    public boolean isMayChangeScalesByUnit() {
        return mayChangeScalesByUnit;
    }

    public void setMayChangeScalesByUnit(boolean mayChangeScalesByUnit) {
        this.mayChangeScalesByUnit = mayChangeScalesByUnit;
    }

    /**
     * Writes per-axis scales and never the shared "scale" child, so a reload always takes the
     * per-axis branches of the reader constructor.
     */
    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("scale-x").putDouble(scaleX);
        writer.createChild("scale-y").putDouble(scaleY);
        writer.createChild("scrollable").putBoolean(scrollable);

        writer.createChild("may-scroll-by-arrows").putBoolean(mayScrollByArrows);
        writer.createChild("may-scroll-by-origin").putBoolean(mayScrollByOrigin);

        writer.createChild("may-change-scale-x").putBoolean(mayChangeScaleX);
        writer.createChild("may-change-scale-y").putBoolean(mayChangeScaleY);

        writer.createChild("may-change-scales").putBoolean(mayChangeScales);

        writer.createChild("may-change-scales-by-unit").putBoolean(mayChangeScalesByUnit);

        writer.createChild("lock-scales").putBoolean(lockScales);
        // Stored as an object so the reader constructor can get it back through getObjectOr.
        writer.createChild("default-size").put(defaultSize);
    }
}
