/*
 * Describes how a new sheet starts out: root frame template, colors, screen width and height,
 * margins and the size-by-window flag. The values are read from and written to storage, and setup
 * copies them onto a live sheet by updating its settings, resetting the root space scale to 1,
 * applying the root frame template, and finally setting the screen size. Setters only change
 * fields and notify no one, so edits affect only later setup calls or saves.
 */
package sheet;

import java.awt.Color;
import java.awt.Dimension;

import frame.FrameObjectImpl;
import frame.FrameTemplate;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ScaleSpaceTransformer;

/**
 * Data structure that contains initial sheet settings and data.
 */
@BundleKey(key = "/rus/sketchpad/model/impl/sheet-template.xml")
//stable,mutable
public class SheetTemplate implements SetupStorable<ISheet> {
    public static final String TYPE_ID = "sheet-template";
    /**
     * Defaults to 0 and is read back as 0 when the stored entry is missing; setup does not use it.
     */
    private int margins = 0;
    private FrameTemplate rootFrameTemplate;
    private Color selectionColor;
    private Color backgroundColor;
    private int width;
    private int height;
    private boolean sizeByWindow;

    public SheetTemplate(FrameTemplate rootFrameTemplate, Color backgroundColor, Color selectionColor,
                         boolean sizeByWindow, int width, int height, int margins) {
        this.rootFrameTemplate = rootFrameTemplate;
        this.backgroundColor = backgroundColor;
        this.selectionColor = selectionColor;
        this.sizeByWindow = sizeByWindow;
        this.width = width;
        this.height = height;
        this.margins = margins;
    }

    public SheetTemplate(StorageReader reader) throws StorageException {
        selectionColor = (Color) reader.getChild("selection-color").getObject();
        backgroundColor = (Color) reader.getChild("background-color").getObject();
        // Prefers size-by-window, then falls back to the fill-viewport key, then to the field's
        // current value, which is still false here; a template holding only fill-viewport true
        // therefore loads as true. save writes only the size-by-window key.
        sizeByWindow = reader.getChild("size-by-window").getBooleanOr(
                reader.getChild("fill-viewport").getBooleanOr(sizeByWindow)         //read old property
        );
        // Width and height are read without a fallback, unlike margins.
        width = reader.getChild("width").getInt();
        height = reader.getChild("height").getInt();
        margins = reader.getChild("margins").getInt(0);
        rootFrameTemplate = (FrameTemplate) reader.getChild("root-frame-template").getObject();
    }

    public String getTypeID() {
        return TYPE_ID;
    }

    /**
     * The casts require the sheet's root space to be a ScaleSpaceTransformer and its root frame a
     * FrameObjectImpl; any other implementation fails with ClassCastException.
     */
    public void setup(ISheet sheet) {
        ISheetSettings settings = sheet.getSettings();
        settings.setBackgroundColor(backgroundColor);
        settings.setSelectionColor(selectionColor);
        //
        ScaleSpaceTransformer rootSpace = (ScaleSpaceTransformer) sheet.getRootSpace();
        rootSpace.setScale(1);
        FrameObjectImpl rootFrame = (FrameObjectImpl) sheet.getRootFrame();
        rootFrameTemplate.setup(rootFrame);
        //
        Size2D logicalSize = rootSpace.scaleToLogical(width, height);
        double logicalWidth = logicalSize.width;
        double logicalHeight = logicalSize.height;
        //
        settings.setSizeByWindow(sizeByWindow);
        // Width and height become the sheet's screen size as a Dimension, after the sizing flag
        // has been set.
        sheet.setScreenSize(new Dimension(width, height));
    }

    public int getMargins() {
        return margins;
    }

    public void setMargins(int margins) {
        this.margins = margins;
    }
    

    public Color getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(Color selectionColor) {
        this.selectionColor = selectionColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isSizeByWindow() {
        return sizeByWindow;
    }

    public void setSizeByWindow(boolean sizeByWindow) {
        this.sizeByWindow = sizeByWindow;
    }

    public FrameTemplate getRootFrameTemplate() {
        return rootFrameTemplate;
    }

    /**
     * Writes all seven values, including margins, under the same keys the reader constructor
     * reads.
     */
    public void save(StorageWriter writer) throws StorageException {
        writer.createChild("root-frame-template").put(rootFrameTemplate);
        //
        writer.createChild("selection-color").put(selectionColor);
        writer.createChild("background-color").put(backgroundColor);
        writer.createChild("size-by-window").putBoolean(sizeByWindow);
        writer.createChild("width").putInt(width);
        writer.createChild("height").putInt(height);
        writer.createChild("margins").putInt(margins);
    }
}
