/*
 * Stores the sector choice in the dialog's res field and hides the dialog, so the choice is left
 * in res once the dialog closes.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ChooseSectorAction extends AbstractAction
{
  final ArcCircleAreaController.SimpleDialog dialog;

  ChooseSectorAction(ArcCircleAreaController.SimpleDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    // The dialog is only hidden.
    dialog.res = ArcCircleAreaController.SECTOR_CHOOSEN;
    dialog.setVisible(false);
  }
}
