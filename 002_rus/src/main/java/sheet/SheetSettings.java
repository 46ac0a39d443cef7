/*
 * Holds the mutable display settings of a sheet: background and selection colors, visibility and
 * sizing flags, and optional background and trace images with their anchors. Setters notify
 * registered ChangeListeners, and the settings round-trip through StorageReader and StorageWriter
 * under fixed keys, with images stored as PNG bytes. The key names written in save have to match
 * those read in the reader constructor, or saved values come back as their defaults.
 */
package sheet;

import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

//todo make immutable!!!
/**
 * Holds sheet settings.
 * Is mutable, supports change listeners.
 */
//stable,mutable
public final class SheetSettings implements ISheetSettings {

    private Image backgroundImage;
    private Vector2D backgroundImageAnchor;
    private Image traceImage;
    private Vector2D traceImageAnchor;

    private Color backgroundColor;
    private Color selectionColor;
    private boolean showHidden;
    private boolean sizeByContent;
    private boolean sizeByWindow = false;
    /**
     * Listeners registered through addChangeListener; the shared changeEvent below is reused for
     * most notifications.
     */
    private final ChangeListenerList listeners = new ChangeListenerList(5);
    private final ChangeEvent changeEvent = new ChangeEvent(this);

    /**
     * Selection color, images and anchors start as null and sizeByWindow as false; only the three
     * given values are set.
     */
    public SheetSettings(Color backgroundColor, boolean showHidden, boolean sizeByContent) {
        this.backgroundColor = backgroundColor;
        this.showHidden = showHidden;
        this.sizeByContent = sizeByContent;
    }


    public SheetSettings(StorageReader reader) throws StorageException {
        // Background color and show-hidden are read without a fallback, whereas selection color
        // falls back to Color.MAGENTA, the two sizing flags to false and each image to none.
        backgroundColor = (Color) reader.getChild("background-color").getObject();
        selectionColor = (Color) reader.getChild("selection-color").getObjectOr(Color.MAGENTA);
        showHidden = reader.getChild("show-hidden").getBoolean();
        sizeByContent = reader.getChild("auto-resize").getBooleanOr(false);
        sizeByWindow = reader.getChild("size-by-window").getBooleanOr(false);
        // An anchor is read only when its image bytes are present, so a missing image also leaves
        // its anchor null even if an anchor was stored.
        byte[] backgroundBytes = (byte[]) reader.getChild("background-image").getObjectOr(null);
        if (backgroundBytes == null) {
            backgroundImage = null;
        } else {
            try {
                // Decoding errors are rethrown as StorageException; ImageIO.read returns null
                // rather than throwing when no installed reader recognises the bytes.
                backgroundImage = ImageIO.read(new ByteArrayInputStream(backgroundBytes));
            } catch (IOException e) {
                throw new StorageException("Can't load backgroundImage", e);
            }
            backgroundImageAnchor = (Vector2D) reader.getChild("background-image-anchor").getObjectOr(null);
        }
        //
        byte[] traceBytes = (byte[]) reader.getChild("trace-image").getObjectOr(null);
        if (traceBytes == null) {
            traceImage = null;
        } else {
            try {
                traceImage = ImageIO.read(new ByteArrayInputStream(traceBytes));
            } catch (IOException e) {
                throw new StorageException("Can't load traceImage", e);
            }
            traceImageAnchor = (Vector2D) reader.getChild("trace-image-anchor").getObjectOr(null);
        }
    }

    public String getTypeID() {
        return "sheet-settings";
    }

    public Image getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Image and anchor setters notify on every call, even when the value is unchanged, unlike the
     * color and flag setters below.
     */
    public void setBackgroundImage(Image image) {
        this.backgroundImage = image;
        listeners.fireStateChanged(changeEvent);
    }

    public Image getTraceImage() {
        return traceImage;
    }

    public void setTraceImage(Image traceImage) {
        this.traceImage = traceImage;
        listeners.fireStateChanged(changeEvent);
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        // Compares with equals, so passing an equal Color fires nothing.
        if (!this.backgroundColor.equals(backgroundColor)) {
            this.backgroundColor = backgroundColor;
            listeners.fireStateChanged(changeEvent);
        }
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(Color selectionColor) {
        // Compares by reference, so a distinct but equal Color instance still counts as a change;
        // listeners are notified through fireSourceChanged with this object rather than the shared
        // event.
        if (selectionColor != this.selectionColor) {
            this.selectionColor = selectionColor;
            listeners.fireSourceChanged(this);
        }
    }

    public boolean isShowHidden() {
        return showHidden;
    }

    /**
     * Each boolean setter fires only when the flag actually flips, so repeated calls with the same
     * value are silent.
     */
    public void setShowHidden(boolean showStates) {
        if (this.showHidden != showStates) {
            this.showHidden = showStates;
            listeners.fireStateChanged(changeEvent);
        }
    }

    public boolean isSizeByContent() {
        return sizeByContent;
    }

    public void setSizeByContent(boolean autoResize) {
        if (this.sizeByContent != autoResize) {
            this.sizeByContent = autoResize;
            listeners.fireStateChanged(changeEvent);
        }
    }

    public boolean isSizeByWindow() {
        return sizeByWindow;
    }

    public void setSizeByWindow(boolean autoResize) {
        if (this.sizeByWindow != autoResize) {
            this.sizeByWindow = autoResize;
            listeners.fireStateChanged(changeEvent);
        }
    }

    public Vector2D getBackgroundImageAnchor() {
        return backgroundImageAnchor;
    }

    public void setBackgroundImageAnchor(Vector2D backgroundImageAnchor) {
        this.backgroundImageAnchor = backgroundImageAnchor;
        listeners.fireStateChanged(changeEvent);
    }

    public Vector2D getTraceImageAnchor() {
        return traceImageAnchor;
    }

    public void setTraceImageAnchor(Vector2D traceImageAnchor) {
        this.traceImageAnchor = traceImageAnchor;
        listeners.fireStateChanged(changeEvent);
    }

    /**
     * Writes every key on each save, including anchors that may be null, and encodes both images
     * as PNG; encoding failures become StorageException.
     */
    public void save(StorageWriter writer) throws StorageException {
        writer.createChild("background-color").put(backgroundColor);
        writer.createChild("selection-color").put(selectionColor);
        writer.createChild("show-hidden").putBoolean(showHidden);
        // sizeByContent is written under the auto-resize key, matching the reader constructor.
        writer.createChild("auto-resize").putBoolean(sizeByContent);
        writer.createChild("size-by-window").putBoolean(sizeByWindow);
        try {
            byte[] backgroundBytes = ObjectUtils.toImageBytes(backgroundImage, "png");
            writer.createChild("background-image").put(backgroundBytes);
        } catch (IOException e) {
            throw new StorageException("Can't write backgroundImage", e);
        }
        writer.createChild("background-image-anchor").put(backgroundImageAnchor);
        try {
            byte[] traceBytes = ObjectUtils.toImageBytes(traceImage, "png");
            writer.createChild("trace-image").put(traceBytes);
        } catch (IOException e) {
            throw new StorageException("Can't write traceImage", e);
        }
        writer.createChild("trace-image-anchor").put(traceImageAnchor);
    }


    public void addChangeListener(ChangeListener listener) {
        listeners.addListener(listener);
    }


    public void removeChangeListener(ChangeListener listener) {
        listeners.removeListener(listener);
    }

}
