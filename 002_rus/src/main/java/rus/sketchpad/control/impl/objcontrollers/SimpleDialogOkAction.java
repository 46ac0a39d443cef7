package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SimpleDialogOkAction extends AbstractAction
{
  final ArcCircleAreaController.SimpleDialog dialog;

  SimpleDialogOkAction(ArcCircleAreaController.SimpleDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    // res 1 marks OK, distinct from cancel's 2. The dialog is only hidden.
    dialog.res = 1;
    dialog.setVisible(false);
  }
}
