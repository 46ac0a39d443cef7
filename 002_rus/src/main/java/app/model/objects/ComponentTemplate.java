/*
 * Holds text styling (alignment code, underline, bold, italic) and a default text for the text
 * components it is applied to. An instance is built either from a style and view or from a
 * StorageReader, and save writes the same child keys that the reading constructor reads, after the
 * superclass data. When the template is applied, setup lets the superclass do its work, then
 * switches the target's ComponentStyle to HTML text mode, and gives the default text only to
 * targets that are TextGlue instances.
 */
package app.model.objects;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.TextGlue;
import rus.sketchpad.storage.StorableCanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * Объект, описывающий стиль текстовых компонентов, связанных с ним.
 */
@BundleKey(key = "/rus/sketchpad/model/impl/common/component-template.xml")
public class ComponentTemplate extends StorableCanvasObject {

    public static final String TYPE_ID = "component-template";


    public ComponentTemplate(ComponentStyle style, ViewItem view) {
        super(style, view);
    }


    public ComponentTemplate(StorageReader sr) throws StorageException {
        super(sr);

        // Field initializers run after super(sr) and before these lines, so the getBooleanOr and
        // getString fallbacks are the declared defaults: false for each flag and an empty default
        // text.
        alignment = sr.getChild("alignment").getInt(0);
        underline = sr.getChild("underline").getBooleanOr(underline);
        italic = sr.getChild("italic").getBooleanOr(italic);
        bold = sr.getChild("bold").getBooleanOr(bold);

        defaultText = sr.getChild("default-text").getString(defaultText);
    }


    public String getTypeID() {
        return TYPE_ID;
    }


    public void setup(ICanvasObject obj) {
        super.setup(obj);
        ((ComponentStyle) obj.getStyle()).setTextMode(TextMode.HTML);

        if (obj instanceof TextGlue)
            ((TextGlue) obj).setText(defaultText);
    }

    /**
     * These are the codes stored in alignment. setAlignment does not check its range, so any int
     * can be stored and saved.
     */
    public final static int LEFT = 0;
    public final static int RIGHT = 1;
    public final static int CENTER = 2;
    public final static int JUSTIFY = 3;

    /**
     * Равнение краев текстового блока
     */
    protected int alignment;

    protected boolean underline = false;

    protected boolean bold = false;

    protected boolean italic = false;

    /**
     * Блок содержимого по умолчанию
     */
    protected String defaultText = "";


    public int getAlignment() {
        return alignment;
    }


    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }


    public boolean isUnderline() {
        return underline;
    }


    public void setUnderline(boolean underline) {
        this.underline = underline;
    }


    public boolean isItalic() {
        return italic;
    }


    public void setItalic(boolean italic) {
        this.italic = italic;
    }


    public boolean isBold() {
        return bold;
    }


    public void setBold(boolean bold) {
        this.bold = bold;
    }


    public String getDefaultText() {
        return defaultText;
    }


    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }


    /**
     * The keys written here (alignment, bold, italic, underline, default-text) are the ones the
     * StorageReader constructor reads back, so renaming one on either side breaks the round trip.
     */
    public void save(StorageWriter f) throws StorageException {
        super.save(f);

        f.createChild("alignment").putInt(alignment);
        f.createChild("bold").putBoolean(bold);
        f.createChild("italic").putBoolean(italic);
        f.createChild("underline").putBoolean(underline);

        f.createChild("default-text").putString(defaultText);
    }
}
