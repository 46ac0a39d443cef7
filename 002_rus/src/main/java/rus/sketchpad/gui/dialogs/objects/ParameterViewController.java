/*
 * Binds the widgets of a properties dialog, looked up by id through the inherited SwingEngine, to
 * value models of the inherited BeanModel. Most controls do not map one to one: the step-size
 * spinner edits the base-10 exponent of the stored step, the precision spinner shows the stored
 * digit count with its sign flipped, and the font family, size, bold and italic controls are
 * merged into one Font value. Each setup reads the model into the widgets first and only then adds
 * the listeners that write back, so filling the widgets does not write into the model. The two
 * static setup methods take the engine and model as arguments and keep no state of their own.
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

import rus.sketchpad.gui.components.ComponentItem;
import rus.sketchpad.gui.components.FontsListBox;
import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.InlineLabelEditor;
import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.gui.components.editors.richeditor.RichTextField;
import rus.sketchpad.helpers.binding.AbstractValueModel2;
import rus.sketchpad.helpers.binding.BeanModel;
import rus.sketchpad.helpers.binding.SpinnerModelAdapters;

public class ParameterViewController extends BaseComponentViewController {
    private RichTextField txtLabelText;

    public ParameterViewController(JComponent parentComponent) {
        super(parentComponent);
        // The next line dereferences this lookup, so the layout must contain a component with this
        // id.
        txtLabelText = (RichTextField) engine.find("parameterName");
        InlineLabelEditor.installBeautifier(txtLabelText.getOneLiner());

        // Шаг хранится как степень 10, в спиннере задаётся показатель степени
        ValueModel stepSize = model.getValueModel("stepSize");
        IntegerSpinner stepSizeSpinner = (IntegerSpinner) engine.find("$stepSize");
        // Converts the stored step to its exponent, for example 0.01 becomes log10 = -2. The int
        // cast truncates toward zero, so 0.05 (log10 about -1.30) shows -1. A stored 0 gives
        // negative infinity, which the cast turns into Integer.MIN_VALUE.
        stepSizeSpinner.setValue((int) Math.log10(((Number) stepSize.getValue()).doubleValue()));
        stepSizeSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Rebuilds the step from the exponent on every spinner change, for example -3
                // becomes 10^-3 = 0.001, stored as a Double.
                stepSize.setValue(Math.pow(10, ((Number) stepSizeSpinner.getValue()).intValue()));
            }
        });

        // Точность в спиннере задаётся с обратным знаком
        SpinnerModelAdapters.connect(
                new InverseValueModel(model.getValueModel("fractionDigits")),
                ((IntegerSpinner) engine.find("$precision")).getModel());
        // The style and unit setups reuse the same engine and model that this constructor bound.
        setupStyleTab(engine, model);
        setupMeasureUnits(engine, model);
    }

    /**
     * Adds thirteen entries to the combo box: five lengths, five areas, then percents, degrees and
     * radians. Each entry is built from a pair of localized strings. The combo box then selects
     * the entry for the model's current value and afterwards writes every new choice back to the
     * model.
     */
    public static void setupMeasureUnits(final SwingEngine engSwixmlEngine, final BeanModel model) {
        final ValueModel valueModel = model.getValueModel("measureUnits");
        final JComboBox bMeasureUnits = (JComboBox) engSwixmlEngine.find("$measureUnits");
        Localizer loc = engSwixmlEngine.getLocalizer();
        bMeasureUnits.addItem(new ComponentItem(loc.getString("text.units.mm-name"), loc.getString("text.units.mm")));
        bMeasureUnits.addItem(new ComponentItem(loc.getString("text.units.cm-name"), loc.getString("text.units.cm")));
        bMeasureUnits.addItem(new ComponentItem(loc.getString("text.units.dm-name"), loc.getString("text.units.dm")));
        bMeasureUnits.addItem(new ComponentItem(loc.getString("text.units.m-name"), loc.getString("text.units.m")));
        bMeasureUnits.addItem(new ComponentItem(loc.getString("text.units.km-name"), loc.getString("text.units.km")));

        bMeasureUnits.addItem(new ComponentItem(loc.getString("text.units.mm2-name"), loc.getString("text.units.mm2")));
        bMeasureUnits.addItem(new ComponentItem(loc.getString("text.units.cm2-name"), loc.getString("text.units.cm2")));
        bMeasureUnits.addItem(new ComponentItem(loc.getString("text.units.dm2-name"), loc.getString("text.units.dm2")));
        bMeasureUnits.addItem(new ComponentItem(loc.getString("text.units.m2-name"), loc.getString("text.units.m2")));
        bMeasureUnits.addItem(new ComponentItem(loc.getString("text.units.km2-name"), loc.getString("text.units.km2")));

        bMeasureUnits.addItem(new ComponentItem(loc.getString("text.units.percents-name"), loc.getString("text.units.percents")));
        bMeasureUnits.addItem(new ComponentItem(loc.getString("text.units.degree-name"), loc.getString("text.units.degree")));
        bMeasureUnits.addItem(new ComponentItem(loc.getString("text.units.rad-name"), loc.getString("text.units.rad")));


        // The item passed here carries only the model's current value, with an empty first string.
        // The listener is added after this call, so the initial selection is not written back.
        TextViewController.setSelectedItem(bMeasureUnits, new ComponentItem("", valueModel.getValue()));
        bMeasureUnits.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ComponentItem item = (ComponentItem) bMeasureUnits.getSelectedItem();
                valueModel.setValue(item.getValue());
            }
        });
    }

    /**
     * Fills the size list from FontsUtils.FONT_SIZES and sets all four controls from the model's
     * current style.font. After that, a change to any of the controls rebuilds the whole Font from
     * all four.
     */
    public static void setupStyleTab(final SwingEngine engSwixmlEngine, final BeanModel model) {
        final FontsListBox cbFontFamily = (FontsListBox) engSwixmlEngine.find("$font-family");
        final JComboBox cbFontSize = (JComboBox) engSwixmlEngine.find("$font-size");
        final JCheckBox bBold = (JCheckBox) engSwixmlEngine.find("$bold");
        final JCheckBox bItalic = (JCheckBox) engSwixmlEngine.find("$italic");
        for (int fs : FontsUtils.FONT_SIZES) {
            cbFontSize.addItem(fs);
        }
        final ValueModel vmFont = model.getValueModel("style.font");
        Font font = (Font) vmFont.getValue();
        cbFontFamily.setSelectedFont(font);
        // getSize() is boxed to an Integer, so it is matched against the Integer items added
        // above.
        cbFontSize.setSelectedItem(font.getSize());
        bBold.setSelected(font.isBold());
        bItalic.setSelected(font.isItalic());
        bItalic.setSelected(font.isItalic());

        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Font.TRUETYPE_FONT is 0, the same value as Font.PLAIN, so the flags start out
                // empty. Bold plus italic gives 1 | 2 = 3.
                int style = Font.TRUETYPE_FONT;
                if (bBold.isSelected()) {
                    style |= Font.BOLD;
                }
                if (bItalic.isSelected()) {
                    style |= Font.ITALIC;
                }
                // Calls the deriveFont(int, float) overload, so the int size widens to float. The
                // resulting Font replaces the model's entire style.font value.
                vmFont.setValue(cbFontFamily.getSelectedFont().deriveFont(style, ((Integer) cbFontSize.getSelectedItem()).intValue()));
            }
        };
        // A single listener instance is shared by all four controls, so every change recomputes
        // the font from the current state of all of them.
        cbFontFamily.addActionListener(listener);
        cbFontSize.addActionListener(listener);
        bBold.addActionListener(listener);
        bItalic.addActionListener(listener);
    }

    // Модель, читающая и записывающая значение родительской модели с обратным знаком
    public static class InverseValueModel extends AbstractValueModel2 {
        /**
         * The wrapped model; every read and write passes through this model with its sign flipped.
         */
        private final ValueModel parentModel;

        public InverseValueModel(ValueModel parentModel) {
            this.parentModel = parentModel;
        }

        /**
         * Keeps Integer and Long as their own types and turns any other Number into a negated
         * double. For example, 2 fraction digits reads as -2. A null value throws a
         * NullPointerException on the last branch.
         */
        public Object getValue() {
            Object val = parentModel.getValue();
            if (val instanceof Integer) {
                return -((Integer) val).intValue();
            } else if (val instanceof Long) {
                return -((Long) val).longValue();
            } else {
                return -((Number) val).doubleValue();
            }
        }


        /**
         * Applies the same negation in reverse, so a spinner value of -3 stores 3.
         */
        public void setValue(Object newValue) {
            if (newValue instanceof Integer) {
                parentModel.setValue(-((Integer) newValue).intValue());
            } else if (newValue instanceof Long) {
                parentModel.setValue(-((Long) newValue).longValue());
            } else {
                parentModel.setValue(-((Number) newValue).doubleValue());
            }
        }
    }


    @Override
    public int getDefaultTabIndex() {
        // Selects the tab at zero-based index 1 as this dialog's default.
        return 1;
    }

    @Override
    protected void setFontAndColorInRichText(Font font,Color color) {
        // Looks the field up through the engine instead of using txtLabelText, and does nothing if
        // it is absent, so this method does not depend on the constructor having already assigned
        // that field.
        RichTextField elm = (RichTextField) engine.find("parameterName");
        if (elm != null) {
            elm.setBaseFont(font);
            elm.setBaseForeground(color);
        }
    }

}
