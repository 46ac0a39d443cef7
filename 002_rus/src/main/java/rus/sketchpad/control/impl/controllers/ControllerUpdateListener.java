/*
 * Passes every hint change on a command to its ClipboardController's updateUI, ignoring the handle
 * and both status values.
 */
package rus.sketchpad.control.impl.controllers;

final class ControllerUpdateListener implements org.pietschy.command.HintChangeListener
{
  final ClipboardController controller;

  ControllerUpdateListener(ClipboardController controller)
  {
    this.controller = controller;
  }

  public void hintChanged(Object commHandle, Object prevStatus, Object newStatus)
  {
    controller.updateUI();
  }
}
