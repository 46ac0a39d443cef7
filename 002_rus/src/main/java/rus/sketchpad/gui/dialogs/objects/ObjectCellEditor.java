/*
 * Shows and edits canvas object references in table cells through one ObjectChooserField per
 * instance. The editor and renderer paths both load the cell value into the chooser and size it to
 * the cell rectangle. The editor path then restarts the chooser's capture so an object can be
 * picked, while the renderer path releases capture and only paints. The committed value is the
 * chooser's selected object, limited by the ObjectFilter and shown through the formatter given to
 * the constructor.
 */
package rus.sketchpad.gui.dialogs.objects;

import app.objectfilter.ObjectFilter;
import app.objectfilter.TypeFilter;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import rus.sketchpad.gui.components.ObjectChooserField;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import formatting.ObjectFormatter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;

class ObjectCellEditor extends AbstractCellEditor implements ChangeListener,
        TableCellEditor, TableCellRenderer {

    /**
     * A single chooser per instance means one instance should not serve as both editor and
     * renderer of the same column, since rendering releases its capture.
     */
    private final ObjectChooserField objectChooser = new ObjectChooserField();

    /**
     * Set to true after the editor path has started capture and reset by prepare and by rendering.
     */
    private transient boolean inWork = false;

    /**
     * Falls back to accepting ScalarFunction1 objects with no names resolver.
     */
    private ObjectCellEditor() {
        this(new TypeFilter(ScalarFunction1.class), null);
    }

    /**
     * Chooser changes do not stop editing here, unlike IntervalCellEditor, so a pick is committed
     * only when the table ends editing.
     */
    public void stateChanged(ChangeEvent e) {
    }

    private ObjectCellEditor(ObjectFilter objectFilter, NamesResolver namesResolver) {
        objectChooser.setObjectFilter(objectFilter);
        objectChooser.setNamesResolver(namesResolver);
        objectChooser.addChangeListener(this);
    }

    /**
     * The chooser shows the chosen object through the formatter.
     */
    ObjectCellEditor(ObjectFilter objectFilter, NamesResolver namesResolver, ObjectFormatter formatter) {
        this(objectFilter, namesResolver);
        objectChooser.setObjectFormatter(formatter);
    }

    public Object getCellEditorValue() {
        return objectChooser.getSelectedObject();
    }

    private void prepare(JTable table, Object value,
                         int row, int column) {
        // Each setup starts from the not-working state before the chooser is reloaded.
        inWork = false;
        Rectangle rc = table.getCellRect(row, column, false);
        objectChooser.setSelectedObject((ICanvasObject) value);
        objectChooser.setSize(rc.getSize());
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {
        prepare(table, value, row, column);
        // Releasing first keeps the release and start calls paired when editing reopens while an
        // earlier capture is still active.
        objectChooser.releaseCapture();
        objectChooser.startCapture();
        inWork = true;
        objectChooser.setBackground(table.getSelectionBackground());
        return objectChooser;
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        prepare(table, value, row, column);
        // Rendering must not leave capture on, as the chooser is repainted for many cells.
        objectChooser.releaseCapture();
        inWork = false;

        // Focused cells get the selection background too, not only selected ones.
        if (isSelected || hasFocus) {
            objectChooser.setBackground(table.getSelectionBackground());
        } else {
            objectChooser.setBackground(table.getBackground());
        }
        return objectChooser;
    }

    public ObjectChooserField getObjectChooser() {
        return objectChooser;
    }
}
