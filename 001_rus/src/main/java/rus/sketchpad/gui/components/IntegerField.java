package rus.sketchpad.gui.components;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.binding.ComponentBinder;

/**
 * Integer input through a copy of the binding formatter; right alignment lines digits up by place
 * value.
 */
public class IntegerField extends JFormattedTextField
{
	private static final Log log = LogFactory.getLog(IntegerField.class);

	public IntegerField()
	{
		super(ComponentBinder.copyFormatter(ComponentBinder.INTEGER_FORMATTER));
		setHorizontalAlignment(JTextField.RIGHT);
	}
}
