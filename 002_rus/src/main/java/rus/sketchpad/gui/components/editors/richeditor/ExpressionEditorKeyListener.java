/*
 * Sends every typed, pressed and released key in the expression inline editor to its callback,
 * then passes the returned Result to the editor's processResult.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ExpressionEditorKeyListener implements KeyListener {
   final ExpressionInlineEditor owner;

    ExpressionEditorKeyListener(ExpressionInlineEditor owner) {
        this.owner = owner;
    }

    public void keyTyped(KeyEvent e) {
        owner.processResult(owner.editorCallback.dispatchEvent(e));
    }

    public void keyPressed(KeyEvent e) {
        owner.processResult(owner.editorCallback.dispatchEvent(e));
    }

    public void keyReleased(KeyEvent e) {
        owner.processResult(owner.editorCallback.dispatchEvent(e));
    }
}
