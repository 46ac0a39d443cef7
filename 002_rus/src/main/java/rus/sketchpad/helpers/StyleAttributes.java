/*
 * Holds the font, colour and bold, italic and underline flags of one text part, and tells its
 * ChangeListeners after every setter, copyFrom and load. decorate turns the attributes into an
 * inline CSS span around html text. load and save round-trip the attributes through storage
 * children named color, font, bold, italic and underline.
 */
package rus.sketchpad.helpers;

import java.awt.Color;
import java.awt.Font;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.storage.StorageValues;

/**
 * Font and colour of one part of a text (a prefix, a formula, a result...). Either may be null,
 * and then the part keeps the style of the text around it. Bold, italic and underline are added
 * to that style.
 */
public class StyleAttributes {
    private Color color;
    private Font font;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private final EventListenerList listeners = new EventListenerList();

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        // Each setter fires, even when the new value equals the old one.
        fireChanged();
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
        fireChanged();
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        fireChanged();
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        fireChanged();
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
        fireChanged();
    }

    public void copyFrom(StyleAttributes other) {
        color = other.color;
        font = other.font;
        bold = other.bold;
        italic = other.italic;
        underline = other.underline;
        // All five fields are copied first and listeners are told once, so they never see a
        // half-copied style.
        fireChanged();
    }

    /**
     * Wraps the html text in a span with these attributes; without any, the text is returned as
     * is.
     */
    public String decorate(String html) {
        StringBuilder style = new StringBuilder();
        if (font != null) {
            style.append("font-family:").append(font.getFamily()).append("; ");
            // The size is written in points, taken from Font.getSize, which is a whole number.
            style.append("font-size:").append(font.getSize()).append("pt; ");
        }
        // Bold comes from the flag or from the font's own style, so a bold font turns the text
        // bold even when the flag is false; italic works the same way.
        if (bold || font != null && font.isBold()) {
            style.append("font-weight:bold; ");
        }
        if (italic || font != null && font.isItalic()) {
            style.append("font-style:italic; ");
        }
        if (underline) {
            style.append("text-decoration:underline; ");
        }
        if (color != null) {
            style.append("color:").append(StorageValues.formatColor(color, false)).append("; ");
        }
        // With nothing set, the html is returned as it is, so no empty span is made.
        if (style.length() == 0) {
            return html;
        }
        // trim drops the space after the last semicolon; with only bold set the result is <span
        // style="font-weight:bold;">html</span>.
        return "<span style=\"" + style.toString().trim() + "\">" + html + "</span>";
    }

    /**
     * Missing children load as null.
     */
    public void load(StorageReader reader) throws StorageException {
        color = (Color) reader.getChild("color").getObjectOr(null);
        font = (Font) reader.getChild("font").getObjectOr(null);
        bold = reader.getChild("bold").getBooleanOr(false);
        italic = reader.getChild("italic").getBooleanOr(false);
        underline = reader.getChild("underline").getBooleanOr(false);
        // Fires once, after every field has been read.
        fireChanged();
    }

    public void save(StorageWriter writer) throws StorageException {
        // No child is written for a null colour or font, so a later load leaves them null.
        if (color != null) {
            writer.createChild("color").put(color);
        }
        if (font != null) {
            writer.createChild("font").put(font);
        }
        // The flags are written even when false.
        writer.createChild("bold").putBoolean(bold);
        writer.createChild("italic").putBoolean(italic);
        writer.createChild("underline").putBoolean(underline);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(ChangeListener.class, listener);
    }

    private void fireChanged() {
        ChangeEvent event = new ChangeEvent(this);
        // getListeners returns a new array, so a listener may remove itself while handling the
        // event; all listeners get the same ChangeEvent.
        for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
            listener.stateChanged(event);
        }
    }
}
