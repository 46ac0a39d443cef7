/*
 * Text editing actions for a plain JTextComponent in which the user types HTML markup as text:
 * copy, cut, paste, delete, select all, segment-name formatting and wrapping in b, i, u, sub or
 * sup tags. Every action extends SimpleEditorAction, which builds the label from ResourceManager
 * and the icon from a resource path, and keeps the target component in comp. Some actions also add
 * a CaretUpdateListener to that component. Formatting, tag wrapping and paste rebuild the whole
 * text with setText and then put the caret after the inserted part. BadLocationException and
 * clipboard failures are logged through DefaultEditorActionSet's log rather than thrown.
 */
package rus.sketchpad.gui.components.editors.simpleeditor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;

/**
 * Holds the text component actions that DefaultEditorActionSet builds.
 */
final class DefaultEditorKitActions {

	/**
	 * {@link javax.swing.text.JTextComponent}-specific copy action. 
	 *
	 */
	public static class CopyAction
		extends SimpleEditorAction {
    
		public CopyAction(DefaultEditorActionSet actions,
				JTextComponent owner, boolean showLabel) {
		
	    	super(actions, owner, "gui.text-editor-actions.copy", 
	    			"/rus/sketchpad/gui/icons/button-copy.gif",
					showLabel,  true);
	    }
    
	    public void actionPerformed(ActionEvent e) {
	    	// Copies the selected text as a plain string with no clipboard owner; isEnabled keeps
	    	// the action off while getSelectedText is null.
	    	Clipboard clipboard = SwingFormUtils.getClipboard();
	    	String selection = comp.getSelectedText();
	       	clipboard.setContents(new StringSelection(selection), null);
	   }
    
	    @Override
	    public boolean isEnabled() {
			// Copy needs only an enabled component with a selection; a read-only component may
			// still be copied from.
			return comp.isEnabled() && 
					comp.getSelectedText() != null;
	    }
	}

	/**
	 * {@link javax.swing.text.JTextComponent}-specific cut action.
	 *
	 */
	public static class CutAction
		extends SimpleEditorAction {

		public CutAction(DefaultEditorActionSet actions,
				JTextComponent owner, boolean showLabel) {

			super(actions, owner, "gui.text-editor-actions.cut", 
					"/rus/sketchpad/gui/icons/button-cut.gif",
					showLabel,  true);
		}

		public void actionPerformed(ActionEvent e) {
			Clipboard clipboard = SwingFormUtils.getClipboard();
			// The selection is read before replaceSelection removes it, so what reaches the
			// clipboard is the text that was cut.
			String selection = comp.getSelectedText();
			clipboard.setContents(new StringSelection(selection), null);
			comp.replaceSelection("");
		}
	
		@Override
		public boolean isEnabled() {
			return comp.isEditable() &&
					comp.isEnabled() &&
					comp.getSelectedText() != null;
		}
	}

	/**
	 * {@link javax.swing.text.JTextComponent}-specific delete action.
	 *
	 */
	public static class DeleteAction
		extends SimpleEditorAction {

		public DeleteAction(DefaultEditorActionSet actions,
				JTextComponent owner, boolean showLabel) {

			super(actions, owner, "gui.text-editor-actions.delete", 
					"/rus/sketchpad/gui/icons/button-delete.gif",
					showLabel,  true);
		}

		public void actionPerformed(ActionEvent e) {
			// A null replacement removes the selection and inserts nothing.
			comp.replaceSelection(null);
		}
	
		@Override
		public boolean isEnabled() {
			return comp.isEditable() &&
					comp.isEnabled() &&
					comp.getSelectedText() != null;
		}
	}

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
	public static class FormatSegmentNameAction
		extends SimpleEditorAction {
    
		public FormatSegmentNameAction(DefaultEditorActionSet actions,
				JTextComponent owner, boolean showLabel) {

	    	super(actions, owner, "gui.text-editor-actions.format-segment-name", 
	    			"/rus/sketchpad/gui/icons/button-beatify.gif",
					showLabel, true);
	    }
    
		public void actionPerformed(ActionEvent unused) {

			try {
        
	        	// The three getText calls split the whole text, from 0 to its length, into the
	        	// part before the selection, the selection and the part after.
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
        	
	        	// Example: in "a F1 b" with "F1" selected (start 2), the text becomes "a
	        	// <i>F</i><sub>1</sub> b"; the formatted part is 20 characters long, so the caret
	        	// lands at 2 + 20 = 22.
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

			// Starts in italics; currentTag names the open tag so the loop and the final closing
			// tag know which one to end. Example "AB12C": A and B stay italic, the 1 after B opens
			// sub, the 2 continues it, and C ends it, giving <i>AB</i><sub>12</sub><i>C</i>.
			StringBuffer formatted = new StringBuffer();
	        formatted.append("<i>");
    
	        String currentTag = "i";
	        boolean prevCharWasLetter = false;
	        boolean prevCharWasDigit = false;
        
	        for(int i = 0; i < src.length(); ++i) {

				char character = src.charAt(i);

	            boolean curCharIsDigit =
	            		Character.isDigit(character);
            
	            // Only a digit right after a letter opens a subscript, so in "x 2" the 2 stays
	            // italic; a digit after a digit keeps the subscript already open.
	            if(curCharIsDigit && prevCharWasLetter) {
            	
	                formatted.append("</i><sub>");
	                currentTag = "sub"; 
	            }
	            // A non-digit after a digit returns to italics; the currentTag check stops digits
	            // that never opened a subscript, such as the 2 in "x 2y", from closing one.
	            if(!curCharIsDigit && prevCharWasDigit &&
	               "sub".equals(currentTag)) {
           
	                formatted.append("</sub><i>");
	                currentTag = "i";
	            }
	            formatted.append(character);
               
	            prevCharWasLetter = Character.isLetter(character);
	            prevCharWasDigit = curCharIsDigit;
	        }
	        // Closes whichever tag is still open at the end, i or sub.
	        formatted.append("</");
	        formatted.append(currentTag);
	        formatted.append(">");
        
	        return formatted.toString();
	    }    
    
	    @Override
	    public boolean isEnabled() {
    	
	        return null != comp.getSelectedText();
	    }
    
	}

	/**
	 * {@link javax.swing.text.JTextComponent}-specific paste action. 
	 *
	 */
	public static class PasteAction
		extends SimpleEditorAction {
    
		public PasteAction(DefaultEditorActionSet actions,
				JTextComponent owner, boolean showLabel) {

	    	super(actions, owner, "gui.text-editor-actions.paste", 
	    			"/rus/sketchpad/gui/icons/button-paste.gif",
					showLabel, false);
	    }
    
		public void actionPerformed(ActionEvent e) {
        
	    	Clipboard clipboard = SwingFormUtils.getClipboard();
	       	// Inserts the clipboard text at the caret rather than over the selection. Example:
	       	// text "ab", caret 1, clipboard "XY" gives "aXYb" with the caret at 3.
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
	        	comp.setCaretPosition(firstPart.length() + 
	        			valueText.length());
    
	    	} catch(Exception ex) {
    		
	    		// Any failure here, such as contents with no string flavor, is logged rather than
	    		// thrown.
	    		DefaultEditorActionSet.log.error("Something went wrong " +
	    				"while working with the clipboard.",
	    				ex);
	    	}
	    }
    
	    @Override
	    public boolean isEnabled() {

	    	boolean result;
    	
			// Paste is offered only when the component can be edited and the clipboard holds
			// content readable as a string.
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

	public static class SelectAllAction
		extends SimpleEditorAction {

		public SelectAllAction(DefaultEditorActionSet actions,
				JTextComponent owner, boolean showLabel) {

			// A null icon path makes SimpleEditorAction build the action with no icon.
			super(actions, owner, "gui.text-editor-actions.select-all", 
					null, showLabel,  false);
		}

		public void actionPerformed(ActionEvent e) {
			comp.selectAll();
		}
	
		@Override
		public boolean isEnabled() {
	
			// Enabled while there is any text to select.
			return comp.isEnabled() &&
					comp.getText().length() > 0;
		}
	}

	public static class SimpleBoldAction
		extends TagWrappingAction	{
    
		public SimpleBoldAction(DefaultEditorActionSet actions,
				JTextComponent owner, boolean showLabel) {
		
			// Wraps in b tags; TagWrappingAction adds no caret listener and does not override
			// isEnabled.
			super(actions,
					owner, 
					"b", 
					"gui.text-editor-actions.make-bold", 
					"/rus/sketchpad/gui/icons/button-bold.gif", 
					showLabel);
	    }
	}

	/**
	 * {@link javax.swing.text.JTextComponent}-specific action taking care of the caret update listener.
	 *
	 */
	public abstract static class SimpleEditorAction extends AbstractAction {

		/**
		 * The text component this action reads and edits, fixed at construction.
		 */
		protected final JTextComponent comp;

		public SimpleEditorAction(
				DefaultEditorActionSet actions,
				JTextComponent comp,
	    		String sourceLabelKey, String icon, 
				boolean showLabel, 
				boolean includeCaretListener) {

	    	// With showLabel false the name is an empty string, so a button built from the action
	    	// shows just its icon.
	    	super(showLabel 
	    			? ResourceManager.getString(sourceLabelKey)
	    			: "",
	    			null == icon
	    				? null 
	    				: ResourceManager.loadIcon(icon));
    	
	        this.comp = comp;
    	
			// Each action built with includeCaretListener true adds its own CaretUpdateListener to
			// comp, passing itself and the action set.
			if(includeCaretListener) {
		        comp.addCaretListener(new CaretUpdateListener(this, actions));
			}
	    }

	}

	public static class SimpleItalicAction
		extends TagWrappingAction {
    
		public SimpleItalicAction(DefaultEditorActionSet actions,
				JTextComponent owner, boolean showLabel) {
		
			super(actions,
					owner, 
					"i", 
					"gui.text-editor-actions.make-italic", 
					"/rus/sketchpad/gui/icons/button-italic.gif", 
					showLabel);
	    }

	}

	public static class SimpleSubscriptAction
		extends TagWrappingAction {
    
		public SimpleSubscriptAction(DefaultEditorActionSet actions,
				JTextComponent owner, boolean showLabel) {
		
			super(actions,
					owner, 
					"sub", 
					"gui.text-editor-actions.make-subscript", 
					"/rus/sketchpad/gui/icons/button-subscript.gif", 
					showLabel);
	    }
	}

	public static class SimpleSuperscriptAction
		extends TagWrappingAction {
    
		public SimpleSuperscriptAction(DefaultEditorActionSet actions,
				JTextComponent owner, boolean showLabel) {
		
			super(actions,
					owner, 
					"sup",
					"gui.text-editor-actions.make-superscript", 
					"/rus/sketchpad/gui/icons/button-superscript.gif", 
					showLabel);
	    }
	}

	public static class SimpleUnderlineAction
		extends TagWrappingAction {
    
		public SimpleUnderlineAction(DefaultEditorActionSet actions,
				JTextComponent owner, boolean showLabel) {
		
			super(actions,
					owner, 
					"u", 
					"gui.text-editor-actions.make-underlined", 
					"/rus/sketchpad/gui/icons/button-underline.gif", 
					showLabel);
	    }
	}

	/**
	 * Action that wraps the selected text with html-formatting tags,
	 * or inserts an empty tag pair at the caret if nothing is selected.
	 *
	 */
	public abstract static class TagWrappingAction
		extends SimpleEditorAction {
    
	    /**
	     * Bare tag name, written inside angle brackets when wrapping, such as b or sup.
	     */
	    protected String wrapWithTag;

		public TagWrappingAction(
				DefaultEditorActionSet actions,
				JTextComponent owner, 
	    		String wrapWithTag,
	    		String labelKey,
	    		String iconName,
	    		boolean showLabel) {

			super(actions, owner, labelKey, iconName, showLabel, false);
        
	        this.wrapWithTag = wrapWithTag;
	    }
    
	    public void actionPerformed(ActionEvent event) {
        
	    	try {
    	
			    // Without a selection, inserts an empty tag pair at the caret.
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
			        // The opening tag is the tag length plus 2 characters, so the caret lands
			        // between the tags: with tag b, text "ab" and caret 1, the text becomes
			        // "a<b></b>b" and the caret 4.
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
			        // The caret goes after the closing tag: the opening tag adds tag length plus 2
			        // and the closing tag adds tag length plus 3. Example: tag u selecting "cd" in
			        // "acde" gives "a<u>cd</u>e" and caret 1 + 2 + 5 + 2 = 10.
			        comp.setCaretPosition(
			        		firstPart.length() +
	 		        		2 * wrapWithTag.length() +
	 		        		2 + 3 +
	  		        		selection.length());
			        comp.requestFocusInWindow();
			    }
	        
	    	} catch(BadLocationException e) {
    		
	    		// The getText calls throw before setText runs, so an offset outside the document
	    		// is logged and the text is left as it was.
	    		DefaultEditorActionSet.log.error("If you can see this " +
	    				"and your editor fails, " +
	    				"blame Alex for this fault.", e);
	    	}
	    }
	}
}
