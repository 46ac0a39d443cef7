/*
 * Wraps another icon with an empty margin on every side and, when built with the three-argument
 * constructor, a one-pixel rectangle drawn just inside that margin.
 */
package rus.sketchpad.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class BorderedIcon implements Icon {

	private final Icon wrapped;
	private final int margin;
	private final Color borderColor;
	private final int borderWidth;

	public BorderedIcon (Icon wrapped, int margin, Color borderColor) {
		this.wrapped = wrapped;
		this.margin = margin;
		this.borderColor = borderColor;
		this.borderWidth = 1;
	}

	public BorderedIcon (Icon wrapped, int margin) {
		this.wrapped = wrapped;
		this.margin = margin;
		this.borderColor = null;
		this.borderWidth = 0;
	}

	public void paintIcon (Component c, Graphics g, int x, int y) {
		int w = wrapped.getIconWidth();
		int h = wrapped.getIconHeight();
		// The wrapped icon sits inside both the margin and the border, so with margin 2 and a
		// border it is painted at x+3, y+3.
		wrapped.paintIcon(c, g, x+margin+borderWidth, y+margin+borderWidth);
		if (null != borderColor) {
			g.setColor(borderColor);
			// drawRect covers width+1 pixels, hence the -1: a 16x16 icon gives drawRect(..., 17,
			// 17), an 18-pixel outline hugging the icon.
			g.drawRect(x+margin, y+margin, w+2*borderWidth-1, h+2*borderWidth-1);
		}
	}

	public int getIconWidth () {
		// Margin and border count on both sides: a 16-pixel icon with margin 2 and a border is 22
		// wide.
		return wrapped.getIconWidth() + 2*(margin+borderWidth);
	}

	public int getIconHeight () {
		return wrapped.getIconHeight() + 2*(margin+borderWidth);
	}

}
