package rus.sketchpad.view.styles;

import java.awt.Color;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.LineType;

/**
 * Style of lines and curves: a colour and a line type. Saved under the curve-style type id; angle
 * and vector styles extend it with their own ids.
 */
public class LineStyle extends AbstractStyle {
    public static final String TYPE_ID = "curve-style";

    protected LineType lineType;

    public LineStyle(Color color, LineType lineType) {
        this(TYPE_ID, color, lineType);
    }

    protected LineStyle(String typeId, Color color, LineType lineType) {
        super(typeId, color);
        this.lineType = lineType;
    }

    public LineStyle(StorageReader reader) throws StorageException {
        this(reader, TYPE_ID);
    }

    protected LineStyle(StorageReader reader, String typeId) throws StorageException {
        super(reader, typeId);
        lineType = (LineType) reader.getChild("line-type").getObjectOr(LineType.NORMAL);
    }

    public LineType getLineType() {
        return lineType;
    }

    public void setLineType(LineType lineType) {
        this.lineType = lineType;
        fireStyleChanged("lineType");
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("line-type").put(lineType);
    }
}
