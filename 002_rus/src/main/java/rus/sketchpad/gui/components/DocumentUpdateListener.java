package rus.sketchpad.gui.components;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * All three document events run the same update, so inserts, removals and attribute changes are
 * handled alike.
 */
final class DocumentUpdateListener implements DocumentListener {
    /**
     * Поле update
     */
    final Runnable update;

    /**
     * Поле owner
     */
    final LabelEditorCallback owner;

    /**
     * Constructor for DocumentUpdateListener.
     *
     * @param httpLabelEditorCallback LabelEditorCallback
     * @param refreshModel            runnable
     */
    DocumentUpdateListener(LabelEditorCallback httpLabelEditorCallback, Runnable refreshModel) {
        owner = httpLabelEditorCallback;
        update = refreshModel;
    }

    /**
     * Method insertUpdate.
     *
     * @param documentEvent DocumentEvent
     */
    public void insertUpdate(DocumentEvent documentEvent) {
        update.run();
    }

    /**
     * Method removeUpdate.
     *
     * @param documentEvent DocumentEvent
     */
    public void removeUpdate(DocumentEvent documentEvent) {
        update.run();
    }

    /**
     * Method changedUpdate.
     *
     * @param documentEvent DocumentEvent
     */
    public void changedUpdate(DocumentEvent documentEvent) {
        // Attribute-only changes also trigger the update.
        update.run();
    }
}
