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
    // res 1 marks the sector, distinct from the segment's 2. The dialog is only hidden.
    dialog.res = 1;
    dialog.setVisible(false);
  }
}
