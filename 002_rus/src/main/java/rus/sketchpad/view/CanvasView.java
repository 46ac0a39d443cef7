package rus.sketchpad.view;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import javax.swing.JComponent;

import rus.sketchpad.model.ICanvasObject;

/**
 * View showing some part of the canvas.
 */
public interface CanvasView {
    /**
     * Draws data in this view to provided graphics.
     *
     * @param canvas component graphics
     */
    public void paint(Graphics canvas);

    /**
     * Returns space of this view, i.e., viewing area on canvas,
     * projected onto component owned by a view.
     *
     * @return space of this view.
     */
    public Rectangle2D getScreen();

    /**
     * Returns space related to this canvas object. This space
     * could be used for coordinates translating, for example
     * mouse pointer coordinates.
     *
     * @return space related to this canvas object.
     */
    public ISpace getSpaceFor(ICanvasObject object);

    /**
     * Handles mouse press at the given point.
     *
     * @param point point to handle as press point.
     */
    public void handlePress(Point point);

    /**
     * Handles drag event with provided point as end-drag
     * point.
     *
     * @param point to handle as drag point.
     */
    public void handleDrag(Point2D point);

    /**
     * Gives component "owned" by this view.
     *
     * @return component "owned" by this view.
     */
    public JComponent getComponent();

    /**
     * Gives view's cursor.
     *
     * @return current view cursor.
     */
    public Cursor getCursor();

    /**
     * Returns a collection of object, that are "rollovered", i.e. mouse pointer
     * is over them.
     *
     * @return collection of all rollover objects.
     */
    public Collection getRollovered();

    /**
     * Returns highlighted objects.
     *
     * @return highlighted objects.
     */
    public Collection getHighlighted();

    /**
     * Tells whether highlighted objects are shown.
     *
     * @return flag indicating highlighting is shown.
     */
    public boolean isShowHighlighted();
}
