package rus.sketchpad.gui.components.editors.simpleeditor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import rus.sketchpad.gui.SwingFormUtils;

/**
 * {@link javax.swing.text.JTextComponent}-specific copy action. 
 *
 */
public class DefaultEditorKitActions$CopyAction
	extends DefaultEditorKitActions$SimpleEditorAction {
    
	public DefaultEditorKitActions$CopyAction(DefaultEditorActionSet actions,
			JTextComponent owner, boolean showLabel) {
		
    	super(actions, owner, "gui.text-editor-actions.copy", 
    			"/rus/sketchpad/gui/icons/button-copy.gif",
				showLabel,  true);
    }
    
    /**
     * Copies the selection to the clipboard from SwingFormUtils. The null owner means no
     * lost-ownership callback.
     */
    public void actionPerformed(ActionEvent e) {
    	Clipboard clipboard = SwingFormUtils.getClipboard();
    	String selection = comp.getSelectedText();
       	clipboard.setContents(new StringSelection(selection), null);
   }
    
    /**
     * Needs only an enabled component and a selection. Unlike cut, copying from a read-only
     * component is allowed.
     */
    @Override
    public boolean isEnabled() {
		return comp.isEnabled() && 
				comp.getSelectedText() != null;
    }
}
