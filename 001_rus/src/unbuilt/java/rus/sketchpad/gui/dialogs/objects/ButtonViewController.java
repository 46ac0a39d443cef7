/*
 * Button-object dialog controller that opens on tab 1 when no tab is remembered for the object. It
 * applies a given font and color as the base style of the optional `actionName` rich text field.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

import rus.sketchpad.gui.components.editors.richeditor.RichTextField;

public class ButtonViewController extends BaseComponentViewController {
    public ButtonViewController(JComponent uiRoot) {
        super(uiRoot);
    }

    public int getDefaultTabIndex () {
        return 1;
    }

    protected void setFontAndColorInRichText(Font font, Color color) {
        RichTextField field = (RichTextField) engine.getComponent("actionName");
        if (field != null) {
            field.setBaseFont(font);
            field.setBaseForeground(color);
        }

    }
}
