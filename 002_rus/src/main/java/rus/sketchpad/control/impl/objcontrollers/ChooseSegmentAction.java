package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ChooseSegmentAction extends AbstractAction
{
  final ArcCircleAreaController.SimpleDialog dialog;

  ChooseSegmentAction(ArcCircleAreaController.SimpleDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    // res 2 marks the segment, distinct from the sector's 1. The dialog is only hidden.
    dialog.res = 2;
    dialog.setVisible(false);
  }
}
