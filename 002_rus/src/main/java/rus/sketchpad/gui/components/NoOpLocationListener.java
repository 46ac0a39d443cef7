/*
 * EditorLocationListener whose locationChanged returns at once with no effect. It keeps a
 * reference to the LabelEditorCallback it was made for.
 */
package rus.sketchpad.gui.components;

import inlineeditor.EditorLocationListener;

final class NoOpLocationListener implements EditorLocationListener {
    /**
     * Поле owner
     */
    final LabelEditorCallback owner;

    /**
     * Constructor for NoOpLocationListener.
     *
     * @param httpLabelEditorCallback LabelEditorCallback
     */
    NoOpLocationListener(LabelEditorCallback httpLabelEditorCallback) {
        owner = httpLabelEditorCallback;
    }

    /**
     * Method locationChanged.
     */
    public void locationChanged() {
    }
}
