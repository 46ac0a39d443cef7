/*
 * Adds no behaviour; the constructor only hands the root component to the superclass.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JComponent;

public class FunctionTemplateViewController extends ComponentTemplateViewController
{
	public FunctionTemplateViewController(final JComponent root)
	{
		super(root);
	}
}
