/*
 * Ignores inserts and removals. On an attribute change it sets the pane's repaintInProgress flag
 * and queues an InputAttributesRefresher on the event thread, unless ONLY_SAFE_UPDATES is true.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class RichTextDocumentListener implements DocumentListener
	{
		final RichTextPane pane;

		RichTextDocumentListener(RichTextPane pane)
		{
			this.pane = pane;
		}

		public void insertUpdate(DocumentEvent documentEvent)
		{
		}

		public void removeUpdate(DocumentEvent documentEvent)
		{
		}

		public void changedUpdate(DocumentEvent documentEvent)
		{
			// The property must hold a Boolean; a missing value throws NullPointerException on
			// unboxing.
			if (true == (Boolean) documentEvent.getDocument().getProperty(RichTextPane.ONLY_SAFE_UPDATES))
			{
				return;
			}
			pane.repaintInProgress = true;
			SwingUtilities.invokeLater(new InputAttributesRefresher(this));
		}
	}
