package rus.sketchpad.gui.components.editors.simpleeditor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import rus.sketchpad.gui.SwingFormUtils;

/**
 * {@link javax.swing.text.JTextComponent}-specific paste action. 
 *
 */
public class DefaultEditorKitActions$PasteAction
	extends DefaultEditorKitActions$SimpleEditorAction {
    
	public DefaultEditorKitActions$PasteAction(DefaultEditorActionSet actions,
			JTextComponent owner, boolean showLabel) {

    	// No caret listener is registered. The enabled state depends on the clipboard and is
    	// recomputed on every isEnabled call.
    	super(actions, owner, "gui.text-editor-actions.paste", 
    			"/rus/sketchpad/gui/icons/button-paste.gif",
				showLabel, false);
    }
    
	/**
	 * Inserts the clipboard text at the caret. Any selected text is kept, not replaced. If the
	 * clipboard holds no string, the exception is logged and the text is unchanged.
	 */
	public void actionPerformed(ActionEvent e) {
        
    	Clipboard clipboard = SwingFormUtils.getClipboard();
       	Transferable contents = clipboard.getContents(comp);
       	
       	try {
	       	String valueText = (String)contents.getTransferData(
	       			DataFlavor.stringFlavor);

        	int caretPosition = comp.getCaretPosition();        
        	final int textLen = comp.getText().length();        
        	String firstPart = comp.getText(
        			0, caretPosition);
        	String lastPart = comp.getText(
        			caretPosition, textLen - caretPosition);
        
        	String newText = firstPart + valueText + lastPart;
        	comp.setText(newText);
        	// The caret lands after the pasted text. For example, caret 3 plus pasted "abc" gives
        	// 6.
        	comp.setCaretPosition(firstPart.length() + 
        			valueText.length());
    
    	} catch(Exception ex) {
    		
    		DefaultEditorActionSet.log.error("Something went wrong " +
    				"while working with the clipboard.",
    				ex);
    	}
    }
    
    /**
     * Enabled only for an editable, enabled component whose clipboard currently offers string
     * data.
     */
    @Override
    public boolean isEnabled() {

    	boolean result;
    	
		result = comp.isEditable() && comp.isEnabled();

    	if(result) {
           	Clipboard clipboard = SwingFormUtils.getClipboard();
           	Transferable contents = clipboard.getContents(this);
    		result = contents != null &&
    				contents.isDataFlavorSupported(
        				DataFlavor.stringFlavor);
    	}
    	
    	return result;
    }
}
