/*
 * Holds one editor together with a map from action names to the Swing Actions built for it. The
 * forComponent factory chooses the concrete subclass from the component type and its editor kit.
 * Subclasses fill the map in their constructors. Callers then fetch single actions with byName, or
 * grouped arrays for toolbars and popup menus.
 */
package rus.sketchpad.gui.components.editors.simpleeditor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Defines the set of actions for the given editor
 *
 */
public abstract class EditorActionSet {
    public static final String CUT_ACTION_NAME = "cut";
    public static final String COPY_ACTION_NAME = "copy";
    public static final String PASTE_ACTION_NAME = "paste";

    public static final String BOLD_ACTION_NAME = "bold";
    public static final String UNDERLINE_ACTION_NAME = "underline";
    public static final String ITALIC_ACTION_NAME = "italic";

    public static final String SUBSCRIPT_ACTION_NAME = "subscript";
    public static final String SUPERSCRIPT_ACTION_NAME = "superscript";

    protected static final String ACTION_NAME_KEY = "editor-action-name";

    protected JTextComponent editor;
    /**
     * Raw map from name constants to Action. It starts empty with capacity 16, and only subclass
     * createActions methods fill it.
     */
    protected Map nameToAction;

    public EditorActionSet(JTextComponent editor) {
        this.editor = editor;
        this.nameToAction = new HashMap(16);
    }

    /**
     * Any component that is not a JEditorPane gets the default set. For an editor pane, the
     * HTMLEditorKit test must come before the DefaultEditorKit test: HTMLEditorKit is itself a
     * DefaultEditorKit subclass, so swapping the checks would never produce the HTML set.
     */
    public static EditorActionSet forComponent(JTextComponent comp) {
        if (!(comp instanceof JEditorPane)) {
            return new DefaultEditorActionSet(comp);
        }

        JEditorPane editor = (JEditorPane) comp;
        EditorKit editorKit = editor.getEditorKit();

        if (editorKit instanceof HTMLEditorKit) {
            return new HtmlEditorActionSet(editor);
        }
        else if (editorKit instanceof DefaultEditorKit) {
            return new DefaultEditorActionSet(editor);
        }
        else {
            // Any other kind of editor kit is rejected, and the message names the kit's class.
            throw new UnsupportedOperationException("Can create the action set for editor kit '"
                + editorKit.getClass().getName() + "'");
        }
    }

    /**
     * Returns null for names that were never registered. For example, "delete" returns null from
     * an HtmlEditorActionSet.
     */
    public Action byName(String name) {
        return (Action) nameToAction.get(name);
    }

    public abstract Action[][] getToolbarActions();

    public abstract Action[][] getPopupMenuActions();
}
