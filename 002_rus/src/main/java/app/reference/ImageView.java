package app.reference;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import rus.sketchpad.global.SketchpadApplication;

/**
 * Leaf view of an img element. The image is loaded from the src attribute, resolved against the
 * document base, and the view takes its size from the width and height attributes or, when they
 * are absent, from the image once the toolkit reports it.
 */
public class ImageView extends View {
    /** Partially loaded frames are repainted after animationDelay milliseconds. */
    static boolean animated = true;
    static int animationDelay = 10;

    /** state bit: the image is being loaded */
    static final int LOADING = 1;
    /** state bit: the width is given by the attributes */
    static final int WIDTH_FIXED = 4;
    /** state bit: the height is given by the attributes */
    static final int HEIGHT_FIXED = 8;

    private static final String MEDIA_PREFIX = "media:///";

    /** Side of the square drawn when there is no image. */
    static final int PLACEHOLDER_SIZE = 38;

    Image image;
    int width;
    int height;
    int state;

    private final ImageUpdateObserver observer = new ImageUpdateObserver(this);
    private boolean loaded;
    private float preferredWidth = -1;
    private float preferredHeight = -1;
    private Rectangle lastAllocation;
    private Container container;

    public ImageView(Element elem) {
        super(elem);
    }

    /**
     * Returns null when there is no src attribute or it does not form a URL.
     */
    public URL getImageURL() {
        String src = (String) getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
        if (src == null) {
            return null;
        }
        Document doc = getDocument();
        URL base = (doc instanceof HTMLDocument) ? ((HTMLDocument) doc).getBase() : null;
        try {
            return new URL(base, src);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public Image getImage() {
        sync();
        return image;
    }

    private void sync() {
        if (!loaded) {
            loaded = true;
            loadImage();
        }
    }

    /**
     * A "media:///id" source names an image kept in the workbook's media store; any other source
     * is a URL.
     */
    private Image loadSource() {
        String src = (String) getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
        if (src != null && src.startsWith(MEDIA_PREFIX)) {
            SketchpadApplication app = SketchpadApplication.getApplication();
            Object data = (app == null) ? null
                    : app.getWorkbook().getMultimediaStore().get(src.substring(MEDIA_PREFIX.length()));
            return (data instanceof Image) ? (Image) data : null;
        }
        URL url = getImageURL();
        return (url == null) ? null : Toolkit.getDefaultToolkit().getImage(url);
    }

    private void loadImage() {
        Image newImage = loadSource();
        int attrWidth = getIntAttribute(HTML.Attribute.WIDTH);
        int attrHeight = getIntAttribute(HTML.Attribute.HEIGHT);
        synchronized (this) {
            state = LOADING;
            image = newImage;
            width = (attrWidth > 0) ? attrWidth : PLACEHOLDER_SIZE;
            height = (attrHeight > 0) ? attrHeight : PLACEHOLDER_SIZE;
            if (attrWidth > 0) {
                state |= WIDTH_FIXED;
            }
            if (attrHeight > 0) {
                state |= HEIGHT_FIXED;
            }
        }
        if (newImage != null) {
            // The observer fills in the sizes the attributes leave open as soon as they are known.
            int imageWidth = newImage.getWidth(observer);
            int imageHeight = newImage.getHeight(observer);
            synchronized (this) {
                if (imageWidth > 0 && (state & WIDTH_FIXED) == 0) {
                    width = imageWidth;
                }
                if (imageHeight > 0 && (state & HEIGHT_FIXED) == 0) {
                    height = imageHeight;
                }
            }
            Toolkit.getDefaultToolkit().prepareImage(newImage, -1, -1, observer);
        }
        synchronized (this) {
            state &= ~LOADING;
        }
        invalidateSize();
    }

    private int getIntAttribute(HTML.Attribute name) {
        Object value = getElement().getAttributes().getAttribute(name);
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                // not a pixel count
            }
        }
        return -1;
    }

    /**
     * Drops the cached spans, so the next request takes the current width and height.
     */
    synchronized void invalidateSize() {
        preferredWidth = -1;
        preferredHeight = -1;
    }

    /**
     * Lays the view out again for its new size, on the event thread.
     */
    void relayout() {
        invalidateSize();
        if (SwingUtilities.isEventDispatchThread()) {
            refresh();
        } else {
            SwingUtilities.invokeLater(new RefreshRunnable(this));
        }
    }

    void refresh() {
        if (getParent() == null) {
            return;
        }
        Document doc = getDocument();
        if (doc instanceof AbstractDocument) {
            ((AbstractDocument) doc).readLock();
        }
        try {
            preferenceChanged(null, true, true);
        } finally {
            if (doc instanceof AbstractDocument) {
                ((AbstractDocument) doc).readUnlock();
            }
        }
    }

    void repaint(long delay) {
        Rectangle r = lastAllocation;
        if (container != null && r != null) {
            container.repaint(delay, r.x, r.y, r.width, r.height);
        }
    }

    public void setParent(View parent) {
        super.setParent(parent);
        container = (parent != null) ? getContainer() : null;
    }

    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        super.changedUpdate(e, a, f);
        loaded = false;
        preferenceChanged(null, true, true);
    }

    private int getMargin(HTML.Attribute space) {
        return Math.max(0, getIntAttribute(space)) + Math.max(0, getIntAttribute(HTML.Attribute.BORDER));
    }

    public float getPreferredSpan(int axis) {
        sync();
        synchronized (this) {
            if (preferredWidth < 0) {
                preferredWidth = width + 2 * getMargin(HTML.Attribute.HSPACE);
                preferredHeight = height + 2 * getMargin(HTML.Attribute.VSPACE);
            }
            return (axis == X_AXIS) ? preferredWidth : preferredHeight;
        }
    }

    /**
     * Images stand on the baseline unless the align attribute puts them in the middle or on top.
     */
    public float getAlignment(int axis) {
        if (axis == Y_AXIS) {
            Object align = getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);
            if ("middle".equals(align)) {
                return 0.5f;
            }
            if ("top".equals(align)) {
                return 0f;
            }
            return 1f;
        }
        return super.getAlignment(axis);
    }

    public void paint(Graphics g, Shape a) {
        sync();
        Rectangle rect = (a instanceof Rectangle) ? (Rectangle) a : a.getBounds();
        lastAllocation = new Rectangle(rect);
        int hMargin = getMargin(HTML.Attribute.HSPACE);
        int vMargin = getMargin(HTML.Attribute.VSPACE);
        int border = Math.max(0, getIntAttribute(HTML.Attribute.BORDER));
        Image current;
        int w;
        int h;
        synchronized (this) {
            current = image;
            w = width;
            h = height;
        }
        int x = rect.x + hMargin;
        int y = rect.y + vMargin;
        Color foreground = (container != null) ? container.getForeground() : Color.black;
        if (current != null) {
            g.drawImage(current, x, y, w, h, observer);
        } else {
            g.setColor(Color.gray);
            g.drawRect(x, y, w - 1, h - 1);
        }
        if (border > 0) {
            g.setColor(foreground);
            for (int i = 1; i <= border; i++) {
                g.drawRect(x - i, y - i, w + 2 * i - 1, h + 2 * i - 1);
            }
        }
    }

    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
        int start = getStartOffset();
        int end = getEndOffset();
        if (pos >= start && pos <= end) {
            Rectangle r = a.getBounds();
            if (pos == end) {
                r.x += r.width;
            }
            r.width = 0;
            return r;
        }
        return null;
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        Rectangle alloc = a.getBounds();
        if (x < alloc.x + alloc.width / 2f) {
            bias[0] = Position.Bias.Forward;
            return getStartOffset();
        }
        bias[0] = Position.Bias.Backward;
        return getEndOffset();
    }

    public String getToolTipText(float x, float y, Shape allocation) {
        AttributeSet attributes = getElement().getAttributes();
        return (String) attributes.getAttribute(HTML.Attribute.ALT);
    }
}
