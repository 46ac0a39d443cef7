/*
 * Binds a LazilyBoundPanel the first time it is shown instead of when it is built. After a
 * successful bind this listener removes itself and the binder is cleared, so binding runs once; if
 * bind throws, the error is logged and the next showing tries again.
 */
package rus.sketchpad.gui.components;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFrame;

import rus.sketchpad.gui.SketchpadFrame;

final class LazyBindingListener implements ComponentListener {
	final LazilyBoundPanel panel;

	LazyBindingListener(LazilyBoundPanel panel) {
		this.panel = panel;
	}

	public void componentShown(ComponentEvent e) {
		// A null binder means binding already finished, so later show events do nothing.
		if (null == panel.binder) return;
		try {
			panel.binder.bind(panel);
			panel.removeComponentListener(this);
			adjustParentsSizes();
			panel.binder = null;
		} catch (Exception ex) {
			LazilyBoundPanel.log.error("An error occured while binding the panel " + panel.getName(), ex);
		}
	}

	private void adjustParentsSizes() {
		Component c = panel;
		// Walks up from the panel, resizing each ancestor to its preferred size and packing any
		// JFrame, until a SketchpadFrame or the top of the hierarchy.
		while (null != c && !(c instanceof SketchpadFrame)) {
			c.setSize(c.getPreferredSize());
			c.invalidate();
			if (c instanceof JFrame) {
				((JFrame) c).pack();
			}
			c = c.getParent();
		}
	}

	public void componentResized(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}
}
