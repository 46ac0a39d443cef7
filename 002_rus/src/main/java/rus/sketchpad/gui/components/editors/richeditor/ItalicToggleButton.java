package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.MutableAttributeSet;

import org.pietschy.command.CommandManager;

import rus.sketchpad.gui.components.editors.ToggleCommandAction;

/**
 * An italic toggle whose selected state mirrors the editor kit's input attributes, the style the
 * next typed character gets, read through the helper's isItalic.
 */
public class ItalicToggleButton extends ToggleCommandAction {

    final RichTextHelper owner;

    public ItalicToggleButton(RichTextHelper helper, CommandManager wrapped, String id) {
        super(helper, wrapped, id);
        owner = helper;
    }

    public void updateUI() {
        super.updateUI();
        MutableAttributeSet inputAttrs =
                owner.getStyledKit().getInputAttributes();
        setSelected(owner.isItalic(inputAttrs));
    }
}
