package rus.sketchpad.gui.components.editors.richeditor;

/**
 * Answers of an inline editor's callback to the key and mouse events it is handed (see
 * EditorEventCallback).
 */
public interface IInlineEditorCallback {

    enum Result {
        /** Commit the edited value and close the editor. */
        SUBMIT,
        /** Drop the edit and close the editor. */
        RESET,
        /** Keep editing. */
        IGNORE
    }
}
