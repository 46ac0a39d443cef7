/*
 * A toggle command whose updateUI, after the base refresh, shows it selected exactly when the
 * styled kit's input attributes, which apply to text typed next, carry superscript.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.StyleConstants;

import org.pietschy.command.CommandManager;

import rus.sketchpad.gui.components.editors.ToggleCommandAction;

public class SuperscriptToggleAction extends ToggleCommandAction
{
	final RichTextHelper helper;

	public SuperscriptToggleAction(RichTextHelper helper, CommandManager previous, String name)
	{
		super(helper, previous, name);
		this.helper = helper;
	}

	public void updateUI()
	{
		super.updateUI();
		setSelected(StyleConstants.isSuperscript(helper.getStyledKit().getInputAttributes()));
	}

}
