/*
 * Line style for angle marks that adds an angle type and a filling color, both saved alongside the
 * inherited line settings and announced through fireStyleChanged when set. The palette color is
 * routed to the filling color, so palette edits recolor the fill rather than the line.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.LineType;

@BundleKey(key = "/rus/sketchpad/view/styles/AngleStyle.xml")
public class AngleStyle extends LineStyle {
    protected AngleType angleType;
    protected Color fillingColor;

    public AngleStyle(Color color, LineType lineType, AngleType angleType, Color fillingColor) {
        super("angle-style", color, lineType);
        this.angleType = angleType;
        this.fillingColor = fillingColor;
    }

    public AngleStyle(StorageReader reader) throws StorageException {
        super(reader, "angle-style");
        fillingColor = (Color) reader.getChild("filling-color").getObject();
        // A missing angle-type loads as ARC, and a stored FILLED is turned into ARC too, so a
        // loaded style never holds FILLED, though setAngleType can still set it.
        angleType = (AngleType) reader.getChild("angle-type").getObjectOr(AngleType.ARC);
        if (angleType == AngleType.FILLED) angleType = AngleType.ARC;
    }

    public AngleType getAngleType() {
        return angleType;
    }

    public void setAngleType(AngleType angleType) {
        this.angleType = angleType;
        this.fireStyleChanged("angleType");
    }


    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        // Writes the type as held, so a FILLED set at runtime is saved and then read back as ARC.
        writer.createChild("angle-type").put(angleType);
        writer.createChild("filling-color").put(fillingColor);
    }

    public Color getFillingColor() {
        return fillingColor;
    }

    public void setFillingColor(Color fillingColor) {
        this.fillingColor = fillingColor;
        this.fireStyleChanged("fillingColor");
    }

    @Override
    public void setPaletteColor(Color color) {
        setFillingColor(color);
    }

    @Override
    public Color getPaletteColor() {
        return getFillingColor();
    }
}
