/*
 * Forwards every key event (typed, pressed and released alike) to the inline editor's
 * editorCallback.dispatchEvent and passes what that returns to processResult, so the editor
 * decides how each keystroke is handled.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ExpressionInlineKeyForwarder
	implements KeyListener
{
	final ExpressionInlineEditor2 editor;

ExpressionInlineKeyForwarder(ExpressionInlineEditor2 expressioninlineeditor)
{
	super();
	editor = expressioninlineeditor;
}

public void keyTyped(KeyEvent keyevent)
{
	editor.processResult(editor.editorCallback.dispatchEvent(keyevent));
}

public void keyPressed(KeyEvent keyevent)
{
	editor.processResult(editor.editorCallback.dispatchEvent(keyevent));
}

public void keyReleased(KeyEvent keyevent)
{
	editor.processResult(editor.editorCallback.dispatchEvent(keyevent));
}
}
