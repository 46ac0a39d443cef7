/*
 * Button properties controller that opens on the second tab when no tab is remembered and styles
 * its "actionName" field.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

import rus.sketchpad.gui.components.editors.richeditor.RichTextField;

public class ButtonViewController extends BaseComponentViewController {

    public ButtonViewController(JComponent root) {
        super(root);
    }

    @Override
    public int getDefaultTabIndex() {
        return 1;
    }

    @Override
    protected void setFontAndColorInRichText(Font font, Color color) {
        RichTextField button = (RichTextField) engine.find("actionName");
        // Skipped when the form has no "actionName" field; both values become the field's base
        // style.
        if (button != null) {
            button.setBaseFont(font);
            button.setBaseForeground(color);
        }
    }

}
