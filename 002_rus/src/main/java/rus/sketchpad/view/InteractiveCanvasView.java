package rus.sketchpad.view;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import rus.sketchpad.gui.SketchpadCanvas;
import rus.sketchpad.model.ICanvasObject;

/**
 * Canvas view handling user interaction: cursors, rollover,
 * selection, dragging and highlighting.
 */
public interface InteractiveCanvasView extends CanvasView {
    /**
     * Names accepted by setCursor(String) and showCursorAt.
     */
    public static final String DEFAULT_CURSOR = "DEFAULT_CURSOR";
    public static final String DRAG_CURSOR = "DRAG_CURSOR";
    public static final String SCROLL_CURSOR = "SCROLL_CURSOR";
    public static final String ROLLOVER_CURSOR = "ROLLOVER_CURSOR";
    public static final String RESIZE_CURSOR = "RESIZE_CURSOR";

    /**
     * Marker object for showing highlighting.
     */
    public static final Object HIGHLIGHT_SHOW = createHighlightShow();
    /**
     * Marker object for hiding highlighting.
     */
    public static final Object HIGHLIGHT_HIDE = createHighlightHide();

    public void setCanvas(SketchpadCanvas canvas);

    public SketchpadCanvas getCanvas();

    public void refreshView();

    public void setCursor(String cursor);

    public void setCursor(Cursor cursor);

    /**
     * Sets rollover object.
     *
     * @param rollovered rollovered object
     */
    public void setRolloverObject(ICanvasObject rollovered);

    /**
     * Clears all rollovered objects.
     */
    public void clearRollover();

    /**
     * Adds object to current selection.
     *
     * @param obj add to selection.
     */
    public void addToSelection(ICanvasObject obj);

    /**
     * Removes object from current selection.
     *
     * @param obj remove from selection.
     */
    public void removeFromSelection(ICanvasObject obj);

    /**
     * Selects only given object, removing previously selected.
     *
     * @param object to select.
     */
    public void selectObject(ICanvasObject object);

    public void beginDrag();

    public void endDrag();

    public void beginScroll();

    /**
     * Sets highlight visible. If flag is <code>true</code> - highlighting
     * will be shown, will be hidden otherwise.
     *
     * @param show show or hide highlighting.
     */
    public void setHighlightVisible(boolean show);

    public void setSelectionRect(Rectangle2D realSelectionRect);

    /**
     * Clears selection rect on canvas.
     */
    public void clearSelectionRect();

    /**
     * Traces given object.
     *
     * @param whatToTrace object to trace.
     */
    public void traceObject(ICanvasObject whatToTrace);

    /**
     * Shows visual cursor with specified point and cursor type.
     *
     * @param topLeft cursor location.
     * @param currentCursor cursor type to be displayed.
     */
    public void showCursorAt(Point topLeft, String currentCursor);

    /**
     * Repaints canvas space.
     */
    public void repaintCanvas();

    /**
     * Returns center of canvas view.
     * @return center of canvas view.
     */
    Point2D getViewportCenter();

    boolean isTraceExist();

    /**
     * Returns visible rectangle of this view.
     *
     * @return visible rectangle.
     */
    Rectangle2D getVisibleRectangle();

    void attachComponent(JComponent component);

    void detachComponent(JComponent component);

    /**
     * The markers are string literals, which Java interns. Any "hide" or "show" literal elsewhere
     * is the same object and matches these constants by identity too.
     */
    static Object createHighlightHide() {
        return "hide";
    }

    static Object createHighlightShow() {
        return "show";
    }
}
