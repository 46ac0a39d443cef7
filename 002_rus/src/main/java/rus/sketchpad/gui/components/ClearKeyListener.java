/*
 * Clears the ObjectChooserField's selection when Delete is pressed; every other key is ignored.
 */
package rus.sketchpad.gui.components;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ClearKeyListener extends KeyAdapter {
	final ObjectChooserField field;

	ClearKeyListener(ObjectChooserField field) {
		this.field = field;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_DELETE) {
			field.setSelectedObject(null);
		}
	}
}
