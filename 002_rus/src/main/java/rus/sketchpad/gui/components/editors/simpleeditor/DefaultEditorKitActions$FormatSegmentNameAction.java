package rus.sketchpad.gui.components.editors.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * {@link javax.swing.text.JTextComponent}-specific formatting action.<br>
 * Turns 
 * <tt>This is just a field name</tt> 
 * into 
 * <tt>&lt;i&gt;This is just a field name&lt;/i&gt</tt>; 
 * then,
 * <tt>F1</tt> 
 * into 
 * <tt>&lt;i&gt;F&lt;/i&gt;&lt;sub&gt;1&lt;/sub&gt;</tt>
 * 
 */
public class DefaultEditorKitActions$FormatSegmentNameAction
	extends DefaultEditorKitActions$SimpleEditorAction {
    
	public DefaultEditorKitActions$FormatSegmentNameAction(DefaultEditorActionSet actions,
			JTextComponent owner, boolean showLabel) {

    	super(actions, owner, "gui.text-editor-actions.format-segment-name", 
    			"/rus/sketchpad/gui/icons/button-beatify.gif",
				showLabel, true);
    }
    
	/**
	 * Rebuilds the whole text with the selection replaced by its formatted form. The caret ends
	 * right after the inserted markup. Offsets come from getText, so they count the raw markup
	 * characters.
	 */
	public void actionPerformed(ActionEvent unused) {

		try {
        
        	int selectionStart = comp.getSelectionStart();
        	int selectionEnd = comp.getSelectionEnd();
        	final int textLen = comp.getText().length();

        	String firstPart = comp.getText(
        			0, selectionStart);
        	String selection = comp.getText(
        			selectionStart, selectionEnd - selectionStart);
        	String lastPart = comp.getText(
        			selectionEnd, textLen - selectionEnd);
        	
        	String formattedSelection = 
        		addSegmentNameFormatting(selection);
        	
        	comp.setText(firstPart + formattedSelection + lastPart);
        	comp.setCaretPosition(firstPart.length() +
        			formattedSelection.length());
        	comp.requestFocusInWindow();
        
		} catch(BadLocationException e) {
        
        	DefaultEditorActionSet.log.error("If you can see this message and your editor " +
        			"doesn't work, blame Alex for this fault.", e);
        }
    }
    
	/**
	 * Formats a segment name: the text is set in italics,
	 * digits that follow a letter are set as subscript.
	 * 
	 * @param src to format
	 * @return formatted string
	 */
	private String addSegmentNameFormatting(
			final String src) {

		StringBuffer formatted = new StringBuffer();
        formatted.append("<i>");
    
        String currentTag = "i";
        boolean prevCharWasLetter = false;
        boolean prevCharWasDigit = false;
        
        for(int i = 0; i < src.length(); ++i) {

			char character = src.charAt(i);

            boolean curCharIsDigit =
            		Character.isDigit(character);
            
            // Only the first digit after a letter opens the subscript. Later digits in the run
            // have prevCharWasLetter false and stay inside it.
            if(curCharIsDigit && prevCharWasLetter) {
            	
                formatted.append("</i><sub>");
                currentTag = "sub"; 
            }
            // Any non-digit, such as a letter, space or symbol, ends the subscript run and reopens
            // italics.
            if(!curCharIsDigit && prevCharWasDigit &&
               "sub".equals(currentTag)) {
           
                formatted.append("</sub><i>");
                currentTag = "i";
            }
            formatted.append(character);
               
            prevCharWasLetter = Character.isLetter(character);
            prevCharWasDigit = curCharIsDigit;
        }
        // Closes whichever tag is still open, so output ending in digits ends with </sub>.
        formatted.append("</");
        formatted.append(currentTag);
        formatted.append(">");
        
        return formatted.toString();
    }    
    
    /**
     * Enabled whenever text is selected. Unlike the other editing actions, editable and enabled
     * state are not checked.
     */
    @Override
    public boolean isEnabled() {
    	
        return null != comp.getSelectedText();
    }
    
}
