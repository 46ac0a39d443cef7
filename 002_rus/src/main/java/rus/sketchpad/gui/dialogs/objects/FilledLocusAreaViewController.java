/*
 * Maps the filled area's model flags onto three groups of controls. The up/down radio pair follows
 * the boolean "fillDown", and the baseline radios are chosen from "useFrameBaseline" and
 * "baseLine". A draw-border checkbox updates its dependent controls through its listener. Each
 * group is initialized from the model before its listener is attached.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import rus.sketchpad.gui.components.DoubleSpinner;

public class FilledLocusAreaViewController extends BaseObjectViewController {
  public FilledLocusAreaViewController(JComponent view) {
    super(view);

    JRadioButton cmbUp = (JRadioButton) engine.find("$up");
    JRadioButton cmbDown = (JRadioButton) engine.find("$down");
    ValueModel fillDownModel = model.getValueModel("fillDown");
    // fillDown must be a non-null Boolean because it is unboxed, and both buttons are set
    // explicitly.
    if (((Boolean) fillDownModel.getValue())) {
      cmbDown.setSelected(true);
      cmbUp.setSelected(false);
    } else {
      cmbDown.setSelected(false);
      cmbUp.setSelected(true);
    }

    ActionListener directionListener = new FillDirectionListener(this, fillDownModel, cmbDown);
    cmbUp.addActionListener(directionListener);
    cmbDown.addActionListener(directionListener);


    JRadioButton cmbTypeAbscissa = (JRadioButton) engine.find("$to-axis");
    JRadioButton cmbTypeFrame = (JRadioButton) engine.find("$to-border");
    JRadioButton cmbTypeValue = (JRadioButton) engine.find("$to-value");

    ValueModel useFrameBaselineModel = model.getValueModel("useFrameBaseline");
    DoubleSpinner txtBaseLine = (DoubleSpinner) engine.find("baseLine");
    ValueModel baseLineModel = model.getValueModel("baseLine");
    if (((Boolean) useFrameBaselineModel.getValue())) {
      cmbTypeFrame.setSelected(true);
    } else {
      // When useFrameBaseline is false, a baseLine of 0.0 selects the to-axis radio. A baseLine of
      // 2.5 selects to-value and also enables the "baseLine" spinner, the only branch here that
      // enables it.
      double baseline = ((Double) baseLineModel.getValue()).doubleValue();
      if (baseline == 0) {
        cmbTypeAbscissa.setSelected(true);
      } else {
        cmbTypeValue.setSelected(true);
        setEnabled("baseLine", true);
      }
    }

    ActionListener baseLineTypeListener = new BaselineTypeListener(this, cmbTypeValue, useFrameBaselineModel, cmbTypeAbscissa, txtBaseLine, cmbTypeFrame);
    cmbTypeAbscissa.addActionListener(baseLineTypeListener);
    cmbTypeFrame.addActionListener(baseLineTypeListener);
    cmbTypeValue.addActionListener(baseLineTypeListener);



    JCheckBox cmbDrawBorder = (JCheckBox) engine.find("style.drawBorder");
    ActionListener drawBorderListener = new DrawBorderListener(this, cmbDrawBorder);
    cmbDrawBorder.addActionListener(drawBorderListener);
    // Invoked once with a null event to apply the checkbox's current state immediately, so the
    // listener must accept a null event.
    drawBorderListener.actionPerformed(null);
  }
}
