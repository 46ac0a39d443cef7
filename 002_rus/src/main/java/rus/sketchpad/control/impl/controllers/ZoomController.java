/*
 * Zooms a frame by dragging with the left mouse button. A press picks the topmost frame under the
 * cursor and records the press point and the frame's scales. Each drag then recomputes the scales
 * from those starting values rather than from the previous drag, so moving back to the press point
 * restores them. A right click cancels the construction, and performAction sets the zoom cursor
 * and the status text.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import frame.FrameObjectImpl;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.MouseEventUtils;
import rus.sketchpad.control.impl.canvascontrollers.FrameBorderController;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.NestedSpace;

public class ZoomController extends controller.AbstractCommandController
    {
    private FrameObjectImpl targetFrame;

    private Point origin;

    /**
     * Scale of the target frame at the moment of the press; every drag scales from this value.
     */
    private double initialScaleX;

    private double initialScaleY;

    public ZoomController()
        {
        super("zoom");
        }

    @Override
    public void mousePressed(MouseEvent e)
        {
        super.mousePressed(e);
        // Cleared on every press, so a drag after a right press or after a press outside any frame
        // changes nothing.
        targetFrame = null;
        if (MouseEventUtils.isLeftButton(e))
            {
            InteractiveCanvasView canvas = getViewCanvas();
            origin = e.getPoint();
            targetFrame = (FrameObjectImpl) ModelHelpers.findTopFrame(getActiveSheet(), origin);
            if (targetFrame != null)
                {
                NestedSpace space = (NestedSpace) targetFrame.getSpace();
                initialScaleX = space.getScaleX();
                initialScaleY = space.getScaleY();
                // The picked frame is added to the canvas selection when the press lands on it.
                canvas.addToSelection(targetFrame);
                }
            }
        }

    @Override
    public void mouseReleased(MouseEvent e)
        {
        super.mouseReleased(e);
        if (MouseEventUtils.isRightClick(e))
            cancelConstruction();
        getViewCanvas().clearRollover();
        }

    @Override
    public void mouseDragged(MouseEvent e)
        {
        super.mouseDragged(e);
        if (targetFrame != null)
            {
            Point point = e.getPoint();
            NestedSpace space = (NestedSpace) targetFrame.getSpace();
            // Drag offset relative to the frame's screen size
            Rectangle2D frame = space.toScreen(space.getFrame());
            // Offsets are fractions of the frame's size on screen. The Y offset is negated because
            // screen y grows downward, so dragging up counts as positive.
            double deltaX = (point.x - origin.x) / frame.getWidth();
            double deltaY = -(point.y - origin.y) / frame.getHeight();

            boolean statusX = targetFrame.isMayChangeScaleX();
            boolean statusY = targetFrame.isMayChangeScaleY();

            if (statusX && statusY && targetFrame.isLockScales())
                {
                double maxDelta;
                if (!(deltaX >= 0) && !(deltaY >= 0))
                    {
                    // With the scales locked, the larger offset is used unless both offsets are
                    // negative, and then the more negative one is used. Example: dx = -0.2 and dy
                    // = -0.5 give -0.5, while dx = 0.3 and dy = -0.5 give 0.3.
                    maxDelta = -Math.max(-deltaX, -deltaY);
                    }
                else
                    {
                    maxDelta = Math.max(deltaX, deltaY);
                    }
                // The locked scale starts from the average of the two initial scales and is
                // divided by e to the delta. A delta of 1, which is a drag of one full frame size,
                // divides the scale by about 2.718.
                double scale = (initialScaleX + initialScaleY) / Math.exp(maxDelta) / 2;
                // A scale that fails either frame border check is not applied, and the frame keeps
                // its last valid scale.
                if (FrameBorderController.isValidXScale(targetFrame, scale)
                        && FrameBorderController.isValidYScale(targetFrame, scale))
                    {
                    space.setScale(scale);
                    }
                }
            else
                {
                if (statusX)
                    {
                    // With unlocked scales, each axis that may change is scaled and checked on its
                    // own, so one axis can be applied while the other is refused.
                    double scale = initialScaleX / Math.exp(deltaX);
                    if (FrameBorderController.isValidXScale(targetFrame, scale))
                        {
                        space.setScaleX(scale);
                        }
                    }
                if (statusY)
                    {
                    double scale = initialScaleY / Math.exp(deltaY);
                    if (FrameBorderController.isValidYScale(targetFrame, scale))
                        {
                        space.setScaleY(scale);
                        }
                    }
                }
            }
        }

    @Override
    public void performAction(ActionControllerEvent event)
        {
        super.performAction(event);
        Cursor cursor = ResourceManager.getCursor("cursors.zoom");
        getViewCanvas().setCursor(cursor);
        getApplication().getViewManager().showStatus(ResourceManager.getString("controllers.zoom.step1"));
        }
    }
