/*
 * Status-bar gauge of heap use. A repeating two-second Swing timer drives TimerTickHandler.
 * checkChange samples Runtime and, when a figure has changed, rewrites the centred text and
 * repaints the filled bar. A button on the east side passes clicks to GcButtonListener together
 * with this bar and its indicator.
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
import javax.swing.Timer;

import rus.sketchpad.global.GlobalResources;

/**
 * Indicates memory usage
 */
class MemoryProgressBar extends JPanel
{	
	final Runtime runtime = Runtime.getRuntime();
	
	private final Timer updateTimer;

	/**
	 * Both counts are in 64 KiB units, from the shift by 16 in checkChange.
	 */
	private int totalMemMeg;
	private int occupedMemMeg;
	private final JTextField textField = new JTextField();
	private final JButton btnGC = new JButton(GlobalResources.getIcon("/rus/sketchpad/gui/icons/gc.png"));
	
	final MemoryStateIndicator indicator;
	
	public MemoryProgressBar(MemoryStateIndicator indicator, Font font)
	{
		super();

		this.indicator = indicator;
		
		textField.setBorder(BorderFactory.createEmptyBorder());
		textField.setFont(font);
		textField.setEditable(false);
		textField.setHorizontalAlignment(JTextField.CENTER);
		textField.setOpaque(false);
		setLayout(new BorderLayout());		
		add(textField, BorderLayout.CENTER);
		
		// javax.swing.Timer fires on the event dispatch thread; coalescing drops queued ticks if
		// that thread falls behind.
		updateTimer = new Timer(2000, new TimerTickHandler(this));
		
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
	
	private String formatString()
	{
		return GlobalResources.getMessage("statusbar.memory.text", occupedMemMeg, totalMemMeg);
	}
	
	protected void paintComponent(Graphics g)
	{
        Graphics2D g2 = (Graphics2D) g;		
		Rectangle visibleRect = getVisibleRect();
		
		g2.setColor(getBackground());		
		g2.fill(visibleRect);
		g2.setColor(Color.DARK_GRAY);
		g2.drawLine((int) visibleRect.getMaxX(), (int) visibleRect.getMinY(), 
			(int) visibleRect.getMaxX(), (int) visibleRect.getMaxY());
		
		// The fill width is the used fraction of the visible width: 96 of 256 units on a 200-pixel
		// bar gives 75 pixels, closed by a dark line at its right end.
		final double ratio = 1.0 * occupedMemMeg / totalMemMeg;
		final Rectangle2D rect = new Rectangle2D.Double(visibleRect.getMinX(), visibleRect.getMinY(),
			visibleRect.getWidth() * ratio, visibleRect.getHeight());
		g2.setColor(getForeground());
		g2.fill(rect);
		g2.setColor(Color.DARK_GRAY);
		g2.drawLine((int) rect.getMaxX(), (int) rect.getMinY(), 
			(int) rect.getMaxX(), (int) rect.getMaxY());		
	}

	final void checkChange()
	{
		// Shifting by 16 divides bytes by 65536, so 268,435,456 bytes gives 4096; used memory is
		// total minus free.
		final int newTotalMemMeg = (int) (runtime.totalMemory() >> 16);
		final int newOccupedMemMeg = (int) ((runtime.totalMemory() - runtime.freeMemory()) >> 16);
		
		// The text is reset and the bar repainted only when either figure moves, so unchanged
		// ticks cost no redraw.
		if (newTotalMemMeg != totalMemMeg || newOccupedMemMeg != occupedMemMeg)
		{
			totalMemMeg = newTotalMemMeg;
			occupedMemMeg = newOccupedMemMeg;
			
			textField.setText(formatString());
			repaint();
		}
	}
}
