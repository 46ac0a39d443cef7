package rus.sketchpad.gui.dialogs.objects;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a table cell's text with the given horizontal alignment (a SwingConstants value).
 */
final class StringCellRenderer extends DefaultTableCellRenderer {
    StringCellRenderer(int alignment) {
        setHorizontalAlignment(alignment);
    }
}
