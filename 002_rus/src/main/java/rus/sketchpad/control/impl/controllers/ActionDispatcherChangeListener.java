/*
 * Reacts to every change event by calling the palette controller's attach with that controller's
 * own application and action dispatcher, so the attachment is redone each time.
 */
package rus.sketchpad.control.impl.controllers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The action dispatcher change listener
 */
final class ActionDispatcherChangeListener implements ChangeListener {
  final PaletteController controller;

  ActionDispatcherChangeListener(PaletteController controller) {
    this.controller = controller;
  }

  public void stateChanged(ChangeEvent e) {
    controller.attach(controller.getApplication(), controller.getActionDispatcher());
  }
}
