package rus.sketchpad.view.impl;

import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import rus.sketchpad.model.ICanvasObject;

/**
 * Both implementations ignore requestRepaint, addDirtyRegion and markDirty while no canvas is
 * attached. attach always requests a first repaint.
 */
public interface RepaintStrategy {
  /**
   * Attache strategy to given canvas
   * @param canvas that should be updated. Scrolling should be handled separately 
   */
  void attach(JComponent canvas);

  /**
   * Schedule repaint and notify repaint strategy that actual repaint code must be called.
   * Usually you don't need to call this method directly. 
   */
  void requestRepaint();

  /**
   * Add region that need to be repainted at next repaint.
   */
  void addDirtyRegion(Rectangle2D dirty);

  /**
   * Request strategy cleanup after detach. Rendering may be scheduled after detachment. 
   */
  void detach();

  /**
   * Mark object to be repainted at next repaint. 
   */
  void markDirty(ICanvasObject object);

  /**
   * Called after repaint, allows to make schedule new repaints during next cycle 
   */
  void clearRepaintRequest();
}
