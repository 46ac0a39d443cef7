/*
 * Repaint strategy that ignores which region or object changed and asks Swing to repaint the whole
 * canvas. Only one repaint is requested until clearRepaintRequest resets the flag, so repeated
 * calls in between add nothing.
 */
package rus.sketchpad.view.impl;

import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.InteractiveCanvasView;

/**
 * Simple repaint strategy, that performs complete repaint on each operation. 
 *
 */
public class ImmediateRepainter implements RepaintStrategy {

  private static final Log log = LogFactory.getLog(ImmediateRepainter.class);

  private final ISheet sheet;
  private final InteractiveCanvasView parent;
  
  
  private JComponent canvas;
  private boolean repaintQueued = false;
  
  /**
   * Main constructor. 
   * @param sheet sheet being displayed
   * @param parent container for this strategy
   */
  public ImmediateRepainter(ISheet sheet, InteractiveCanvasView parent) {
    this.sheet = sheet;
    this.parent = parent;
  }

  public void attach(JComponent canvas) {
    this.canvas = canvas;
    requestRepaint();
  }

  public void requestRepaint() {
    if (isAttached() && !repaintQueued) {
      repaintQueued  = true;
      canvas.repaint();
      // Each full repaint logs the caller's stack at info level.
      log.info("full repaint queried:" + ExceptionHelper.currentStackTrace());
    }
  }

  public void addDirtyRegion(Rectangle2D dirty) {
    // The rectangle itself is not used; any region leads to a full repaint.
    if (isAttached()) {
      requestRepaint();
    }
  }

  public void detach() {
    // repaintQueued is left unchanged, so after a later attach no repaint is requested until
    // clearRepaintRequest runs.
    this.canvas = null;
  }

  public void markDirty(ICanvasObject object) {
    if (isAttached()) {
      requestRepaint();
    }
  }

  public void clearRepaintRequest() {
    repaintQueued = false;
  }
  
  public boolean isAttached() {
    return this.canvas != null;
  }


}
