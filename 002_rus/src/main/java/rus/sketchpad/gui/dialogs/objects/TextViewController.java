package rus.sketchpad.gui.dialogs.objects;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jgoodies.binding.value.ValueModel;

import org.swixml.Localizer;

import rus.sketchpad.gui.components.ComponentItem;
import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;

/**
 * The text dialog: the font and component tabs as in the input field dialog; a calculation (a
 * text with an expression glue) gets its formula in the calculator, any other text hides it. Also
 * the combo box helpers of the text and measurement dialogs.
 */
public class TextViewController extends BaseComponentViewController {
    /** Most fraction digits offered for a measured number. */
    private static final int MAX_FRACTION_DIGITS = 5;

    public TextViewController(JComponent view) {
        super(view);
        ParameterViewController.setupStyleTab(engine, model);
        final CalculatorPanel calculator = (CalculatorPanel) engine.find("$calculator");
        if (!(getCanvasObject().getGlue() instanceof ExpressionGlue)) {
            calculator.setVisible(false);
            return;
        }
        final ValueModel scriptModel = model.getValueModel("glue.scriptletSource");
        calculator.setSource((ScriptSource) scriptModel.getValue());
        calculator.flushUndo();
        // Each edit that parses becomes the calculation's formula.
        calculator.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (calculator.isExpressionParsed() || calculator.isJsSet())
                    scriptModel.setValue(calculator.getSource());
            }
        });
    }

    /**
     * The text's font and colour are the component's own; there is no rich text field to set.
     */
    @Override
    protected void setFontAndColorInRichText(Font font, Color color) {
    }

    /**
     * Selects the entry with the item's value; a value that is not listed is added (named by the
     * value) and selected.
     */
    public static void setSelectedItem(JComboBox combo, ComponentItem item) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (item.equals(combo.getItemAt(i))) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        if (item.getValue() != null) {
            ComponentItem added = new ComponentItem(String.valueOf(item.getValue()), item.getValue());
            combo.addItem(added);
            combo.setSelectedItem(added);
        }
    }

    /**
     * Lists the number formats from 0 to {@link #MAX_FRACTION_DIGITS} fraction digits, named by the
     * texts "text.dialog.precision.&lt;digits&gt;"; negative numbers get a typographic minus.
     */
    public static void fillPrecisionList(JComboBox combo, Localizer localizer) {
        StringBuilder pattern = new StringBuilder("0");
        for (int digits = 0; digits <= MAX_FRACTION_DIGITS; digits++) {
            if (digits == 1) {
                pattern.append('.');
            }
            if (digits > 0) {
                pattern.append('0');
            }
            combo.addItem(new ComponentItem(localizer.getString("text.dialog.precision." + digits),
                    "{0,number," + pattern + ";'&ndash;'" + pattern + "}"));
        }
    }
}
