/*
 * Holds the fill, hatch and border settings of an area, saves them as named child nodes and reads
 * them back from the same names. Each setter stores the new value and then passes fireStyleChanged
 * the property's name, with no check for an unchanged value.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.LineType;

/**
 * Style of filled areas: the fill colour (the base colour) and whether it is used, the colour of
 * the hatch drawn over a selected area, and the border's kind, colour and visibility.
 */
public class AreaStyle extends AbstractStyle {
    public static final String TYPE_ID = "filled-style";

    /**
     * These initialisers run after the superclass constructor and before either constructor body,
     * so the reading constructor uses them as defaults.
     */
    private boolean fill = true;
    private Color patternColor;
    private boolean drawBorder = false;
    private LineType borderType = LineType.NORMAL;
    private Color borderColor;

    public AreaStyle(Color color, Color patternColor, boolean fill, boolean drawBorder, LineType borderType, Color borderColor) {
        super(TYPE_ID, color);
        this.patternColor = patternColor;
        this.fill = fill;
        this.drawBorder = drawBorder;
        this.borderType = borderType;
        this.borderColor = borderColor;
    }

    /**
     * Missing "fill" and "draw-border" entries fall back to true and false, and missing colour
     * entries fall back to the base colour the superclass has already read.
     */
    public AreaStyle(StorageReader reader) throws StorageException {
        super(reader, TYPE_ID);
        fill = reader.getChild("fill").getBooleanOr(fill);
        patternColor = (Color) reader.getChild("pattern-color").getObjectOr(getColor());
        drawBorder = reader.getChild("draw-border").getBooleanOr(drawBorder);
        borderType = (LineType) reader.getChild("border-type").getObjectOr(borderType);
        borderColor = (Color) reader.getChild("border-color").getObjectOr(getColor());
    }

    public boolean isFill() {
        return fill;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
        fireStyleChanged("fill");
    }

    public Color getPatternColor() {
        return patternColor;
    }

    public void setPatternColor(Color patternColor) {
        this.patternColor = patternColor;
        fireStyleChanged("patternColor");
    }

    public boolean isDrawBorder() {
        return drawBorder;
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
        fireStyleChanged("drawBorder");
    }

    public LineType getBorderType() {
        return borderType;
    }

    public void setBorderType(LineType borderType) {
        this.borderType = borderType;
        fireStyleChanged("borderType");
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
        fireStyleChanged("borderColor");
    }

    /**
     * The superclass saves its part first; the five child names here must match those the reading
     * constructor looks up.
     */
    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("fill").putBoolean(fill);
        writer.createChild("pattern-color").put(patternColor);
        writer.createChild("draw-border").putBoolean(drawBorder);
        writer.createChild("border-type").put(borderType);
        writer.createChild("border-color").put(borderColor);
    }
}
