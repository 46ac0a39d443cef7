/*
 * Holds how a point marker is painted and keeps storage and listeners in step with it. Each setter
 * stores the new value before firing a style change named after the property, so listeners read
 * the updated field. The reading constructor and save use the same child names, and the reader
 * passes a default for every child it reads. The palette accessors forward to the filling colour
 * rather than the base colour.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.PointType;

/**
 * Style of points: the border colour (the base colour), a filling colour, the marker type and its
 * half-size in pixels, and whether the interior and the border are painted. The palette colour is
 * the filling colour.
 */
public class PointStyle extends AbstractStyle {
    public static final String TYPE_ID = "point-style";

    private PointType pointType;
    private int size;
    private Color fillingColor;
    /**
     * Both flags start true, and the reading constructor passes these initial values as its
     * fallbacks, since field initialisers run before its body.
     */
    private boolean paintInterior = true;
    private boolean paintBorder = true;

    public PointStyle(Color color, Color fillingColor, PointType pointType, int size) {
        super(TYPE_ID, color);
        this.fillingColor = fillingColor;
        this.pointType = pointType;
        this.size = size;
    }

    public PointStyle(StorageReader reader) throws StorageException {
        super(reader, TYPE_ID);
        // getColor() here is the base colour the superclass has already read, so a stored style
        // without a filling colour fills with its border colour.
        fillingColor = (Color) reader.getChild("filling-color").getObjectOr(getColor());
        pointType = (PointType) reader.getChild("point-type").getObjectOr(PointType.CIRCLE);
        // Falls back to a half-size of 3, the same value the factory's default point style uses.
        size = reader.getChild("size").getInt(3);
        paintInterior = reader.getChild("paint-interior").getBooleanOr(paintInterior);
        paintBorder = reader.getChild("paint-border").getBooleanOr(paintBorder);
    }

    public PointType getPointType() {
        return pointType;
    }

    public void setPointType(PointType pointType) {
        this.pointType = pointType;
        fireStyleChanged("pointType");
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        fireStyleChanged("size");
    }

    public Color getFillingColor() {
        return fillingColor;
    }

    public void setFillingColor(Color fillingColor) {
        this.fillingColor = fillingColor;
        fireStyleChanged("fillingColor");
    }

    public boolean isPaintInterior() {
        return paintInterior;
    }

    public void setPaintInterior(boolean paintInterior) {
        this.paintInterior = paintInterior;
        fireStyleChanged("paintInterior");
    }

    public boolean isPaintBorder() {
        return paintBorder;
    }

    public void setPaintBorder(boolean paintBorder) {
        this.paintBorder = paintBorder;
        fireStyleChanged("paintBorder");
    }

    @Override
    public void setPaletteColor(Color color) {
        // Going through the setter means a palette change fires fillingColor, not a base-colour
        // change.
        setFillingColor(color);
    }

    @Override
    public Color getPaletteColor() {
        return getFillingColor();
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("filling-color").put(fillingColor);
        writer.createChild("point-type").put(pointType);
        writer.createChild("size").putInt(size);
        writer.createChild("paint-interior").putBoolean(paintInterior);
        writer.createChild("paint-border").putBoolean(paintBorder);
    }
}
