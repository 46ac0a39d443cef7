/*
 * Callbacks an inline editor makes on creation, on submit with the value, on reset, and for each
 * key or mouse event.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public interface EditorEventCallback {
    void editorCreated(JComponent editor);

    void submitted(Object value);

    void resetted();

    IInlineEditorCallback.Result dispatchEvent(KeyEvent e);

    IInlineEditorCallback.Result dispatchEvent(MouseEvent e);
}
