package rus.sketchpad.gui.commands;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.JToggleButton;

/**
 * Toggle model whose selection follows its command: a click fires the action but leaves the
 * selected state to whatever the command sets.
 */
public class ToggleButtonModelEx extends JToggleButton.ToggleButtonModel {

  @Override
  public void setPressed(boolean pressed) {
    if (isPressed() == pressed || !isEnabled()) {
      return;
    }
    if (pressed) {
      stateMask |= PRESSED;
    } else {
      stateMask &= ~PRESSED;
    }
    fireStateChanged();

    if (!isPressed() && isArmed()) {
      int modifiers = 0;
      AWTEvent currentEvent = EventQueue.getCurrentEvent();
      if (currentEvent instanceof InputEvent) {
        modifiers = ((InputEvent) currentEvent).getModifiers();
      } else if (currentEvent instanceof ActionEvent) {
        modifiers = ((ActionEvent) currentEvent).getModifiers();
      }
      fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(),
          EventQueue.getMostRecentEventTime(), modifiers));
    }
  }
}
