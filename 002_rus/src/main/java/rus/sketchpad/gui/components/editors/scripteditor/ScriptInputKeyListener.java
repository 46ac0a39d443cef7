package rus.sketchpad.gui.components.editors.scripteditor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Ctrl+Enter in the console's input area runs the typed script; the input is cleared when it ran
 * without error.
 */
final class ScriptInputKeyListener extends KeyAdapter {
	final JSConsole console;

	ScriptInputKeyListener(JSConsole console) {
		this.console = console;
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isControlDown()) {
			e.consume();
			if (console.executeScript(console.inputArea.getText())) {
				console.inputArea.setText("");
			}
		}
	}
}
