/*
 * When the RichTextField gains focus, routes gatherer input to it with its objectFilter unless it
 * already holds the capture, so repeated focus gains do not capture twice.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FieldFocusListener implements FocusListener
	{
		final RichTextField field;

		FieldFocusListener(RichTextField richTextField)
		{
			field = richTextField;
		}

		public void focusGained(FocusEvent focusEvent)
		{
			if (!field.isGathererCaptured(field))
			{
				field.captureGathererInput(field, field.objectFilter);
			}
		}

		public void focusLost(FocusEvent focusevent)
		{
			if (field.isGathererCaptured(field))
			{
			}
		}
	}
