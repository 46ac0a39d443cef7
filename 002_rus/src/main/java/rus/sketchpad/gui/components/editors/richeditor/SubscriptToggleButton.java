/*
 * A subscript toggle whose selected state mirrors whether the editor kit's input attributes, the
 * style for the next typed character, mark subscript.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.StyleConstants;

import org.pietschy.command.CommandManager;

import rus.sketchpad.gui.components.editors.ToggleCommandAction;

public class SubscriptToggleButton extends ToggleCommandAction {

    final RichTextHelper owner;

    public SubscriptToggleButton(RichTextHelper helper, CommandManager wrapped, String id) {
        super(helper, wrapped, id);
        owner = helper;
    }

    public void updateUI() {
        super.updateUI();
        setSelected(StyleConstants.isSubscript(owner.getStyledKit().getInputAttributes()));
    }
}
