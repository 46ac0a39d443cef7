package rus.sketchpad.gui.components.editors.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rus.sketchpad.global.ResourceManager;

/**
 * Action that serves as a helper
 * to wrap the {@link javax.swing.text.html.HTMLEditorKit}'s actions.
 *
 *  
 */
public abstract class HTMLEditorKitActions$WrappedEditorAction 
	extends AbstractAction {
    
	protected Action wrappedAction;

    /**
     * The label is always empty, so these actions show only an icon. A null wrapped action fails
     * immediately with IllegalStateException rather than later on use.
     */
    public HTMLEditorKitActions$WrappedEditorAction(
    		HtmlEditorActionSet actions,
    		Action wrappedAction, String iconName) {

    	super("", null == iconName 
    			? null 
    			: ResourceManager.loadIcon(iconName));

    	if(null == wrappedAction) {
    		throw new IllegalStateException(
    				"Found no action in the editor kit to wrap.");
    	}
    	this.wrappedAction = wrappedAction;
    }
    
    /*
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        // Delegates with the same event. The enabled state here is independent of the wrapped
        // action's.
        wrappedAction.actionPerformed(event);
    }

}
