/*
 * Builds the parameter-object dialog on top of the component dialog by binding SwingEngine
 * controls to BindingModel value models. The step size is edited as a power-of-ten exponent and
 * the precision as a negated digit count. setupMeasureUnits and setupStyleTab are static so other
 * controllers can bind the same widgets; ParameterTemplateViewController calls setupMeasureUnits.
 * Each listener-based binding loads the control from the model first and attaches its listener
 * afterwards.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.swixml.Localizer;
import org.swixml.SwingEngine;

import rus.sketchpad.gui.components.FontsListBox;
import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.gui.components.NamedValueItem;
import rus.sketchpad.gui.components.RichTextBeautifier;
import rus.sketchpad.gui.components.editors.richeditor.RichTextField;
import rus.sketchpad.helpers.binding.AbstractValueConverter;
import rus.sketchpad.helpers.binding.BindingModel;
import rus.sketchpad.helpers.binding.ModelConnector;

public class ParameterViewController extends BaseComponentViewController {

    private RichTextField txtLabelText;

    public ParameterViewController(JComponent rootComponent) {
        super(rootComponent);

        txtLabelText = (RichTextField)engine.find("parameterName");
        RichTextBeautifier.installBeautifier(txtLabelText.getOneLiner());


        final ValueModel valueModel = model.getValueModel("stepSize");
        final IntegerSpinner spinner = (IntegerSpinner)engine.find("$stepSize");
        // The model stores the step itself and the spinner shows its decimal exponent: a step of
        // 0.01 gives log10 = -2. The cast truncates toward zero, so a step of 0.05 (log10 about
        // -1.30) shows as -1.
        spinner.setValue((int)Math.log10(((Number)valueModel.getValue()).doubleValue()));
        // The listener is added after the initial setValue, so loading the exponent does not write
        // a rounded step back. A later change to -1 stores 0.1.
        spinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int value = spinner.value();
                valueModel.setValue(Math.pow(10, value));
            }
        });

        //--- Точность (кол-во знаков после запятой) не соответствует
        //--- количеству знаков после точки.
        IntegerSpinner cmbStepSizeExponent = (IntegerSpinner)engine.find("$precision");
        ValueModel fractionDigitsModel = model.getValueModel("fractionDigits");
        // InverseValueModel negates in both directions: 3 fraction digits appear as -3, and a
        // spinner value of -1 stores 1.
        fractionDigitsModel = new InverseValueModel(fractionDigitsModel);
        ModelConnector.connect(fractionDigitsModel, cmbStepSizeExponent.getModel());

        setupStyleTab(engine, model);
        setupMeasureUnits(engine, model);
    }


    /**
     * Appends thirteen localized units to the "$measureUnits" combo, each pairing a display name
     * with a unit string. It then selects the model's current unit and writes the chosen item's
     * value to "measureUnits" on each action. Calling it twice on the same engine lists every unit
     * twice.
     */
    public static void setupMeasureUnits(SwingEngine engine, BindingModel model) {
        final ValueModel valueModel = model.getValueModel("measureUnits");
        final JComboBox box = (JComboBox)engine.find("$measureUnits");

        Localizer localizer = engine.getLocalizer();

        box.addItem(new NamedValueItem(localizer.getString("text.units.mm-name"), localizer.getString("text.units.mm")));
        box.addItem(new NamedValueItem(localizer.getString("text.units.cm-name"), localizer.getString("text.units.cm")));
        box.addItem(new NamedValueItem(localizer.getString("text.units.dm-name"), localizer.getString("text.units.dm")));
        box.addItem(new NamedValueItem(localizer.getString("text.units.m-name"), localizer.getString("text.units.m")));
        box.addItem(new NamedValueItem(localizer.getString("text.units.km-name"), localizer.getString("text.units.km")));
        box.addItem(new NamedValueItem(localizer.getString("text.units.mm2-name"), localizer.getString("text.units.mm2")));
        box.addItem(new NamedValueItem(localizer.getString("text.units.cm2-name"), localizer.getString("text.units.cm2")));
        box.addItem(new NamedValueItem(localizer.getString("text.units.dm2-name"), localizer.getString("text.units.dm2")));
        box.addItem(new NamedValueItem(localizer.getString("text.units.m2-name"), localizer.getString("text.units.m2")));
        box.addItem(new NamedValueItem(localizer.getString("text.units.km2-name"), localizer.getString("text.units.km2")));
        box.addItem(new NamedValueItem(localizer.getString("text.units.percents-name"), localizer.getString("text.units.percents")));
        box.addItem(new NamedValueItem(localizer.getString("text.units.degree-name"), localizer.getString("text.units.degree")));
        box.addItem(new NamedValueItem(localizer.getString("text.units.rad-name"), localizer.getString("text.units.rad")));


        // The probe item carries only the model's value. The action listener is attached after
        // this call, so the initial selection is not written back.
        TextViewController.setSelectedItem(box, new NamedValueItem("", valueModel.getValue()));

        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                valueModel.setValue(((NamedValueItem)box.getSelectedItem()).getValue());
            }
        });

    }

    /**
     * Binds the family list, the size combo and the bold and italic checkboxes to the Font in
     * "style.font". The controls are loaded from the font before the shared listener is attached,
     * and an action on any of them rebuilds the whole font.
     */
    public static void setupStyleTab(SwingEngine engine, BindingModel model) {
        final FontsListBox fontFamily = (FontsListBox)engine.find("$font-family");
        final JComboBox fontSize = (JComboBox)engine.find("$font-size");
        final JCheckBox bold = (JCheckBox)engine.find("$bold");
        final JCheckBox italic = (JCheckBox)engine.find("$italic");

        int[] fontSizes = FontsUtils.FONT_SIZES;
        for(int i : fontSizes) {
            // Autoboxing adds the sizes as Integer objects, which the listener later casts back to
            // Integer.
            fontSize.addItem(i);
        }

        final ValueModel valueModel = model.getValueModel("style.font");

        //--- Инициализируем контролы из модели
        final Font value = (Font)valueModel.getValue();

        fontFamily.setSelectedFont(value);
        fontSize.setSelectedItem(value.getSize());
        bold.setSelected(value.isBold());
        italic.setSelected(value.isItalic());
        italic.setSelected(value.isItalic());

        final ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final Font fontModel = fontFamily.getSelectedFont();
                // PLAIN is 0, so only the checked flags count: bold plus italic at size 14 gives
                // deriveFont(3, 14f), with the Integer size unboxed and widened to float.
                valueModel.setValue(fontModel.deriveFont(
                        Font.PLAIN
                        | (italic.isSelected() ? Font.ITALIC : Font.PLAIN)
                        | (bold.isSelected() ? Font.BOLD : Font.PLAIN),
                        (Integer)fontSize.getSelectedItem()));
            }
        };
        fontFamily.addActionListener(listener);
        fontSize.addActionListener(listener);
        bold.addActionListener(listener);
        italic.addActionListener(listener);
    }

    @Override
    public int getDefaultTabIndex() {
        // Index 1 is the second tab, counting from zero.
        return 1;
    }

    @Override
    protected void setFontAndColorInRichText(Font font, Color color) {
        final RichTextField richTextField = (RichTextField)engine.find("parameterName");
        if(richTextField != null) {
            richTextField.setBaseFont(font);
            richTextField.setBaseForeground(color);
        }
    }

    /**
     * Shows a numeric model with its sign flipped while keeping the boxed type: Integer stays
     * Integer, Long stays Long, and any other Number becomes a negated Double.
     */
    public static class InverseValueModel extends AbstractValueConverter {

        private final ValueModel parentModel;

        public InverseValueModel(ValueModel parentModel) {
            this.parentModel = parentModel;
        }

        /**
         * Reading 5 returns -5, and reading a Float 2.5 returns the Double -2.5. A null stored
         * value fails in the last branch.
         */
        public Object getValue() {
            Object value = parentModel.getValue();
            if(value instanceof Integer) {
                return -(Integer)value;
            }
            else if(value instanceof Long) {
                return -(Long)value;
            }
            else {
                return -((Number)value).doubleValue();
            }
        }

        /**
         * Writing the Integer -2 stores the Integer 2; writing a Short or a Double stores a
         * negated Double.
         */
        public void setValue(Object newValue) {
            if(newValue instanceof Integer) {
                Integer value = (Integer) newValue;
                parentModel.setValue(-value.intValue());
            }
            else if(newValue instanceof Long) {
                Long value = (Long) newValue;
                parentModel.setValue(-value);
            }
            else {
                parentModel.setValue(-((Number)newValue).doubleValue());
            }
        }
    }
}
