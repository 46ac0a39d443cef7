/*
 * Connects the filled-area dialog's controls to the object's value models. The up/down radio pair
 * stores the "fillDown" flag. The three fill-to radios set "useFrameBaseline" and the baseline
 * spinner. The border checkbox enables the border style fields. Each group first sets its controls
 * from the current model values and only then attaches listeners that write user changes back.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import rus.sketchpad.gui.components.DoubleSpinner;

public class FilledLocusAreaViewController extends BaseObjectViewController {
  public FilledLocusAreaViewController(JComponent panel) {
    super(panel);
    final JRadioButton upButton = (JRadioButton) engine.findComponent("$up");
    final JRadioButton downButton = (JRadioButton) engine.findComponent("$down");
    final ValueModel upDownModel = model.getValueModel("fillDown");
    // Selection is set before the listener is attached, so this initial sync writes nothing back
    // to the model.
    if ((Boolean) upDownModel.getValue()) {
      downButton.setSelected(true);
      upButton.setSelected(false);
    } else {
      downButton.setSelected(false);
      upButton.setSelected(true);
    }
    ActionListener upDownListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // One listener serves both buttons, and only the down button's state is stored: true means
        // fill down.
        upDownModel.setValue(downButton.isSelected());
      }
    };
    upButton.addActionListener(upDownListener);
    downButton.addActionListener(upDownListener);

    final JRadioButton toAxisButton = (JRadioButton) engine.findComponent("$to-axis");
    final JRadioButton toBorderButton = (JRadioButton) engine.findComponent("$to-border");
    final JRadioButton toValueButton = (JRadioButton) engine.findComponent("$to-value");
    final ValueModel useFrameBaselineModel = model.getValueModel("useFrameBaseline");
    final DoubleSpinner baseLineSpinner = (DoubleSpinner) engine.findComponent("baseLine");
    final ValueModel baseLineModel = model.getValueModel("baseLine");
    // The fill-to mode is derived, not stored. Frame baseline takes priority; otherwise a baseline
    // of exactly 0 selects the axis option, while a value such as 2.5 selects the value option and
    // enables the spinner.
    if ((Boolean) useFrameBaselineModel.getValue()) {
      toBorderButton.setSelected(true);
    } else {
      if (((Double) baseLineModel.getValue()) == 0) {
        toAxisButton.setSelected(true);
      } else {
        toValueButton.setSelected(true);
        setEnabled("baseLine", true);
      }
    }
    ActionListener fillToListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The baseline spinner is editable only in value mode.
        setEnabled("baseLine", toValueButton.isSelected());
        if (toValueButton.isSelected()) {
          useFrameBaselineModel.setValue(false);
        } else if (toAxisButton.isSelected()) {
          useFrameBaselineModel.setValue(false);
          // Axis mode sets the spinner to 0, matching the zero test used when the dialog opens.
          baseLineSpinner.setValue(0);
        } else if (toBorderButton.isSelected()) {
          useFrameBaselineModel.setValue(true);
        }
      }
    };
    toAxisButton.addActionListener(fillToListener);
    toBorderButton.addActionListener(fillToListener);
    toValueButton.addActionListener(fillToListener);

    final JCheckBox box = (JCheckBox) engine.findComponent("style.drawBorder");
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent ignored) {
        setEnabled("style.borderType", box.isSelected());
        setEnabled("style.borderColor", box.isSelected());
      }
    };
    box.addActionListener(listener);
    // Called once with null to apply the initial enabled state of the border fields; the event
    // argument is never read.
    listener.actionPerformed(null);
  }
}
