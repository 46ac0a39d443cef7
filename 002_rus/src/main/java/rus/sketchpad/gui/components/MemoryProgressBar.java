/*
 * Displays JVM heap use as a panel: a bar filled from the left in proportion to used over total
 * heap, a centred read-only text with both counts, and a button at the east edge whose listener is
 * given this panel and the indicator. The constructor starts a repeating Swing timer whose
 * listener is also given this panel. checkChange samples Runtime into the two count fields, which
 * formatString and paintComponent read. It refreshes the text and repaints only when a count
 * differs from the stored one.
 */
package rus.sketchpad.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import rus.sketchpad.global.ResourceManager;

/**
 * A memory progress bar.
 */
class MemoryProgressBar extends JPanel {

  final Runtime runtime = Runtime.getRuntime();

  private final Timer updateTimer;

  private int totalMemMeg;

  private int occupedMemMeg;

  private final JTextField textField = new JTextField();

  private final JButton btnGC = new JButton(ResourceManager.loadIcon("/rus/sketchpad/gui/icons/gc.png"));

  final MemoryStateIndicator indicator;

  public MemoryProgressBar(MemoryStateIndicator indicator, Font font) {
    this.indicator = indicator;
    textField.setBorder(BorderFactory.createEmptyBorder());
    textField.setFont(font);
    textField.setEditable(false);
    textField.setHorizontalAlignment(SwingConstants.CENTER);
    textField.setOpaque(false);
    this.setLayout(new BorderLayout());
    this.add(textField, BorderLayout.CENTER);
    // Fires every 2000 ms on the event thread; with coalescing, ticks that pile up while that
    // thread is busy collapse into one.
    updateTimer = new Timer(2000, new CheckChangeListener(this));
    setBackground(new Color(220, 220, 235));
    setForeground(new Color(255, 255, 180));
    updateTimer.setRepeats(true);
    updateTimer.setCoalesce(true);
    updateTimer.start();
    setBorder(BorderFactory.createEmptyBorder());

    btnGC.addActionListener(new GcButtonListener(this, indicator));
    btnGC.setMargin(new Insets(0, 0, 0, 0));
    btnGC.setFocusPainted(false);
    btnGC.setDefaultCapable(false);

    add(btnGC, BorderLayout.EAST);
  }

  private String formatString() {
    return ResourceManager.format("statusbar.memory.text", new Integer(occupedMemMeg), new Integer(totalMemMeg));
  }

  protected void paintComponent(Graphics gr) {
    Graphics2D g = (Graphics2D) gr;
    Rectangle visRect = getVisibleRect();
    // Рисуем фон.
    g.setColor(getBackground());
    g.fill(visRect);
    g.setColor(Color.DARK_GRAY);
    g.drawLine((int) visRect.getMaxX(), (int) visRect.getMinY(), (int) visRect.getMaxX(), (int) visRect.getMaxY());
    // Строим индикатор.
    double k = (double) 1 * occupedMemMeg / totalMemMeg;
    Rectangle2D progressRect = new Rectangle2D.Double(visRect.getMinX(), visRect.getMinY(), visRect.getWidth() * k,
                                                      visRect.getHeight());
    // Рисуем индикатор.
    g.setColor(getForeground());
    g.fill(progressRect);
    g.setColor(Color.DARK_GRAY);
    g.drawLine((int) progressRect.getMaxX(), (int) progressRect.getMinY(), (int) progressRect.getMaxX(), (int) progressRect.getMaxY());
  }

  final void checkChange() {
    // Shifting by 16 divides by 65536, so both counts are in 64 KiB units; e.g. a total of
    // 134217728 bytes becomes 2048.
    int newTotalMemMeg = (int) (runtime.totalMemory() >> 16);
    int newOccupedMemMeg = (int) ((runtime.totalMemory() - runtime.freeMemory()) >> 16);
    // Skipping unchanged samples avoids resetting the text and repainting on every tick.
    if (newTotalMemMeg != totalMemMeg || newOccupedMemMeg != occupedMemMeg) {
      totalMemMeg = newTotalMemMeg;
      occupedMemMeg = newOccupedMemMeg;
      textField.setText(formatString());
      repaint();
    }
  }
}
