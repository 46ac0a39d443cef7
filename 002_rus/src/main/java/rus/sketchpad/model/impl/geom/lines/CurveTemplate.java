/*
 * Holds a smart flag and a smart extent alongside the style and view handled by
 * StorableCanvasObject. It saves and restores both under the "smart" and "smart-extent" keys, and
 * copies them onto any ISmartable object passed to setup.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ISmartable;
import rus.sketchpad.storage.StorableCanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.LineStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/lines/curve-template.xml")
public class CurveTemplate extends StorableCanvasObject {
    public static final String TYPE_ID = "curve-template";
    private boolean smart;
    private double smartExtent;

    public CurveTemplate(LineStyle style, ViewItem view, boolean smart, double smartExt) {
        super(style, view);
        this.smart = smart;
        this.smartExtent = smartExt;
    }

    /**
     * Missing keys fall back to false and 1.0, so data saved without these children loads as a
     * non-smart template with extent 1.0.
     */
    public CurveTemplate(StorageReader reader) throws StorageException {
        super(reader);
        this.smart = reader.getChild("smart").getBooleanOr(false);
        this.smartExtent = reader.getChild("smart-extent").getDoubleOr(1.0D);
    }

    public String getTypeID() {
        return TYPE_ID;
    }

    public boolean isSmart() {
        return smart;
    }

    public void setSmart(boolean smart) {
        this.smart = smart;
    }

    public double getSmartExtent() {
        return smartExtent;
    }

    public void setSmartExtent(double smartExtent) {
        this.smartExtent = smartExtent;
    }

    /**
     * Objects that are not ISmartable get only the base setup. For ISmartable objects, the extent
     * is applied before the smart flag is switched.
     */
    public void setup(ICanvasObject object) {
        super.setup(object);
        if (object instanceof ISmartable) {
            ISmartable s = (ISmartable) object;
            s.setSmartExtent(smartExtent);
            s.setSmart(smart);
        }
    }

    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("smart").putBoolean(smart);
        writer.createChild("smart-extent").putDouble(smartExtent);
    }
}
