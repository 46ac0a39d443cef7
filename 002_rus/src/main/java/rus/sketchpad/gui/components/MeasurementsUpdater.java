/*
 * Runnable that copies a rich-text editor's current content into the owner's measurementsPane,
 * along with the editor's names resolver and object formatter. It then tells the owner's location
 * listener that the location changed.
 */
package rus.sketchpad.gui.components;

import javax.swing.JComponent;

import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.view.HtmlUtils;

final class MeasurementsUpdater implements Runnable {

    final LabelEditorCallback owner;

    /**
     * Constructor for MeasurementsUpdater.
     *
     * @param httpLabelEditorCallback LabelEditorCallback
     * @param httpEditor              JComponent
     */
    MeasurementsUpdater(LabelEditorCallback httpLabelEditorCallback, JComponent httpEditor) {
        owner = httpLabelEditorCallback;
        editor = httpEditor;

    }

    /**
     * Method run.
     */
    public void run() {

        // The editor is held as a JComponent but must be a RichTextPane when this runs, or the
        // cast fails.
        owner.measurementsPane.setText(((RichTextPane) editor).getText());
        HtmlUtils.setNamesResolver(owner.measurementsPane, HtmlUtils.getNamesResolver(editor));
        HtmlUtils.setObjectFormatter(owner.measurementsPane, HtmlUtils.getObjectFormatter(editor));
        owner.locationListener.locationChanged();
    }

    /**
     * Поле editor
     */
    final JComponent editor; // JComponent

}
