/*
 * Builds the action set for a JEditorPane that uses an HTMLEditorKit. The constructor stores the
 * kit and then registers wrapped actions under the shared name constants. Cut, copy, paste and the
 * three font-style actions wrap the kit, while subscript and superscript wrap the pane itself. The
 * toolbar and the popup menu read their entries back from that one map, so both share the same
 * instances.
 */
package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Defines the set of actions for the given editor
 *
 */

public class HtmlEditorActionSet extends EditorActionSet {
    private static final Log log = LogFactory.getLog(HtmlEditorActionSet.class);

    /**
     * Set in the constructor before createActions, which reads it; registering first would hand
     * every wrapper a null kit.
     */
    protected HTMLEditorKit editorKit;

    /**
     * The cast throws ClassCastException if the pane's kit is not an HTMLEditorKit. forComponent
     * only calls this constructor after checking the kit type.
     */
    public HtmlEditorActionSet(JEditorPane editor) {
        super(editor);

        this.editorKit = (HTMLEditorKit) editor.getEditorKit();
        createActions();
    }

    /**
     * Three button groups: clipboard, font style, and sub/superscript.
     */
    public Action[][] getToolbarActions() {
        return new Action[][] {
            { byName(CUT_ACTION_NAME), byName(COPY_ACTION_NAME), byName(PASTE_ACTION_NAME), },
            { byName(BOLD_ACTION_NAME), byName(UNDERLINE_ACTION_NAME), byName(ITALIC_ACTION_NAME), },
            { byName(SUBSCRIPT_ACTION_NAME), byName(SUPERSCRIPT_ACTION_NAME) }
        };
    }

    /**
     * A single group of the same clipboard instances the toolbar uses.
     */
    public Action[][] getPopupMenuActions() {
        return new Action[][] { { byName(CUT_ACTION_NAME), byName(COPY_ACTION_NAME), byName(PASTE_ACTION_NAME), } };
    }

    /**
     * The casts to JEditorPane always succeed, because the only constructor accepts a JEditorPane
     * and passes it to super as the editor.
     */
    protected void createActions() {
        nameToAction.put(CUT_ACTION_NAME, new HTMLEditorKitActions.WrappedCutAction(this, editorKit));
        nameToAction.put(COPY_ACTION_NAME, new HTMLEditorKitActions.WrappedCopyAction(this, editorKit));
        nameToAction.put(PASTE_ACTION_NAME, new HTMLEditorKitActions.WrappedPasteAction(this, editorKit));

        nameToAction.put(BOLD_ACTION_NAME, new HTMLEditorKitActions.WrappedBoldAction(this, editorKit));
        nameToAction.put(UNDERLINE_ACTION_NAME, new HTMLEditorKitActions.WrappedUnderlinedAction(this, editorKit));
        nameToAction.put(ITALIC_ACTION_NAME, new HTMLEditorKitActions.WrappedItalicAction(this, editorKit));

        nameToAction.put(SUBSCRIPT_ACTION_NAME, new HTMLEditorKitActions.WrappedSubscriptAction(this, (JEditorPane) editor));
        nameToAction.put(SUPERSCRIPT_ACTION_NAME, new HTMLEditorKitActions.WrappedSuperscriptAction(this, (JEditorPane) editor));
    }

    /**
     * Scans the kit's actions in order and returns the first one that is an instance of
     * actionClass; a subclass instance also matches. Returns null when nothing matches.
     */
    protected Action findHtmlEditorAction(HTMLEditorKit kit, Class actionClass) {
        Action actions[] = kit.getActions();
        for (int i = 0; i < actions.length; i++) {
            if (actionClass.isInstance(actions[i])) {
                return actions[i];
            }
        }

        return null;
    }
}
