/*
 * Pairs an AWT event with a pane in a Runnable, so the event can be dispatched to that pane later
 * by whatever code runs it.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.AWTEvent;

final class RichTextEventDispatcher implements Runnable
	{
		final AWTEvent event;
		final RichTextPane pane;

		RichTextEventDispatcher(RichTextPane jrichtextpane, AWTEvent awtevent)
		{
			pane = jrichtextpane;
			event = awtevent;
		}

		public void run()
		{
			pane.dispatchEvent(event);
		}
	}
