package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JComboBox;

import org.alnetec.n_2;

import rus.sketchpad.gui.components.ComponentItem;

/**
 * Combo box helpers of the text and measurement dialogs.
 */
public final class TextViewController {
    /** Most fraction digits offered for a measured number. */
    private static final int MAX_FRACTION_DIGITS = 5;

    private TextViewController() {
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
    public static void fillPrecisionList(JComboBox combo, n_2 localizer) {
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
