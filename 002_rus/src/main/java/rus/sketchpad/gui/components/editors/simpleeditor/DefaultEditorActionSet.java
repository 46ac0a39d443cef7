/*
 * Supplies the action set for plain text components and for JEditorPane instances whose kit is a
 * DefaultEditorKit that is not an HTMLEditorKit. The constructor fills the inherited
 * name-to-action map through createActions. The toolbar then reads its actions back from that map
 * by name, so toolbar buttons share those instances. The popup menu instead builds fresh action
 * objects on every call.
 */
package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.Action;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * EditorActionSet.forComponent picks this set for any text component that is not a JEditorPane,
 * and for editor panes whose kit is a DefaultEditorKit but not an HTMLEditorKit.
 */
public class DefaultEditorActionSet extends EditorActionSet {

    final static Log log = LogFactory.getLog(DefaultEditorActionSet.class);

    public static final String DELETE_ACTION_NAME = "delete";
    public static final String SELECT_ALL_ACTION_NAME = "select-all";
    public static final String FORMAT_SEGMENT_NAME_ACTION_NAME = "format-segment-name";
    public static final String INSERT_PI = "INSERT_PI";
    public static final String INSERT_E = "INSERT_E";

    /**
     * createActions runs after super(editor), so the editor field it passes to every action is
     * already set.
     */
    public DefaultEditorActionSet(JTextComponent editor) {
        super(editor);
        createActions();
    }

    /**
     * Each inner array is one button group. Every entry comes from byName, so a name left out of
     * createActions would show up here as null.
     */
    public Action[][] getToolbarActions() {
        return new Action[][] {
            { byName(CUT_ACTION_NAME), byName(COPY_ACTION_NAME), byName(PASTE_ACTION_NAME), },
            { byName(BOLD_ACTION_NAME), byName(UNDERLINE_ACTION_NAME), byName(ITALIC_ACTION_NAME), },
            { byName(SUBSCRIPT_ACTION_NAME), byName(SUPERSCRIPT_ACTION_NAME) },
            { byName(FORMAT_SEGMENT_NAME_ACTION_NAME) },
        };
    }

    /**
     * Builds new action instances on each call rather than reusing the registered ones. Two popups
     * built from one set therefore do not share action objects with each other or with the
     * toolbar.
     */
    public Action[][] getPopupMenuActions() {
        return new Action[][] {
            {
                new DefaultEditorKitActions.CutAction(this, editor, true),
                new DefaultEditorKitActions.CopyAction(this, editor, true),
                new DefaultEditorKitActions.PasteAction(this, editor, true),
                new DefaultEditorKitActions.DeleteAction(this, editor, true),
            },
            {
                new DefaultEditorKitActions.SelectAllAction(this, editor, true)
            } };
    }

    /**
     * Registers eleven actions, each under its own name constant. Putting a second action under a
     * name already in the map replaces the first.
     */
    protected void createActions() {
        nameToAction.put(CUT_ACTION_NAME, new DefaultEditorKitActions.CutAction(this, editor, true));
        nameToAction.put(COPY_ACTION_NAME, new DefaultEditorKitActions.CopyAction(this, editor, true));
        nameToAction.put(PASTE_ACTION_NAME, new DefaultEditorKitActions.PasteAction(this, editor, true));
        nameToAction.put(DELETE_ACTION_NAME, new DefaultEditorKitActions.DeleteAction(this, editor, true));
        nameToAction.put(SELECT_ALL_ACTION_NAME, new DefaultEditorKitActions.SelectAllAction(this, editor, true));

        nameToAction.put(BOLD_ACTION_NAME, new DefaultEditorKitActions.SimpleBoldAction(this, editor, true));
        nameToAction.put(UNDERLINE_ACTION_NAME, new DefaultEditorKitActions.SimpleUnderlineAction(this, editor, true));
        nameToAction.put(ITALIC_ACTION_NAME, new DefaultEditorKitActions.SimpleItalicAction(this, editor, true));

        nameToAction.put(SUBSCRIPT_ACTION_NAME, new DefaultEditorKitActions.SimpleSubscriptAction(this, editor, true));
        nameToAction.put(SUPERSCRIPT_ACTION_NAME, new DefaultEditorKitActions.SimpleSuperscriptAction(this, editor, true));

        nameToAction.put(FORMAT_SEGMENT_NAME_ACTION_NAME, new DefaultEditorKitActions.FormatSegmentNameAction(this, editor, true));
    }
}
