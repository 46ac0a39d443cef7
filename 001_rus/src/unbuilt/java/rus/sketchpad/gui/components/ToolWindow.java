/*
 * Small dialog for short mode. It rebuilds the chooser's layout with its own label and button, but
 * with the chooser's shared button model. It points its label at the chooser label's document, so
 * both show the same content. The pane's own original document is kept in oldDocument.
 */
package rus.sketchpad.gui.components;

import java.awt.Dimension;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.text.Document;

import rus.sketchpad.view.TextComponentHelper;

class ToolWindow extends JDialog
{
	final JEditorPaneEx label = new JEditorPaneEx();
	final JToggleButton btnCaptureFocus = new JToggleButton();

	private final WindowListener windowListener;

	final Document oldDocument;
	
	final ObjectChooserField chooser;
		
	public ToolWindow(ObjectChooserField chooser)
	{
		// The host's owner must be a JFrame, or the cast throws ClassCastException.
		super((JFrame) chooser.getHost().getOwner());
		
		this.chooser = chooser;
		
		windowListener = new WindowCloseListener(this);

		final JPanel contentPane = (JPanel)getContentPane();
		ObjectChooserField.initGUI(contentPane, chooser.captureFocusModel, 
			btnCaptureFocus, label);
		// linking up models, so only one button could be pressed and both
		// labels source document
		
		oldDocument = label.getDocument();
		label.setDocument(chooser.label.getDocument());
		
		// sync attributes
		TextComponentHelper.setNamesResolver(label, chooser.namesResolver);
		TextComponentHelper.setObjectFormatter(label, chooser.formatter);
			
		contentPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 12));
		
		addWindowListener(windowListener);
		setResizable(false);
		pack();
		Dimension ownerSize = getOwner().getSize();
		Dimension size = getSize();
		// Placed from the owner's size alone: a 1000x800 owner and a 150-pixel-wide dialog give
		// (700, 240).
		setLocation(ownerSize.width - 2 * size.width, 
			(int) (ownerSize.height * 0.3));		
	}
}
