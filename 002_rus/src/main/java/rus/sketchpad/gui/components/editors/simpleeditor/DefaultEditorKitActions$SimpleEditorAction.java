package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import rus.sketchpad.global.ResourceManager;

/**
 * {@link javax.swing.text.JTextComponent}-specific action taking care of the caret update listener.
 *
 */
public abstract class DefaultEditorKitActions$SimpleEditorAction extends AbstractAction {

	protected final JTextComponent comp;

	/**
	 * The label is resolved only when showLabel is set; otherwise it is the empty string. A null
	 * icon path means no icon is loaded.
	 */
	public DefaultEditorKitActions$SimpleEditorAction(
			DefaultEditorActionSet actions,
			JTextComponent comp,
    		String sourceLabelKey, String icon, 
			boolean showLabel, 
			boolean includeCaretListener) {

    	super(showLabel 
    			? ResourceManager.getString(sourceLabelKey)
    			: "",
    			null == icon
    				? null 
    				: ResourceManager.loadIcon(icon));
    	
        this.comp = comp;
    	
		// The listener is added to the component itself. Every construction with the flag set adds
		// another one.
		if(includeCaretListener) {
	        comp.addCaretListener(new CaretUpdateListener(this, actions));
		}
    }

}
