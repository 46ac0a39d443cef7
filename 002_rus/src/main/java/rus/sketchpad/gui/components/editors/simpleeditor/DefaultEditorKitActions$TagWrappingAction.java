package rus.sketchpad.gui.components.editors.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Action that wraps the selected text with html-formatting tags,
 * or inserts an empty tag pair at the caret if nothing is selected.
 *
 */
public abstract class DefaultEditorKitActions$TagWrappingAction
	extends DefaultEditorKitActions$SimpleEditorAction {
    
    protected String wrapWithTag;

	public DefaultEditorKitActions$TagWrappingAction(
			DefaultEditorActionSet actions,
			JTextComponent owner, 
    		String wrapWithTag,
    		String labelKey,
    		String iconName,
    		boolean showLabel) {

		// Tag-wrapping actions never register a caret listener.
		super(actions, owner, labelKey, iconName, showLabel, false);
        
        this.wrapWithTag = wrapWithTag;
    }
    
    /**
     * With no selection, an empty tag pair is inserted at the caret. Otherwise the selection is
     * enclosed. The whole text is rebuilt in both cases.
     */
    public void actionPerformed(ActionEvent event) {
        
    	try {
    	
		    if(null == comp.getSelectedText()) {
		        
		    	int caretPosition = comp.getCaretPosition();        
		        final int textLen = comp.getText().length();        
		        String firstPart = comp.getText(
		        		0, caretPosition);
		        String lastPart = comp.getText(
		        		caretPosition, textLen - caretPosition);
		        String newText = 
		        	firstPart +
		        	"<" + 
		        	wrapWithTag + 
		        	"></" + 
		        	wrapWithTag + 
		        	">" +
		        	lastPart;
		        comp.setText(newText);
		        // Adding 2 for "<" and ">" puts the caret between the tags. For example, tag "b"
		        // at caret 5 gives caret 8, right after "<b>".
		        comp.setCaretPosition(firstPart.length() +
		        		wrapWithTag.length() +
		        		2);
		        comp.requestFocusInWindow();
		    
		    } else {
		        
		    	int selectionStart = comp.getSelectionStart();
		    	int selectionEnd = comp.getSelectionEnd();
		    	final int textLen = comp.getText().length();
		    	
		    	String firstPart = comp.getText(
		    			0, selectionStart);
		    	String selection = comp.getText(
		    			selectionStart, selectionEnd - selectionStart);
		    	String lastPart = comp.getText(
		    			selectionEnd, textLen - selectionEnd);
		    	
		        String newText = 
		        	firstPart + 
		        	"<" + 
		        	wrapWithTag + 
		        	">" + 
		        	selection + 
		        	"</" + 
		        	wrapWithTag +
		        	">" + 
		        	lastPart;
		        
		        comp.setText(newText);
		        // The opening tag adds length+2 and the closing tag adds length+3, so the caret
		        // ends after the closing tag. For example, "b" around "xy" at 4 gives 4+2+5+2=13.
		        comp.setCaretPosition(
		        		firstPart.length() +
 		        		2 * wrapWithTag.length() +
 		        		2 + 3 +
  		        		selection.length());
		        comp.requestFocusInWindow();
		    }
	        
    	} catch(BadLocationException e) {
    		
    		DefaultEditorActionSet.log.error("If you can see this " +
    				"and your editor fails, " +
    				"blame Alex for this fault.", e);
    	}
    }
}
