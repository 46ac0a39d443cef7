/*
 * Drives which controls are enabled in an angle's properties dialog. The constructor looks up
 * widgets by name through engine, wires listeners, and ends with updateUI so the first display
 * matches the stored style. This controller listens to the simple and filled panel checkboxes, the
 * arcs-count spinner and the right-angle checkbox, and each of their events re-runs updateUI. Line
 * type and right-angle changes are also handed to separate listener objects that receive this
 * controller.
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

public class AngleViewController extends BaseObjectViewController implements ActionListener, ChangeListener {
    private final CheckboxTitledPanel panelSimple;
    private final CheckboxTitledPanel panelFilled;
    private final JSpinner txtArcsCount;

    /**
     * Field initialisers run after super(view) returns, so model is already set up by the base
     * constructor when this line runs.
     */
    final ValueModel angleTypeModel = model.getValueModel("style.angleType");
    final JCheckBox chkRightAngle;

    public AngleViewController(JComponent view) {
        super(view);

        final IntegerSpinner txtInnerRadius = (IntegerSpinner) engine.find("innerRadius");
        final IntegerSpinner txtFillingInnerRadius = (IntegerSpinner) engine.find("fillingInnerRadius");
        final IntegerSpinner txtFillingOuterRadius = (IntegerSpinner) engine.find("fillingOuterRadius");

        ChangeListener changeListener = new AngleRadiusListener(this, txtFillingInnerRadius, txtFillingOuterRadius);
        txtFillingInnerRadius.addChangeListener(changeListener);
        // Runs the radius listener once, with a null event, so the filling radius fields start in
        // step with each other before any user edit.
        changeListener.stateChanged(null);

        panelSimple = (CheckboxTitledPanel) engine.find("simple");
        panelFilled = (CheckboxTitledPanel) engine.find("filled");
        txtArcsCount = (JSpinner) engine.find("arcsCount");

        panelSimple.getCheckbox().addActionListener(this);
        panelFilled.getCheckbox().addActionListener(this);
        txtArcsCount.addChangeListener(this);

        ValueModel lineTypeModel = model.getValueModel("style.lineType");
        final LineType lineType = (LineType) lineTypeModel.getValue();
        final JComboBox typeCombo = (JComboBox) engine.find("$type");
        // Both items are added before the stored type is selected, and the listener is attached
        // only afterwards, so restoring the initial selection does not fire it.
        typeCombo.addItem(LineType.NORMAL);
        typeCombo.addItem(LineType.THICK);
        typeCombo.setSelectedItem(lineType);
        typeCombo.addActionListener(new AngleLineTypeListener(this, typeCombo, lineTypeModel));

        chkRightAngle = (JCheckBox) engine.find("$rightAngle");
        final AngleType type = (AngleType) angleTypeModel.getValue();
        // The checkbox is ticked only when the stored angle type is RIGHT.
        chkRightAngle.setSelected(type == AngleType.RIGHT);
        chkRightAngle.addActionListener(new RightAngleListener(this));
        // Both listeners run on each click; this one only refreshes which fields are enabled.
        chkRightAngle.addActionListener(this);

        updateUI();
    }

    public void stateChanged(ChangeEvent e) {
        updateUI();
    }

    public void actionPerformed(ActionEvent e) {
        updateUI();
    }

    /**
     * Reads the four controls and derives enablement, e.g. simple ticked, arcs count 3, right
     * angle off enables arcsStep, its label and arcsCount; with count 1 only arcsCount stays
     * enabled; ticking right angle disables all three.
     */
    protected void updateUI() {
        boolean simple = panelSimple.getCheckbox().isSelected();
        boolean filled = panelFilled.getCheckbox().isSelected();
        // The cast expects the spinner to hold Integer values.
        boolean multipleArcs = (Integer) txtArcsCount.getValue() > 1;
        boolean rightAngle = chkRightAngle.isSelected();

        setContainerEnabled("simple", simple);
        setContainerEnabled("filled", filled);
        setEnabled("arcsStep", simple && multipleArcs && !rightAngle);
        setEnabled("$arcsStepLabel", simple && multipleArcs && !rightAngle);
        setEnabled("arcsCount", simple && !rightAngle);
    }
}
