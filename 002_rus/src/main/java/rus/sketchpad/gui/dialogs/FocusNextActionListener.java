/*
 * Moves keyboard focus forward from the current focus owner through the current keyboard focus
 * manager; the event source must be a JComponent, or the cast throws.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.FocusManager;
import javax.swing.JComponent;

/**
 * Переводит фокус на следующий компонент.
 */
final class FocusNextActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent actionevent)
	{
		JComponent component = (JComponent)actionevent.getSource();
		FocusManager.getCurrentKeyboardFocusManager().focusNextComponent();

	}
}
