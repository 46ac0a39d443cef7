package rus.sketchpad.view;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;

/**
 * Common interface for renderer classes that produces
 * wrapper.
 */
public interface WrapperRenderer {
    /**
     * Gap shared by every wrapper renderer, so all implementations space wrappers alike.
     */
    public static final int WRAPPERS_DISTANCE = 2;

    /**
     * Paints wrapper for some object to provided graphics.
     *
     * @param sheet        sheet, in which object is placed.
     * @param obj          object to paint wrapper for.
     * @param g            graphic context.
     * @param state        view state of the object.
     * @param current      view, where all actions are performed.
     */
    void paintWrapper(ISheet sheet, ICanvasObject obj, Graphics2D g, ObjectViewState state,
                      CanvasView current
    );

    /**
     * Gives bounds rectangle for provided object in the
     * specified view.
     *
     * @param obj object to get bounds for.
     * @param view view to get bounds in.
     * @param sketch sheet containing the object.
     *
     * @return bounds for provided object.
     */
    Rectangle2D wrapperBounds(ICanvasObject obj, ISheet sketch, CanvasView view);
}
