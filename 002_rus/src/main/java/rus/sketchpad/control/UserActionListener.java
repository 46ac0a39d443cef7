/*
 * Joins the key, mouse, motion and wheel listener interfaces with cancel and two focus callbacks,
 * so one object can take every kind of user input.
 */
package rus.sketchpad.control;

import java.awt.event.FocusEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

public interface UserActionListener extends KeyListener, MouseListener,
    MouseMotionListener, MouseWheelListener {
    void cancel();

    void focusGained(FocusEvent event);

    void focusLost(FocusEvent event);

}
