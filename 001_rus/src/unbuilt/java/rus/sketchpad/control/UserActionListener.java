/*
 * Joins the AWT key, mouse, motion and wheel listener interfaces and adds cancel and focus
 * callbacks.
 */
package rus.sketchpad.control;

import java.awt.event.FocusEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

public interface UserActionListener extends KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {
	void cancel();

	void focusGained( FocusEvent e);

	void focusLost( FocusEvent e);
}
