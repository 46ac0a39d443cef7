/*
 * Frame-selection step that also lets a left-button drag define a screen rectangle when a target
 * frame exists and the application is in editor mode. A qualifying press only records the start
 * point instead of reaching the superclass; dragging redraws the canvas selection rectangle;
 * releasing more than 5 pixels away pushes that rectangle as the argument and completes the step.
 * dragStart is cleared on start and end, and end also clears the canvas rectangle.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import rus.sketchpad.control.MouseEventUtils;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.model.IFrameObject;

public class RectangleSelectController extends ObjectSelectionStep
{
  private Point dragStart = null;

  public RectangleSelectController(String id, String titleId, String cursorId)
  {
    super(id, titleId, cursorId, IFrameObject.class);
    setMayChooseFrame(true);
  }


  @Override
  public void start()
  {
    super.start();
    dragStart = null;
  }


  @Override
  public void mousePressed(MouseEvent e)
  {
    if (MouseEventUtils.isLeftButton(e) && getTargetFrame() != null
        && getApplication().getModeSettings().isEditorMode()) {
      dragStart = e.getPoint();
    } else {
      dragStart = null;
      super.mousePressed(e);
    }
  }


  @Override
  public void mouseDragged(MouseEvent e)
  {
    Point end = e.getPoint();

    if (dragStart != null) {
      getViewCanvas().setSelectionRect(selectionRect(end));
    } else {
      super.mouseDragged(e);
    }
  }


  @Override
  public void mouseReleased(MouseEvent e)
  {
    Point end = e.getPoint();

    // Distance is Euclidean in pixels, so a release offset by (3, 4) is exactly 5 and counts as a
    // click.
    if (dragStart != null && end.distance(dragStart) > 5) {
      pushArgument(selectionRect(end));
      sendEvent(COMPLETED);

    } else if (dragStart != null) {
      // The held-back press is replayed, so a plain click still picks a frame.
      super.mousePressed(e);
    } else {
      super.mouseReleased(e);
    }
  }

  @Override
  public void end()
  {
    super.end();
    dragStart = null;
    getViewCanvas().clearSelectionRect();
  }

  private Rectangle selectionRect(Point end)
  {
    // Works for any drag direction, e.g. from (50,40) to (10,20) gives x 10, y 20, width 40,
    // height 20.
    final int x1 = Math.min(dragStart.x, end.x);
    final int y1 = Math.min(dragStart.y, end.y);
    final int w = Math.abs(dragStart.x - end.x);
    final int h = Math.abs(dragStart.y - end.y);

    return new Rectangle(x1, y1, w, h);
  }


}
