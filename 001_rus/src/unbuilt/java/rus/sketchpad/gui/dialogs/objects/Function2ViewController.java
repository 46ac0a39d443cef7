/*
 * Extends the function view controller: it gives the two variable-name fields, indexed 0 and 1,
 * the variable-name formatter factory, and hands the calculator tab setup to the superclass
 * unchanged.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

import rus.sketchpad.model.impl.decorative.components.functions.FunctionComponent;

public class Function2ViewController extends FunctionViewController
{
	public Function2ViewController(final JComponent root)
	{
		super(root);

		for (int i = 0; i < 2; ++i)
		{
			((JFormattedTextField) engine.find("variableName[" + i + "]")).setFormatterFactory(VARIABLE_NAME_FORMATTER_FACTORY);
		}
	}

	@Override
	protected void setupCalculatorTab(FunctionComponent fc)
	{
		super.setupCalculatorTab(fc);
	}

}
