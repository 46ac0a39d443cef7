/*
 * Keeps an angle's style editors consistent. The constructor looks up the spinners, panels, combo
 * and checkbox by name through engine, fills the line type combo and right-angle checkbox from the
 * bound style values, and wires listeners that write user choices back to those values. Every
 * panel checkbox, right-angle or arc count change funnels into updateUI, which recomputes which
 * groups are enabled, so the constructor ends with one updateUI call to match the loaded state. A
 * separate listener holds the filling outer radius above the inner one.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.components.CheckboxTitledPanel;
import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.LineType;

@SuppressWarnings({"AssignmentToStaticFieldFromInstanceMethod"})
public class AngleViewController extends BaseObjectViewController
        implements ActionListener, ChangeListener{
    private final CheckboxTitledPanel panelSimple;
    private final CheckboxTitledPanel panelFilled;
    private final JSpinner txtArcsCount;
    // Field initializers run after the superclass constructor returns, so the inherited model is
    // already set when this lookup runs.
    final ValueModel angleTypeModel = model.getValueModel("style.angleType");
    final JCheckBox chkRightAngle;

    public AngleViewController(JComponent dialogComponent) {
        super(dialogComponent);

        final IntegerSpinner txtInnerRadius = (IntegerSpinner) engine.findComponent("innerRadius");
        final IntegerSpinner txtFillingInnerRadius = (IntegerSpinner) engine.findComponent("fillingInnerRadius");
        final IntegerSpinner txtFillingOuterRadius = (IntegerSpinner) engine.findComponent("fillingOuterRadius");

        // keeps the filling outer radius above the filling inner radius
        ChangeListener ffListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int innerRadius = ((Number) txtFillingInnerRadius.getValue()).intValue();
                int outerRadius = ((Number) txtFillingOuterRadius.getValue()).intValue();
                // Raising the outer spinner's minimum to the inner radius stops the user stepping
                // it lower, and the value itself is corrected just after. Example with step 1 and
                // maximum 100: inner 10 and outer 8 give a minimum of 10 and an outer value of 11;
                // inner 100 leaves no room above, so outer becomes 100, equal to inner.
                txtFillingOuterRadius.setMinimum(innerRadius);

                if (outerRadius <= innerRadius) {
                    if (innerRadius + txtFillingOuterRadius.getStepSize() <= txtFillingOuterRadius.getMaximum()) {
                        txtFillingOuterRadius.setValue(innerRadius + txtFillingOuterRadius.getStepSize());
                    } else {
                        txtFillingOuterRadius.setValue(innerRadius);
                    }
                }
            }
        };
        txtFillingInnerRadius.addChangeListener(ffListener);
        // Called once with a null event, which the listener never reads, so the rule also holds
        // for the values loaded before any edit; only the inner spinner is watched afterwards.
        ffListener.stateChanged(null);

        panelSimple = (CheckboxTitledPanel) engine.findComponent("simple");
        panelFilled = (CheckboxTitledPanel) engine.findComponent("filled");

        txtArcsCount = (JSpinner) engine.findComponent("arcsCount");

        panelSimple.getCheckbox().addActionListener(this);
        panelFilled.getCheckbox().addActionListener(this);

        txtArcsCount.addChangeListener(this);

        final ValueModel valueModel = model.getValueModel("style.lineType");
        final LineType value = (LineType) valueModel.getValue();
        final JComboBox box = (JComboBox) engine.findComponent("$type");
        box.addItem(LineType.NORMAL);
        box.addItem(LineType.THICK);
        box.setSelectedItem(value);

        // Registered after the combo is filled and selected so that setup does not write back to
        // the model; the reference check skips the write when the choice is unchanged.
        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LineType newValue = (LineType) box.getSelectedItem();
                if (valueModel.getValue() != newValue) valueModel.setValue(newValue);
            }
        });

        chkRightAngle = (JCheckBox) engine.findComponent("$rightAngle");
        AngleType at = (AngleType) angleTypeModel.getValue();
        chkRightAngle.setSelected(at == AngleType.RIGHT);
        chkRightAngle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AngleType type = chkRightAngle.isSelected() ? AngleType.RIGHT : AngleType.ARC;
                if (angleTypeModel.getValue() != type) angleTypeModel.setValue(type);
            }
        });
        chkRightAngle.addActionListener(this);

        updateUI();
    }

    public void stateChanged(ChangeEvent e) {
        updateUI();
    }

    public void actionPerformed(ActionEvent e) {
        updateUI();
    }


    protected void updateUI() {
        boolean simplyChecked = panelSimple.getCheckbox().isSelected();
        boolean filledChecked = panelFilled.getCheckbox().isSelected();

        // The spinner value must be an Integer for this cast. Arc step matters only with more than
        // one arc: a count of 1 disables it, while a count of 3 enables it if simple is checked
        // and right angle is off.
        boolean enableArcStep = ((Integer) txtArcsCount.getValue()).intValue() > 1;
        boolean rightAngle = chkRightAngle.isSelected();

        this.setContainerEnabled("simple", simplyChecked);
        this.setContainerEnabled("filled", filledChecked);
        this.setEnabled("arcsStep", simplyChecked && enableArcStep && !rightAngle);
        this.setEnabled("$arcsStepLabel", simplyChecked && enableArcStep && !rightAngle);
        this.setEnabled("arcsCount", simplyChecked && !rightAngle);
    }

}
