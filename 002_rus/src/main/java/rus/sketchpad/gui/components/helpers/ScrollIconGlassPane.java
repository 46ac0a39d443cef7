/*
 * Transparent glass pane that drives middle-button auto-scrolling. It draws a scroll icon at the
 * start point, and every 100 ms it moves the viewport by a quarter of the pointer's offset from
 * that point, clamped to the view. Mouse moves and drags update the pointer position. A mouse
 * click or press stops the timer, hides the pane, restores the previous glass pane and resumes the
 * middle-button listener that the constructor paused.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScrollIconGlassPane extends JPanel implements ActionListener, MouseListener, MouseMotionListener {
  private static final Log log = LogFactory.getLog(ScrollIconGlassPane.class);
  /**
   * The glass pane that was in place before, put back by stop().
   */
  private final Component oldGlassPane;
  private final Timer timer;
  /**
   * Fixed icon centre; curLocation follows the pointer, and both are in this pane's coordinates.
   */
  private final Point scrollCenter;
  private Point curLocation;
  private final JViewport viewport;

  public ScrollIconGlassPane(Component component, JViewport viewport, Point location) {
    oldGlassPane = component;
    scrollCenter = location;
    curLocation = location;
    this.viewport = viewport;

    setOpaque(false);

    addMouseListener(this);
    addMouseMotionListener(this);

    // Paused while this pane is active and resumed in stop().
    MiddleButtonScrollListener.getInstance().stopListen();

    timer = new Timer(100, this);
    timer.setRepeats(true);
    timer.start();
  }

  @Override
  protected void paintComponent(Graphics graphics) {
    // Draws a gray ring of radius about 15 around a black dot, plus four black triangles whose
    // tips point right, left, up and down, 7 to 13 px from the centre.
    final int xc = (int) scrollCenter.getX();
    final int yc = (int) scrollCenter.getY();

    Graphics2D g2 = (Graphics2D) graphics;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON);

    g2.setColor(Color.GRAY);
    g2.drawOval(xc - 15, yc - 15, 29, 29);

    g2.setColor(Color.BLACK);
    g2.fillOval(xc - 3, yc - 3, 6, 6);

    int xPoints[] = new int[]{xc + 7, xc + 7, xc + 13};
    int yPoints[] = new int[]{yc + 6, yc - 6, yc};
    g2.fillPolygon(xPoints, yPoints, 3);

    xPoints = new int[]{xc - 7, xc - 7, xc - 13};
    yPoints = new int[]{yc + 6, yc - 6, yc};
    g2.fillPolygon(xPoints, yPoints, 3);

    xPoints = new int[]{xc + 6, xc - 6, xc};
    yPoints = new int[]{yc - 7, yc - 7, yc - 13};
    g2.fillPolygon(xPoints, yPoints, 3);

    xPoints = new int[]{xc + 6, xc - 6, xc};
    yPoints = new int[]{yc + 7, yc + 7, yc + 13};
    g2.fillPolygon(xPoints, yPoints, 3);
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent event) {
    // Example: pointer 40 px right of and 8 px above centre gives dx 40, dy -8, so each tick moves
    // 10 right and 2 up. Integer division makes offsets under 4 px produce no movement.
    int dx = curLocation.x - scrollCenter.x;
    int dy = curLocation.y - scrollCenter.y;

    Point p = viewport.getViewPosition();
    p.translate(dx / 4, dy / 4);

    // Clamps to 0..(view size − viewport size); Math.max keeps the limit at 0 when the view is
    // smaller than the viewport.
    if (p.x < 0) {
      p.x = 0;
    } else if (p.x > viewport.getView().getWidth() - viewport.getWidth()) {
      p.x = Math.max(0, viewport.getView().getWidth() - viewport.getWidth());
    }

    if (p.y < 0) {
      p.y = 0;
    } else if (p.y > viewport.getView().getHeight() - viewport.getHeight()) {
      p.y = Math.max(0, viewport.getView().getHeight() - viewport.getHeight());
    }

    viewport.setViewPosition(p);
  }

  private void stop() {
    timer.stop();
    setVisible(false);
    // Restores the previous glass pane on the root pane that holds this one.
    SwingUtilities.getRootPane(this).setGlassPane(oldGlassPane);
    MiddleButtonScrollListener.getInstance().startListen();
  }

  /**
   * Both clicked and pressed end scrolling.
   */
  public void mouseClicked(MouseEvent event) {
    stop();
  }

  public void mousePressed(MouseEvent event) {
    stop();
  }

  public void mouseReleased(MouseEvent event) {
  }

  public void mouseEntered(MouseEvent event) {
  }

  public void mouseExited(MouseEvent event) {
  }

  /**
   * Drags and moves both update the pointer, so scrolling tracks it either way.
   */
  public void mouseDragged(MouseEvent event) {
    curLocation = event.getPoint();
  }

  public void mouseMoved(MouseEvent event) {
    curLocation = event.getPoint();
  }
}
