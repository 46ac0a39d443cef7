/*
 * Panel that passes its show and hide events to a LazyBindingListener, which can read the
 * package-private binder field.
 */
package rus.sketchpad.gui.components;

import java.awt.event.ComponentListener;

import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LazilyBoundPanel extends JPanel
{
	static final Log log = LogFactory.getLog(LazilyBoundPanel.class);

	LazyBinder binder = null;

	private final ComponentListener showHideListener;
	
	public LazilyBoundPanel()
	{
    	showHideListener = new LazyBindingListener(this);
    	addComponentListener(showHideListener);
	}
	
	public void setPanelBinder(LazyBinder binder)
	{
		this.binder = binder;
		// A panel that is already visible gets no new shown event, so the listener is called
		// directly, with a null event.
		if (isVisible())
		{
			showHideListener.componentShown(null);
		}
	}
}
