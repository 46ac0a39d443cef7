/*
 * Draws a sheet onto a SketchpadCanvas and keeps state that belongs only to the view: rollover and
 * highlight sets, a rubber-band selection rectangle, an off-screen trace image and overlay
 * components. The constructor subscribes helper listeners to the sheet's selection, tracer, root
 * frame and settings, and picks a deferred or immediate RepaintStrategy. Every repaint request,
 * dirty object or dirty region goes through that strategy, and paint clears the pending request
 * when it finishes. setCanvas must come before any painting that draws images, and getCanvas
 * reverses it by detaching listeners, the painter, the overlay and the image cache.
 */
package rus.sketchpad.view.impl;

import gnu.trove.THashSet;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import frame.FrameFactory;
import rus.sketchpad.global.IDetailedSelectionListener;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SketchpadCanvas;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.ObjectViewState;
import rus.sketchpad.view.renderers.FrameRenderer;
import rus.sketchpad.view.renderers.RenderUtils;

public final class SheetCanvasView implements InteractiveCanvasView {
    private static final Log log = LogFactory.getLog(SheetCanvasView.class);
    /**
     * Package-visible so the listener classes can check whether a canvas is attached; it is null
     * before setCanvas and after getCanvas.
     */
    SketchpadCanvas canvas;

    /**
     * Transparent panel with no layout manager, placed in the canvas's palette layer to hold the
     * components passed to attachComponent.
     */
    private final JPanel overlayPanel = new JPanel(null);
    final ISheet sheet;
    final ISpace space;
    /**
     * While false, the highlighted set is still kept up to date, but its members are neither drawn
     * as highlighted nor repainted when it changes.
     */
    private boolean showHighlighted = false;
    /**
     * Objects currently drawn in rollover state; setRolloverObject reduces it to one object, while
     * addToSelection adds further ones.
     */
    final transient Set rollovered = new THashSet();
    /**
     * Objects added by selectObject; they are drawn highlighted only while showHighlighted is
     * true.
     */
    final transient Set highlighted = new THashSet(30);
    /**
     * Rubber-band rectangle in canvas coordinates, or null when none is shown.
     */
    private transient Rectangle2D selectionRect = null;

    private final ApplicationSettings storage;
    /**
     * The single path for all repaint requests, fixed once by the constructor.
     */
    private final RepaintStrategy painter;
    private final IDetailedSelectionListener selectionListener = new SelectionRepaintListener(this);
    private final ObjectChangeListener frameListener = new ObjectChangeListener(this);
    /**
     * Off-screen ARGB image that traced objects are drawn into, sized like the canvas and centred
     * on traceAnchor; it is null when no trace exists.
     */
    private Image traceImage;
    /**
     * Pixels added on each side of the selection rectangle when marking it for repaint, so its
     * outline is covered too.
     */
    public static final int SELECTION_RECT_BORDER_WIDTH = 2;
    private final ChangeListener viewportListener = new ViewportScrollListener(this);
    public static final Comparator ZORDER_PC_COMPARATOR = new ZOrderProximityComparator();
    private final ChangeListener settingsListener = new SettingsChangeListener(this);
    private final ComponentAdapter resizeListener = new ViewportResizeListener(this);
    private final ChangeListener tracerListener = new TraceChangeListener(this);
    /**
     * Logical point the trace image is centred on; it is reset every time a trace image is
     * created.
     */
    private Vector2D traceAnchor;
    /**
     * Created together with the canvas; paintBackground draws background images through it, and it
     * is cleared when memory runs short or the canvas is detached.
     */
    private transient ImageDrawer imageCache;
    /**
     * Guards enableAutoResize and disableAutoResize so the resize listener is registered on the
     * viewport at most once.
     */
    private boolean autoResizing = false;


    /**
     * Subscribes to the sheet so model changes reach the view even before a canvas exists.
     * deferredRepainting selects DeferredRepainter instead of ImmediateRepainter.
     */
    public SheetCanvasView(ISheet sheet, ApplicationSettings storage, boolean deferredRepainting) {
        this.overlayPanel.setOpaque(false);

        this.space = sheet.getRootSpace();
        this.storage = storage;
        this.sheet = sheet;
        //noinspection unchecked
        sheet.getSelection().addSelectionListener(selectionListener);
        sheet.getTracer().addChangeListener(tracerListener);
        final IFrameObject rootFrame = sheet.getRootFrame();
        // One ObjectChangeListener receives the root frame's frame, space and state-change events.
        rootFrame.addFrameListener(frameListener);
        rootFrame.addSpaceListener(frameListener);
        rootFrame.addStateChangeListener(frameListener);
        sheet.getSettings().addChangeListener(settingsListener);
        if (deferredRepainting) {
            this.painter = new DeferredRepainter(sheet, this);
        } else {
            this.painter = new ImmediateRepainter(sheet, this);
        }
    }


    /**
     * Attaches the canvas and restores the last scroll position by converting the sheet's stored
     * logical top-left corner to screen coordinates and scrolling there. The scroll listener is
     * added only after this initial scroll, so the restore does not write the corner back through
     * ViewportScrollListener.
     */
    public void setCanvas(SketchpadCanvas canvas) {
        canvas.setViewCanvas(this);
        this.canvas = canvas;
        // setCursor has an effect only once the canvas field is set, so this call follows the
        // assignment.
        setCursor("DEFAULT_CURSOR");
        final JViewport viewport = getViewport();
        if (viewport != null) {
            final Vector2D point = sheet.getViewTopLeftCorner();
            this.scrollTo(space.toScreen(point));
            viewport.addChangeListener(viewportListener);
        }
        if (sheet.getSettings().isSizeByWindow()) {
            enableAutoResize();
        }
        this.painter.attach(canvas);
        // Created last; paintBackground needs it whenever a background or stored trace image is
        // set.
        imageCache = new VolatileImageCache(canvas);
    }


    /**
     * Registers the resize listener and runs it once with a null event, so the sheet's screen size
     * matches the viewport at once rather than after the next resize. Requires an attached canvas
     * inside a JViewport.
     */
    final void enableAutoResize() {
        if (!autoResizing) {
            getViewport().addComponentListener(resizeListener);
            resizeListener.componentResized(null);
            autoResizing = true;
        }
    }


    final void disableAutoResize() {
        if (autoResizing) {
            getViewport().removeComponentListener(resizeListener);
            autoResizing = false;
        }
    }


    /**
     * Despite its name, detaches the current canvas and returns it, leaving the view with no
     * canvas and no image cache.
     */
    public SketchpadCanvas getCanvas() {
        final JViewport viewport = getViewport();
        // Listeners come off while canvas is still set, because getViewport finds the viewport
        // through the canvas.
        if (viewport != null) viewport.removeChangeListener(viewportListener);
        disableAutoResize();

        SketchpadCanvas oldCanvas = canvas;
        canvas = null;
        painter.detach();
        removeOverlayLayer();
        if (imageCache != null) {
            imageCache.clear();
            imageCache = null;
        }
        return oldCanvas;
    }


    private transient int counter = 0;

    /**
     * Paints in layers: the background and anchored images, then the root frame, then traced
     * objects into the trace image, then the selection rectangle. The finally block restores the
     * antialiasing hints and clears the repaint request even if rendering throws.
     */
    public synchronized void paint(Graphics g) {
        System.currentTimeMillis();
        final Graphics2D g2 = (Graphics2D) g;
        final ISheetSettings settings = sheet.getSettings();
        final boolean showHidden = settings.isShowHidden();
        final Color backgroundColor = settings.getBackgroundColor();

        setupRenderingHints(g2);

        try {
            Rectangle2D clipRect = g2.getClipBounds();
            // With no clip set, the sheet's full screen size becomes the clip; for example, a
            // 640x480 sheet gives a clip of (0,0,640,480).
            if (clipRect == null) {
                final Dimension2D size = sheet.getScreenSize();
                clipRect = new Rectangle2D.Double(0, 0, size.getWidth(), size.getHeight());
                g2.setClip(clipRect);
            }

            paintBackground(settings, backgroundColor, clipRect, g2);

            // One ObjectViewState is reused: paintSheet sets flags on it for the root frame, and
            // the trace pass below changes its clip and tracing flag.
            final ObjectViewState viewState = new ObjectViewState(clipRect, storage, settings);
            paintSheet(g2, sheet, showHidden, viewState, rollovered, highlighted);

            // trace
            Collection traceEntities = sheet.getTracer().all();
            // Traced objects are drawn into traceImage, not onto g2; that image reaches the screen
            // only in paintBackground, so what is drawn here appears from the next paint on.
            if (!traceEntities.isEmpty()) {
                // createTraceImage also sets traceAnchor, which the translation below relies on.
                if (traceImage == null) traceImage = createTraceImage();
                final Graphics g1 = traceImage.getGraphics();
                final Graphics2D g2d = (Graphics2D) g1;
                try {
                    g2d.setClip(new Rectangle2D.Double(0, 0, traceImage.getWidth(null), traceImage.getHeight(null)));
                    final Point2D center = sheet.getRootFrame().getSpace().toScreen(traceAnchor);
                    // Shifts drawing so that traceAnchor lands at the image centre. With the
                    // anchor at screen (500,300) and an 800x600 image, the translation is
                    // (-100,0).
                    g2d.setTransform(AffineTransform.getTranslateInstance(
                            -(center.getX() - traceImage.getWidth(canvas) / 2.0),
                            -(center.getY() - traceImage.getHeight(canvas) / 2.0)));

                    // setupRenderingHints overwrites the saved hint fields, so they are put back
                    // afterwards; the finally block then restores the canvas's hints rather than
                    // the trace image's.
                    final Object canvasAntialiasing = savedAntialiasing;
                    final Object canvasTextAntialiasing = savedTextAntialiasing;
                    setupRenderingHints(g2d);
                    savedAntialiasing = canvasAntialiasing;
                    savedTextAntialiasing = canvasTextAntialiasing;
                    viewState.setClipRect(g2d.getClipBounds());
                    viewState.setTracing(true);
                    for (final Object obj : traceEntities) {
                        final ICanvasObject child = (ICanvasObject) obj;
                        // Only valid objects that are actually visible under the show-hidden
                        // setting are drawn, and objects that are not themselves visible are
                        // flagged as hidden.
                        if (child.isValid() && child.getVisibility().isActuallyVisible(showHidden)) {
                            viewState.setHidden(!child.getVisibility().isVisible());
                            // Each traced object is drawn by the renderer of its owner frame, as a
                            // child of that frame.
                            final IFrameObject traceFrame = (IFrameObject) child.getOwner();
                            ((FrameRenderer) ((FrameFactory) traceFrame.getFactory())
                                    .getRenderer(traceFrame)).renderChild(sheet, traceFrame, child, g2d, viewState, this);
                        }
                    }
                } finally {
                    // Disposes only the trace image's graphics; g2 belongs to the caller.
                    g2d.dispose();
                }
            }

            // Filled first, then outlined, both with 4-pixel rounded corners and coordinates
            // truncated to int.
            if (selectionRect != null) {
                g2.setColor(RenderUtils.SELECTION_RECT_FILL);
                g2.fillRoundRect((int) selectionRect.getX(), (int) selectionRect.getY(),
                        (int) selectionRect.getWidth(), (int) selectionRect.getHeight(), 4, 4);
                g2.setStroke(RenderUtils.STROKE_NORMAL);
                g2.setColor(RenderUtils.SELECTION_RECT_BORDER);
                g2.drawRoundRect((int) selectionRect.getX(), (int) selectionRect.getY(),
                        (int) selectionRect.getWidth(), (int) selectionRect.getHeight(), 4, 4);
            }
        } finally {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedAntialiasing);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, savedTextAntialiasing);
            painter.clearRepaintRequest();
        }
    }


    /**
     * Sets the selection, rollover and highlight flags for the root frame and hands that frame to
     * its FrameRenderer.
     */
    private void paintSheet(Graphics2D g2d,
                            ISheet sheet,
                            boolean showHidden,
                            ObjectViewState viewState,
                            Set rollovers,
                            Set highlights) {

        final IFrameObject sheetFrame = sheet.getRootFrame();

        viewState.setSelected(sheet.getSelection().contains(sheetFrame));
        viewState.setRollover(isRollovered(sheetFrame));
        // The highlight flag counts only while showHighlighted is true.
        viewState.setHighlighted(showHighlighted && isHighlighted(sheetFrame));

        ((FrameRenderer) sheetFrame.getFactory().getRenderer(sheetFrame)).renderFrame(sheet, sheetFrame, g2d, viewState, this);
    }


    private boolean isHighlighted(IFrameObject frame) {
        return highlighted.contains(frame);
    }


    /**
     * Fills the clip with the background colour, then draws the background image, the stored trace
     * image and the live trace image, each centred on its logical anchor converted to screen
     * coordinates.
     */
    private void paintBackground(final ISheetSettings settings,
                                 final Color backgroundColor,
                                 final Rectangle2D clipRect,
                                 final Graphics2D g2) {
        ISpace sp = this.sheet.getRootFrame().getSpace();
        Rectangle2D sheetRect = sp.getFrame();
        Vector2D sheetCenter = new Vector2D(sheetRect.getCenterX(), sheetRect.getCenterY());

        Image bgImage = settings.getBackgroundImage();
        Image tracingImage = settings.getTraceImage();

        g2.setBackground(backgroundColor);
        g2.setColor(backgroundColor);
        g2.fill(clipRect);

        if (bgImage != null) {
            Vector2D anchor = settings.getBackgroundImageAnchor();
            Point2D origin;
            // With no anchor yet, the image is centred on the sheet frame, and that centre is
            // saved as its anchor so later paints keep it fixed in logical space. A 200x100 image
            // whose anchor maps to (400,300) gets its top-left corner at (300,250).
            if (anchor == null) {
                origin = sp.toScreen(sheetCenter);
                settings.setBackgroundImageAnchor(sheetCenter);
            } else {
                origin = sp.toScreen(anchor);
            }
            origin.setLocation(
                    origin.getX() - bgImage.getWidth(canvas) / 2.0,
                    origin.getY() - bgImage.getHeight(canvas) / 2.0
            );
            imageCache.drawImage(g2, bgImage, origin);
        }
        if (tracingImage != null) {
            Vector2D anchor = settings.getTraceImageAnchor();
            Point2D origin;
            if (anchor == null) {
                origin = sp.toScreen(sheetCenter);
                settings.setTraceImageAnchor(sheetCenter);
            } else {
                origin = sp.toScreen(anchor);
            }
            origin.setLocation(
                    origin.getX() - tracingImage.getWidth(canvas) / 2.0,
                    origin.getY() - tracingImage.getHeight(canvas) / 2.0
            );
            imageCache.drawImage(g2, tracingImage, origin);
        }
        // Uses traceAnchor, which createTraceImage sets before traceImage becomes non-null.
        if (traceImage != null) {
            Point2D origin = sp.toScreen(traceAnchor);
            origin.setLocation(
                    origin.getX() - traceImage.getWidth(canvas) / 2.0,
                    origin.getY() - traceImage.getHeight(canvas) / 2.0
            );
            g2.drawImage(traceImage, (int) origin.getX(), (int) origin.getY(), canvas);
        }
    }


    /**
     * These hold the antialiasing hints found on the last Graphics2D passed to
     * setupRenderingHints, and paint writes them back in its finally block; the other hints set
     * there are not restored.
     */
    private transient Object savedAntialiasing;
    private transient Object savedTextAntialiasing;
    private void setupRenderingHints(final Graphics2D g2d) {
        savedAntialiasing = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        savedTextAntialiasing = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);        
    }


    public void setCursor(String name) {
        setCursor(ResourceManager.getCursor(name));
    }


    /**
     * Requires an attached canvas.
     */
    public Cursor getCursor() {
        return canvas.getCursor();
    }


    /**
     * Rejects null. With no canvas the request is only logged, and a cursor identical to the
     * current one is not set again.
     */
    public void setCursor(Cursor cursor) {
        if (cursor == null) throw new IllegalArgumentException("Cursor can't be null");
        if (canvas == null) {
            log.warn("Canvas is not attached to panel");
        } else {
            if (canvas.getCursor() != cursor) {
                canvas.setCursor(cursor);
            }
        }
    }


    private boolean isRollovered(final ICanvasObject object) {
        return rollovered.contains(object);
    }


    /**
     * Read-only view of the live set, so later changes show through it.
     */
    public Collection getRollovered() {
        return Collections.unmodifiableCollection(rollovered);
    }


    /**
     * Makes object the only rollover object. If it already is, nothing happens; otherwise the old
     * rollovers are repainted and dropped before object is added and repainted.
     */
    public void setRolloverObject(ICanvasObject object) {
        if (object == null) throw new IllegalArgumentException("Object can't be null");
        if (rollovered.size() == 1 && rollovered.contains(object)) return;
        clearRollover();
        rollovered.add(object);
        repaintObject(object);
    }


    /**
     * Old members are marked dirty before the set is emptied, so their rollover look is repainted
     * away.
     */
    public void clearRollover() {
        if (!rollovered.isEmpty()) {
            for (final Object aRollovered : rollovered) {
                repaintObject((ICanvasObject) aRollovered);
            }
            rollovered.clear();
        }
    }


    /**
     * Adds object to the rollover set alongside the existing members, and repaints it only when it
     * was not already there.
     */
    public void addToSelection(final ICanvasObject object) {
        if (object == null) throw new IllegalArgumentException("Object can't be null");
        if (!rollovered.contains(object)) {
            rollovered.add(object);
            repaintObject(object);
        }
    }


    /**
     * Removes object from the highlighted set; a repaint is needed only while highlights are
     * shown.
     */
    public void removeFromSelection(final ICanvasObject object) {
        if (object == null) throw new IllegalArgumentException("Object can't be null");
        if (highlighted.remove(object)) {
            if (showHighlighted) repaintObject(object);
        }
    }


    /**
     * Adds object to the highlighted set; adding an object twice does nothing.
     */
    public void selectObject(final ICanvasObject object) {
        if (object == null) throw new IllegalArgumentException("Object can't be null");
        if (highlighted.add(object)) {
            if (showHighlighted) repaintObject(object);
        }
    }


    /**
     * Clears all highlights, repainting them first if they are shown.
     */
    public void beginDrag() {
        if (!highlighted.isEmpty()) {
            if (showHighlighted)
                for (final Object aHighlighted : highlighted) {
                    repaintObject((ICanvasObject) aHighlighted);
                }
            highlighted.clear();
        }
    }


    /**
     * A change of value repaints every highlighted object so their look switches; passing the
     * current value does nothing.
     */
    public void setHighlightVisible(boolean value) {
        if (showHighlighted != value) {
            showHighlighted = value;
            for (final Object aHighlighted : highlighted)
                repaintObject((ICanvasObject) aHighlighted);
        }
    }


    public boolean isShowHighlighted() {
        return showHighlighted;
    }


    public Collection getHighlighted() {
        return Collections.unmodifiableCollection(highlighted);
    }


    /**
     * Creates a transparent ARGB image the size of the canvas and re-centres traceAnchor on the
     * centre of the sheet frame. If allocation runs out of memory, the image cache is cleared and
     * a garbage collection requested before one retry; a second failure propagates.
     */
    private Image createTraceImage() {
        final Rectangle2D sheetFrame = sheet.getRootFrame().getSpace().getFrame();
        traceAnchor = new Vector2D(sheetFrame.getCenterX(), sheetFrame.getCenterY());
        BufferedImage image;
        try {
            image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
        } catch (OutOfMemoryError e) {
            imageCache.clear();
            System.gc();
            image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
        }
        return image;
    }


    /**
     * Drops the trace image when nothing is traced, or replaces it with a fresh empty one, then
     * requests a full repaint.
     */
    public void endDrag() {
        if (sheet.getTracer().all().isEmpty()) {
            traceImage = null;
        } else {
            traceImage = createTraceImage();
        }
        refreshView();
    }


    /**
     * Copies the current trace image and its anchor into the sheet settings, where paintBackground
     * draws them as the stored trace image.
     */
    public void beginScroll() {
        if (traceImage != null) {
            final ISheetSettings settings = sheet.getSettings();
            settings.setTraceImage(ObjectUtils.copyImage(traceImage));
            settings.setTraceImageAnchor(traceAnchor);
            refreshView();
        }
    }


    public boolean isTraceExist() {
        return traceImage != null;
    }


    /**
     * An empty text only repaints the canvas instead of showing a cursor label.
     */
    public void showCursorAt(java.awt.Point location, String text) {
        if (text.length() > 0) {
            canvas.showCursorAt(text, location);
        } else {
            canvas.repaintCanvas();
        }
    }


    public void repaintCanvas() {
        canvas.repaintCanvas();
    }


    public void refreshView() {
        painter.requestRepaint();
    }


    public void repaintObject(final ICanvasObject object) {
        this.painter.markDirty(object);
    }


    /**
     * Requests a repaint of a screen region; only the selection rectangle methods use it.
     */
    private void repaintRegion(final Rectangle2D region) {
        this.painter.addDirtyRegion(region);
    }


    public Rectangle2D getScreen() {
        return space.toScreen(space.getFrame());
    }


    public ISpace getSpaceFor(final ICanvasObject object) {
        return object.getOwner().getSpace();
    }


    /**
     * Shifts the current view rectangle by the press point's coordinates and scrolls that
     * rectangle into view.
     */
    public void handlePress(Point point) {
        final JViewport viewport = getViewport();
        if (viewport != null) {
            final Rectangle rect = viewport.getViewRect();
            rect.translate(point.x, point.y);
            canvas.scrollRectToVisible(rect);
        }
    }


    /**
     * Scrolls so the view centre moves to point. A view of (0,0,400,300) and a point of (500,400)
     * shift the rectangle by (300,250).
     */
    public void handleDrag(Point2D point) {
        final JViewport viewport = getViewport();
        if (viewport != null) {
            final Rectangle rect = viewport.getViewRect();
            rect.translate((int) (point.getX() - rect.getCenterX()), (int) (point.getY() - rect.getCenterY()));
            canvas.scrollRectToVisible(rect);
        }
    }


    /**
     * Puts point at the view's top-left corner while keeping the view's size.
     */
    public void scrollTo(Point2D point) {
        final JViewport viewport = getViewport();
        if (viewport != null) {
            final Rectangle rect = viewport.getViewRect();
            rect.setFrame(point.getX(), point.getY(), rect.getWidth(), rect.getHeight());
            canvas.scrollRectToVisible(rect);
        }
    }


    /**
     * Returns null when the canvas is not inside a viewport.
     */
    public Point2D getViewportCenter() {
        final JViewport viewport = getViewport();
        if (viewport != null) {
            final Rectangle rect = viewport.getViewRect();
            return new Point2D.Double(rect.getCenterX(), rect.getCenterY());
        } else {
            return null;
        }
    }


    public Rectangle2D getVisibleRectangle() {
        final JViewport viewport = getViewport();
        if (viewport != null) {
            return viewport.getViewRect();
        } else {
            return null;
        }
    }


    /**
     * Does nothing unless a viewport exists and obj is directly movable. It measures how far obj's
     * wrapper bounds stick out of the view on each side; a right edge of 820 against a view right
     * of 800 gives rightShift -20.
     */
    public void traceObject(ICanvasObject obj) {
        final JViewport viewport = getViewport();
        if (null == viewport) return;
        if (!obj.isDirectlyMovable()) return;
        final Rectangle2D objectBounds = obj.getFactory().getRenderer(obj).wrapperBounds(obj, this.sheet, this);
        Rectangle viewRect = viewport.getViewRect();
        int xshift = 0;
        int yshift = 0;
        int rightShift = 0;
        int leftShift = 0;
        int bottomShift = 0;
        int topShift = 0;

        int right = (int) (objectBounds.getX() + objectBounds.getWidth());
        int left = (int) objectBounds.getX();
        int bottom = (int) (objectBounds.getY() + objectBounds.getHeight());
        int top = (int) objectBounds.getY();

        int vright = (int) (viewRect.getX() + viewRect.getWidth());
        int vleft = (int) viewRect.getX();
        int vbottom = (int) (viewRect.getY() + viewRect.getHeight());
        int vtop = (int) viewRect.getY();

        if (right > vright) rightShift = vright - right;
        if (left < vleft) leftShift = vleft - left;
        if (bottom > vbottom) bottomShift = vbottom - bottom;
        if (top < vtop) topShift = vtop - top;
    }


    /**
     * A different rectangle repaints both the old and the new area, each expanded by the border
     * width so the outline is fully erased and redrawn; an equal rectangle does nothing.
     */
    public void setSelectionRect(Rectangle2D rect) {
        if (selectionRect == null || !selectionRect.equals(rect)) {
            if (selectionRect != null) repaintRegion(GeometryHelper.expand(selectionRect, SELECTION_RECT_BORDER_WIDTH));
            repaintRegion(GeometryHelper.expand(rect, SELECTION_RECT_BORDER_WIDTH));
            selectionRect = rect;
        }
    }


    /**
     * Repaints the last rectangle's area, expanded by its border, before forgetting it.
     */
    public void clearSelectionRect() {
        if (selectionRect != null) {
            repaintRegion(GeometryHelper.expand(selectionRect, SELECTION_RECT_BORDER_WIDTH));
            selectionRect = null;
        }
    }


    public JComponent getComponent() {
        return canvas;
    }


    /**
     * Nearest JViewport ancestor of the canvas, or null if there is none.
     */
    final JViewport getViewport() {
        return (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, canvas);
    }


    public void attachComponent(JComponent comp) {
        this.ensureOverlayLayer();
        overlayPanel.add(comp);
        overlayPanel.repaint();
    }


    /**
     * The overlay panel is added only when the palette layer is empty, and it takes the canvas
     * size at that moment.
     */
    private void ensureOverlayLayer() {
        final JLayeredPane pane = canvas;
        if (pane.getComponentCountInLayer(JLayeredPane.PALETTE_LAYER.intValue()) == 0) {
            pane.add(overlayPanel, JLayeredPane.PALETTE_LAYER, 0);
            overlayPanel.setSize(pane.getSize());
            overlayPanel.setLocation(0, 0);
        }
    }


    private void removeOverlayLayer() {
        final Container parent = overlayPanel.getParent();
        if (parent != null) parent.remove(overlayPanel);
    }


    /**
     * If comp has no parent, logs at debug level and returns. Otherwise removes comp and takes the
     * overlay panel off the canvas once the panel is empty.
     */
    public void detachComponent(JComponent comp) {
        if (comp.getParent() == null) {
            log.debug("control already removed");
            return;
        }

        final JLayeredPane pane = canvas;
        overlayPanel.remove(comp);

        if (overlayPanel.getComponentCount() == 0) pane.remove(overlayPanel);

        canvas.repaint();
    }


    @Override
    public String toString() {
        final StringBuffer result = new StringBuffer("canvas [");
        result.append(sheet);
        result.append(']');
        return result.toString();
    }
}
