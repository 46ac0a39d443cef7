/*
 * A bold toggle whose selected state mirrors the editor kit's input attributes, the style the next
 * typed character gets, read through the helper's isBold.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.MutableAttributeSet;

import org.pietschy.command.CommandManager;

import rus.sketchpad.gui.components.editors.ToggleCommandAction;

public class BoldToggleButton extends ToggleCommandAction {

    final RichTextHelper owner;

    public BoldToggleButton(RichTextHelper helper, CommandManager wrapped, String id) {
        super(helper, wrapped, id);
        this.owner = helper;
    }

    public void updateUI() {
        super.updateUI();
        MutableAttributeSet inputAttrs =
                owner.getStyledKit().getInputAttributes();
        setSelected(owner.isBold(inputAttrs));
    }
}
