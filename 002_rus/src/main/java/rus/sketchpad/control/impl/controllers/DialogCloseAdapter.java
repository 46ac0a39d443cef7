/*
 * While an AppletChooserDialog's window is closing, sets the dialog's selectedItems to an empty
 * list, so closing it leaves nothing selected.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;

final class DialogCloseAdapter extends WindowAdapter 
{
  final AppletChooserDialog dialog;

  DialogCloseAdapter(AppletChooserDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    super.windowClosing(e);
    dialog.selectedItems = Collections.EMPTY_LIST;
  }
}
