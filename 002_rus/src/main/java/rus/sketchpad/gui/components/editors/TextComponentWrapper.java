/*
 * Adapts a JTextComponent to EditorComponent. getKeymap asks the component on every call, so
 * callers get any keymap set on it later.
 */
package rus.sketchpad.gui.components.editors;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

public class TextComponentWrapper implements EditorComponent{
    private final JTextComponent component;


    public TextComponentWrapper(JTextComponent component) {
        this.component = component;
    }

    public JComponent getComponent() {
        return component;
    }

    public Keymap getKeymap() {
        return component.getKeymap();
    }
}
