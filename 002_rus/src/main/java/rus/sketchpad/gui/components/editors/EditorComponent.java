/*
 * Gives an editor's Swing component together with its key bindings map.
 */
package rus.sketchpad.gui.components.editors;

import javax.swing.JComponent;
import javax.swing.text.Keymap;

public interface EditorComponent {

    JComponent getComponent();

    Keymap getKeymap();

}
