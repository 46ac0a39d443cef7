package rus.sketchpad.gui.components.editors.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit;

/**
 * Holds the HTML editor kit actions that HtmlEditorActionSet builds.
 */
final class HTMLEditorKitActions {

	/**
	 * Subscript toggle bound to one editor pane, whatever component the event comes from.
	 */
	public static class SubscriptAction extends rus.sketchpad.gui.components.editors.richeditor.SubscriptAction {

	    private final JEditorPane editorPane;

	    public SubscriptAction(JEditorPane editorPane) {
	        this.editorPane = editorPane;
	    }

	    public void actionPerformed(ActionEvent e) {
	        toggle(editorPane);
	    }
	}

	/**
	 * Superscript toggle bound to one editor pane, whatever component the event comes from.
	 */
	public static class SuperscriptAction extends rus.sketchpad.gui.components.editors.richeditor.SuperscriptAction {

	    private final JEditorPane editorPane;

	    public SuperscriptAction(JEditorPane editorPane) {
	        this.editorPane = editorPane;
	    }

	    public void actionPerformed(ActionEvent e) {
	        toggle(editorPane);
	    }
	}

	/**
	 * Wraps {@link javax.swing.text.StyledEditorKit.BoldAction}
	 * in the user interface editor.
	 *  
	 *
	 */
	public static class WrappedBoldAction
		extends WrappedEditorAction {
    
	    public WrappedBoldAction(HtmlEditorActionSet actions, HTMLEditorKit editorKit) {
	        // Wraps the kit's own BoldAction. If the lookup yields null, the base constructor throws
	        // IllegalStateException.
	        super(actions, actions.findHtmlEditorAction(editorKit,
	        		StyledEditorKit.BoldAction.class), 
	        		"/rus/sketchpad/gui/icons/button-bold.gif");       
	    }
	}

	/**
	 * Wraps the MathML editor kit's copy action
	 * in the user interface editor.
	 *  
	 *
	 */
	public static class WrappedCopyAction
		extends WrappedEditorAction {
    
		public WrappedCopyAction(HtmlEditorActionSet actions, HTMLEditorKit editorKit) {
		
	        // Wraps the kit's MathMLEditorKit.CopyAction. A null lookup result makes the base
	        // constructor throw IllegalStateException.
	        super(actions, actions.findHtmlEditorAction(editorKit,
	        		MathMLEditorKit.CopyAction.class), 
	        		"/rus/sketchpad/gui/icons/button-copy.gif");
	    }
	}

	/**
	 * Wraps the MathML editor kit's cut action
	 * in the user interface editor.
	 *  
	 *
	 */
	public static class WrappedCutAction
		extends WrappedEditorAction {
    
		public WrappedCutAction(HtmlEditorActionSet actions, HTMLEditorKit editorKit) {
		
	        // Wraps the kit's MathMLEditorKit.CutAction. A null lookup result makes the base
	        // constructor throw IllegalStateException.
	        super(actions, actions.findHtmlEditorAction(editorKit,
	        		MathMLEditorKit.CutAction.class), 
	        		"/rus/sketchpad/gui/icons/button-cut.gif");
	    }
	}

	/**
	 * Action that serves as a helper
	 * to wrap the {@link javax.swing.text.html.HTMLEditorKit}'s actions.
	 *
	 *  
	 */
	public abstract static class WrappedEditorAction 
		extends AbstractAction {
    
		protected Action wrappedAction;

	    /**
	     * The label is always empty, so these actions show only an icon. A null wrapped action fails
	     * immediately with IllegalStateException rather than later on use.
	     */
	    public WrappedEditorAction(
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

	/**
	 * Wraps {@link javax.swing.text.StyledEditorKit.ItalicAction}
	 * in the user interface editor.
	 *  
	 *
	 */
	public static class WrappedItalicAction
		extends WrappedEditorAction {
    
	    public WrappedItalicAction(HtmlEditorActionSet actions, HTMLEditorKit editorKit) {
    	
	        // Wraps the kit's own ItalicAction. If the lookup yields null, the base constructor throws
	        // IllegalStateException.
	        super(actions, actions.findHtmlEditorAction(editorKit,
	        		StyledEditorKit.ItalicAction.class), 
	        		"/rus/sketchpad/gui/icons/button-italic.gif");  
	    }
	}

	/**
	 * Wraps the MathML editor kit's paste action
	 * in the user interface editor.
	 *  
	 *
	 */
	public static class WrappedPasteAction
		extends WrappedEditorAction {
    
		public WrappedPasteAction(HtmlEditorActionSet actions, HTMLEditorKit editorKit) {
		
	        // Wraps the kit's MathMLEditorKit.PasteAction. A null lookup result makes the base
	        // constructor throw IllegalStateException.
	        super(actions, actions.findHtmlEditorAction(editorKit,
	        		MathMLEditorKit.PasteAction.class), 
	        		"/rus/sketchpad/gui/icons/button-paste.gif");
	    }
	}

	public static class WrappedSubscriptAction extends WrappedEditorAction {
    
	    public WrappedSubscriptAction(HtmlEditorActionSet actions, JEditorPane editorPane) {
	        // Wraps a new action bound to this pane. It is never null, so the base constructor's check
	        // cannot throw.
	        super(actions, new SubscriptAction(editorPane), 
	        	"/rus/sketchpad/gui/icons/button-subscript.gif");
	    }
	}

	public static class WrappedSuperscriptAction extends WrappedEditorAction {
    
	    public WrappedSuperscriptAction(HtmlEditorActionSet actions, JEditorPane editorPane) {
	        // Wraps a new action bound to this pane. It is never null, so the base constructor's check
	        // cannot throw.
	        super(actions, new SuperscriptAction(editorPane), 
	        		"/rus/sketchpad/gui/icons/button-superscript.gif");
        
	    }
	}

	/**
	 * Wraps {@link javax.swing.text.StyledEditorKit.UnderlineAction}
	 * in the user interface editor.
	 *  
	 *
	 */
	public static class WrappedUnderlinedAction
		extends WrappedEditorAction {
    
	    public WrappedUnderlinedAction(HtmlEditorActionSet actions, HTMLEditorKit editorKit) {
    	
	        // Wraps the kit's own UnderlineAction. If the lookup yields null, the base constructor
	        // throws IllegalStateException.
	        super(actions, actions.findHtmlEditorAction(editorKit,
	        		StyledEditorKit.UnderlineAction.class), 
	        		"/rus/sketchpad/gui/icons/button-underline.gif");
	    }
	}
}
