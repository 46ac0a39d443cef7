/*
 * Base for the helpers that bind a Swing text component to a formatting toolbar, popup menu,
 * undo/redo and a formula dialog through a command framework. The command definitions are parsed
 * once from an XML resource into a shared DOM document; each instance loads them into its own
 * CommandManager, and initCommands wraps every editor action name, each colour and each special
 * symbol in a command kept in the commands list. attach must run before most other methods: it
 * installs listeners and key bindings, and detach removes the listeners again. Toolbar and popup
 * are built lazily, and updateCommandsState asks each Refreshable command to sync with the editor.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.undo.UndoManager;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.FrontableCommandGroup;
import org.pietschy.command.LoadException;
import org.pietschy.command.Command;
import org.pietschy.command.Face;
import org.pietschy.command.CommandManager;
import org.w3c.dom.Document;

import app.objectfilter.AcceptAllFilter;
import app.objectfilter.ObjectFilter;
import rus.sketchpad.gui.LocaleManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.commands.ToggleCommandButton;
import rus.sketchpad.gui.components.BaseDropDownButton;
import rus.sketchpad.gui.components.ColorIcon;
import rus.sketchpad.gui.components.FontsListBox;
import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.IconFactory;
import rus.sketchpad.helpers.ColorPalette;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.helpers.expressions.editorkit.NullNamesResolver;
import rus.sketchpad.view.HtmlUtils;

/**
 * A template class for all the helpers used in the text editors.
 */
public abstract class EditorHelper {

    private static final Log log = LogFactory.getLog(EditorHelper.class);

    /**
     * Pixel size of the colour swatch shown in a colour command's menu face.
     */
    private static final int POPUP_ICON_WIDTH = 70;
    private static final int POPUP_ICON_HEIGHT = 15;

    public static final ResourceBundle BUNDLE =
            LocaleManager.getBundle("rus/sketchpad/gui/components/editors/editor");

    protected static final String COMMANDS_URL =
            "/rus/sketchpad/gui/components/editors/editor-commands.xml";
    private static final Document COMMANDS_DOC;

    static {
        // making DOM document from the file
        try {
            try (InputStream isCommands = EditorHelper.class.getResourceAsStream(COMMANDS_URL)) {
                // Parsed once at class load; a missing or malformed resource is rethrown
                // unchecked, so the class fails to initialise and no helper can be created.
                COMMANDS_DOC = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isCommands);
            }
        } catch (Exception e) {
            log.error("Can't load commands", e);
            throw new RuntimeException("Can't load commands", e);
        }
    }

    /**
     * Default foreground palette; the order here is the order of the colour entries in the
     * drop-down.
     */
    protected static final Color[] COLORS = {Color.BLACK, Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN,
            Color.PINK, Color.CYAN, Color.WHITE, Color.ORANGE};

    /**
     * Each non-whitespace character of this bundle string becomes one symbol insert command, so
     * whitespace can separate entries.
     */
    protected static final String SYMBOLS = BUNDLE.getString("symbols");

    // Undo/redo
    public static final String UNDO_NAME = "undo";
    public static final String REDO_NAME = "redo";

    /**
     * These ids serve both as editor action names and as command ids looked up in the loaded
     * command definitions.
     */
    public static final String FONT_BOLD = "font-bold";
    public static final String FONT_ITALIC = "font-italic";
    public static final String FONT_UNDERLINE = "font-underline";
    public static final String FONT_FAMILY = "font-family";
    public static final String FONT_SIZE = "font-size";

    // Alignment
    public static final String ALIGN_LEFT = "left-justify";
    public static final String ALIGN_RIGHT = "right-justify";
    public static final String ALIGN_JUSTIFY = "align-justify";
    public static final String ALIGN_CENTER = "center-justify";

    public static final String TEXT_SUBSCRIPT = "text-subscript";
    public static final String TEXT_SUPERSCRIPT = "text-superscript";
    public static final String TEXT_VECTOR = "text-vector";

    public static final String INSERT_SYMBOL = "insert-symbol";
    public static final String SYMBOLS_GROUP = "special-symbols";

    public static final String INSERT_FORMULA = "insert-formula";
    public static final String INSERT_IMAGE = "insert-image";
    public static final String BEAUTIFY = "beautify";

    // Foreground colors
    public static final String FOREGROUND_COLORS = "foreground-colors";
    public static final String FOREGROUND_COLOR = "foreground-color";

    // Text utilities listeners
    protected final CaretListener caretListener = new CaretUpdateListener(this);
    /**
     * Collects undoable edits from the attached document once setupEditor registers it, and backs
     * the undo and redo actions.
     */
    protected final UndoManager undoManager = new UndoManager();
    protected final DocumentListener docListener = new DocumentChangeListener(this);
    /**
     * Registered for the editor's "document" property so a document swap is noticed.
     */
    private final PropertyChangeListener docSwapListener = new DocumentSwapListener(this);

    // Set once the shared font combo boxes have been filled and given their listeners
    private boolean combosInitialised = false;

    // Mouse handler that brings up the popup menu
    protected final MouseAdapter popupMenuHandler = new PopupMouseHandler(this);

    // GUI controls
    public final FontsListBox cmbFontFamilies = new FontsListBox();
    public final JComboBox cmbFontSizes = new JComboBox();

    /**
     * Null until attach; checkAttached rejects calls that need it before then.
     */
    protected JTextComponent editor = null;

    /**
     * Raw iterables of Color; setColors replaces both and rebuilds the colour group from them.
     */
    protected Iterable colorsDefault = Arrays.asList(COLORS);
    protected Iterable colorsUser = Collections.EMPTY_LIST;

    /**
     * Toolbar, created on demand.
     */
    protected JToolBar toolbar;

    /**
     * Popup menu, created on demand.
     */
    protected JPopupMenu popup;

    /**
     * Command manager.
     */
    protected final CommandManager cman =
            new CommandManager(this);

    /**
     * Commands.
     */
    protected final List commands = new ArrayList();

    // State handling
    protected transient boolean updateInProcess = false;

    // Some styled text actions
    protected final AbstractAction undoAction = new UndoAction(this);

    protected final AbstractAction redoAction = new RedoAction(this);

    /**
     * Handed to every formula dialog created by createFormulaDialog.
     */
    protected ObjectFilter objectFilter = AcceptAllFilter.INSTANCE;

    // A dialog
    public FormulaPreviewDialog formulaDialog;

    /**
     * Factories and bundle are set before load, and initCommands runs after load because it reads
     * the symbol and colour groups from the loaded definitions. Since initCommands and
     * getActionNames are called here, subclass overrides run before subclass field initialisers.
     */
    protected EditorHelper() {
        cman.setGroupMemberFactory(new org.pietschy.command.DefaultGroupMemberFactory());
        // One ToggleCommandButton serves as both toolbar and button factory; createToolbar casts
        // getToolbarFactory back to this type, so another factory type would break that cast.
        ToggleCommandButton tcb = new ToggleCommandButton(new Insets(0, 0, 0, 0), false, true);
        cman.setToolbarFactory(tcb);
        cman.setButtonFactory(tcb);
        cman.setResourceBundle(BUNDLE);
        // Loading command definitions
        try {
            cman.load(COMMANDS_DOC, LocaleManager.getDefault());
        } catch (LoadException e) {
            throw new RuntimeException(e);
        }
        initCommands();
    }

    /**
     * The component must be a JTextComponent, otherwise the cast throws.
     */
    public void attach(EditorComponent ec) {
        editor = (JTextComponent) ec.getComponent();
        setupEditor(editor);
        // Removing all existing caret listeners and re-adding them after the helper's own one
        // fixes the helper's place in the listener list whatever the earlier order was.
        CaretListener[] oldCaretListeners = editor.getCaretListeners();
        // removing listeners
        for (CaretListener caretListener : oldCaretListeners) editor.removeCaretListener(caretListener);
        // adding the own one first
        editor.addCaretListener(caretListener);
        // then adding the removed ones
        for (CaretListener caretListener : oldCaretListeners) editor.addCaretListener(caretListener);

        bindAdditionalActions(editor);

        // Refreshes command states so toggles and combos reflect the newly attached editor.
        updateCommandsState();
    }

    /**
     * Reverses setupEditor and attach for listeners. The dialog is hidden and forgotten only if
     * visible. There is no checkAttached here, so calling detach before attach throws
     * NullPointerException.
     */
    public void detach() {
        if (formulaDialog != null && formulaDialog.isVisible()) {
            formulaDialog.setVisible(false);
            formulaDialog = null;
        }
        detachPopup();
        editor.removeCaretListener(caretListener);
        editor.getDocument().removeUndoableEditListener(undoManager);
        editor.getDocument().removeDocumentListener(docListener);
        editor.removePropertyChangeListener("document", docSwapListener);
    }

    public JTextComponent getComponent() {
        checkAttached();
        return editor;
    }

    protected void bindAdditionalActions(JTextComponent tc) {
        // Custom actions
        ActionMap am = tc.getActionMap();
        am.put(UNDO_NAME, undoAction);
        am.put(REDO_NAME, redoAction);
        // We can affect the input map here
        InputMap im = tc.getInputMap();
        im.put(KeyStroke.getKeyStroke("control Z"), UNDO_NAME);
        im.put(KeyStroke.getKeyStroke("control Y"), REDO_NAME);
        im.put(KeyStroke.getKeyStroke("control B"), FONT_BOLD);
        im.put(KeyStroke.getKeyStroke("control I"), FONT_ITALIC);
        im.put(KeyStroke.getKeyStroke("control U"), FONT_UNDERLINE);
    }

    /**
     * Returns list of actions supported by a particular text field.
     *
     * @return - array of action names used to interact with that kind of the editor
     */
    protected String[] getActionNames() {
        // initCommands turns each name into a command, so overriding this changes which commands
        // exist; INSERT_FORMULA and INSERT_IMAGE get dedicated command classes.
        return new String[]{
                DefaultEditorKit.cutAction,
                DefaultEditorKit.copyAction,
                DefaultEditorKit.pasteAction,
                UNDO_NAME, REDO_NAME,
                FONT_BOLD, FONT_ITALIC, FONT_UNDERLINE,
                ALIGN_LEFT, ALIGN_RIGHT, ALIGN_CENTER, ALIGN_JUSTIFY,
                TEXT_SUBSCRIPT, TEXT_SUPERSCRIPT, TEXT_VECTOR,
                BEAUTIFY, INSERT_FORMULA, INSERT_IMAGE,
                FONT_FAMILY, FONT_SIZE
        };
    }

    /**
     * Modifies default action to process some events in 'preconditions'.
     *
     * @param am - modifier applied to the events of the default action
     */
    public void modifyInputAction(ActionModifier am) {
        // addKeymap with a null name creates an unnamed keymap whose parent is the current one, so
        // existing bindings still resolve while only the default action for typed keys is wrapped.
        // The editor is used directly, so this needs attach first.
        Keymap newKeymap = JTextComponent.addKeymap(null, editor.getKeymap());
        Action defaultAction = newKeymap.getDefaultAction();
        Action replacement = new ModifiedAction(defaultAction, am);
        newKeymap.setDefaultAction(replacement);
        editor.setKeymap(newKeymap);
    }

    /**
     * Invokes one of the standard editor actions.
     *
     * @param actionName - name of the action to invoke
     */
    public void invokeAction(String actionName) {
        SwingFormUtils.invokeAction(getComponent(), actionName);
    }

    /**
     * Invokes one of the styled editor events.
     *
     * @param actionName - name of the action to invoke
     */
    public void invokeAction(String actionName, String arguments) {
        SwingFormUtils.invokeAction(getComponent(), actionName, arguments);
    }

    /**
     * Returns null after logging a warning when the attached component has no such action.
     */
    protected Action getAction(String name) {
        Action action = getComponent().getActionMap().get(name);
        if (null == action) log.warn("Action '" + name + "' not found");
        return action;
    }

    /**
     * Calls {@link Refreshable#updateUI} on all commands to
     * update their state.
     */
    public void updateCommandsState() {
        // updateInProcess is true for exactly the duration of the loop, and the finally block
        // clears it even if an updateUI call throws.
        try {
            updateInProcess = true;
            for (Iterator it = commands.iterator(); it.hasNext(); ) ((Refreshable) it.next()).updateUI();
        } finally {
            updateInProcess = false;
        }
    }

    final void printDebugInfo() {
    }

    /**
     * Refreshes after discarding so undo and redo commands reflect the empty history.
     */
    public void flushUndo() {
        undoManager.discardAllEdits();
        updateCommandsState();
    }

    /**
     * Built once per helper; later calls return the same toolbar.
     */
    public JToolBar getSharedToolBar() {
        if (null == toolbar) {
            toolbar = createToolbar(cman);
        }
        return toolbar;
    }

    protected JPopupMenu createPopup() {
        // Ensures the shared toolbar, and with it the one-time combo setup, exists before the
        // popup is built.
        getSharedToolBar();
        return cman.getGroup("popup").createPopupMenu();
    }

    public void attachPopup() {
        // Creating popup
        getPopupMenu();
        // Appending listeners
        getComponent().removeMouseListener(popupMenuHandler);
        // Removing first keeps repeated calls from setEnabled and setEditable from registering the
        // handler twice.
        getComponent().addMouseListener(popupMenuHandler);
    }

    public void detachPopup() {
        // Detaching popup
        editor.removeMouseListener(popupMenuHandler);
    }

    /**
     * Toolbar visibility and popup follow "enabled and editable" together, so setEnabled(true) on
     * a read-only editor still hides the toolbar.
     */
    public void setEnabled(boolean enabled) {
        editor.setEnabled(enabled);
        boolean on = enabled && editor.isEditable();

        // managing the toolbar
        if (toolbar != null) toolbar.setVisible(on);

        if (on) attachPopup();
        else detachPopup();
    }

    /**
     * Mirror of setEnabled: the toolbar shows only when the editor is both editable and enabled.
     */
    public void setEditable(boolean editable) {
        editor.setEditable(editable);
        boolean on = editable && editor.isEnabled();

        // managing the toolbar
        if (toolbar != null) toolbar.setVisible(on);

        if (on) attachPopup();
        else detachPopup();
    }

    public JPopupMenu getPopupMenu() {
        checkAttached();
        if (null == popup) popup = createPopup();
        return popup;
    }

    /**
     * Builds a fresh toolbar on every call; because the font combos are shared fields and a Swing
     * component has one parent, each new toolbar takes them from the previous one.
     */
    public JToolBar createToolBar() {
        return createToolbar(cman);
    }

    /**
     * Requires attachment even though the group lookup itself does not read the editor.
     */
    public JToolBar createToolBar(String name) {
        checkAttached();
        return cman.getGroup(name).createToolBar();
    }

    protected JToolBar createToolbar(CommandManager cm) {
        try {
            JToolBar toolbar = cm.getGroup("toolbar").createToolBar();
            toolbar.setFocusable(false);

            // Combos are shared across toolbars, so their items and listeners are added only on
            // the first build; later builds would otherwise duplicate them.
            boolean initCombos = !combosInitialised;
            combosInitialised = true;
            if (initCombos) cmbFontFamilies.insertItemAt("", 0);
            cmbFontFamilies.setFocusable(false);
            cmbFontFamilies.setAlignmentY(0.5f);
            toolbar.add(cmbFontFamilies);
            if (initCombos) cmbFontFamilies.addItemListener(new FontFamilyChangeListener(this));

            // Prototype value sizes the combo for three-digit font sizes.
            cmbFontSizes.setPrototypeDisplayValue("000");
            cmbFontSizes.setFocusable(false);
            if (initCombos) {
                cmbFontSizes.addItem("");
                for (int fontSize : FontsUtils.FONT_SIZES) cmbFontSizes.addItem(fontSize);
            }
            cmbFontSizes.setAlignmentY(0.5f);
            toolbar.add(cmbFontSizes);
            if (initCombos) cmbFontSizes.addItemListener(new FontSizeChangeListener(this));

            toolbar.addSeparator();
            toolbar.add(cm.getCommand(ALIGN_LEFT).createButton("toolbar"));
            toolbar.add(cm.getCommand(ALIGN_CENTER).createButton("toolbar"));
            toolbar.add(cm.getCommand(ALIGN_RIGHT).createButton("toolbar"));
            toolbar.add(cm.getCommand(ALIGN_JUSTIFY).createButton("toolbar"));

            toolbar.addSeparator();

            toolbar.add(cm.getCommand(TEXT_SUBSCRIPT).createButton("toolbar"));
            toolbar.add(cm.getCommand(TEXT_SUPERSCRIPT).createButton("toolbar"));
            toolbar.add(cm.getCommand(BEAUTIFY).createButton("toolbar"));
            toolbar.addSeparator();
            ((FrontableCommandGroup) cm.getGroup(FOREGROUND_COLORS)).createDropDownButton(
                    (ToggleCommandButton) cm.getToolbarFactory()
            ).addToContainer(toolbar);
            toolbar.addSeparator();
            toolbar.add(cm.getCommand(INSERT_FORMULA).createButton("toolbar"));

            BaseDropDownButton symbolsButton = ((FrontableCommandGroup) cm.getGroup(SYMBOLS_GROUP)).
                    createDropDownButton((ToggleCommandButton) cm.getToolbarFactory());
            symbolsButton.setFont(toolbar.getFont().deriveFont(20f));
            symbolsButton.addToContainer(toolbar);

            // Syncs the new buttons and combos with the current editor state.
            updateCommandsState();

            return toolbar;
        } catch (Exception e) {
            // Any failure, including a group or command id missing from the definitions, surfaces
            // as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Order matters: action commands first, then colour commands via setColors, then one command
     * per symbol in SYMBOLS.
     */
    protected void initCommands() {
        String[] actions = getActionNames();
        // free text style and navigation commands
        for (String actionName : actions) {
            Refreshable command = createCommand(actionName);
            commands.add(command);
        }

        // Sets pre-defined set of colors
        setColors(colorsDefault, colorsUser);

        // Special symbol insert commands
        Font f = FontsUtils.defaultAntiqua(Font.PLAIN, 16f);
        FrontableCommandGroup group = (FrontableCommandGroup) cman.getGroup(SYMBOLS_GROUP);
        Icon standardIcon = group.getDefaultFace().getIcon();
        String commonDescription = group.getDefaultFace().getDescription();
        // Iterates UTF-16 chars, so each command inserts a single char; for a bundle string of two
        // symbols separated by a space, two commands are made.
        for (int index = 0; index < SYMBOLS.length(); index++) {
            char c = SYMBOLS.charAt(index);
            if (!Character.isWhitespace(c)) {
                SymbolInsertCommand command = new SymbolInsertCommand(this, cman, c);
                Face face = command.getDefaultFace(true);
                face.setDescription(commonDescription);
                // Symbol icons reuse the size of the group's default icon so all drop-down entries
                // match.
                face.setIcon(new CharacterIcon(c, f, standardIcon.getIconWidth(), standardIcon.getIconHeight()));
                group.add(command);
                commands.add(command);
            }
        }
    }

    public void setObjectFilter(ObjectFilter of) {
        this.objectFilter = of;
    }

    /**
     * Old ForegroundColorCommand entries are removed from commands before the group is reset so
     * stale commands are no longer refreshed. A separator is added only when user colours exist;
     * with 9 defaults and 2 user colours the group holds 9 commands, a separator, then 2 commands.
     */
    protected void setColors(final Iterable colorsDefault, final Iterable colorsUser) {
        this.colorsDefault = colorsDefault;
        this.colorsUser = colorsUser;
        FrontableCommandGroup group = (FrontableCommandGroup) cman.getGroup(FOREGROUND_COLORS);
        Face sampleFace = group.getDefaultFace();
        Icon standardIcon = sampleFace.getIcon();
        String commonDescription = sampleFace.getDescription();
        // Recreating the group
        for (Iterator it = commands.iterator(); it.hasNext(); )
            if (it.next() instanceof ForegroundColorCommand) it.remove();
        group.reset(false);
        // Default colors
        for (Iterator it = colorsDefault.iterator(); it.hasNext(); )
            createColorCommand(group, (Color) it.next(), standardIcon, commonDescription);

        // User defined colors
        if (colorsUser.iterator().hasNext()) {
            group.addSeparator(false);
            for (Iterator it = colorsUser.iterator(); it.hasNext(); ) {
                Color color = (Color) it.next();
                createColorCommand(group, color, standardIcon, commonDescription);
            }
        }
        group.rebuildGui();
    }

    /**
     * Builds the face chain for one colour: menu extends the default face with a swatch, popup
     * extends menu, dropdown shows the bordered icon, and dropdown-front extends the default face
     * with an icon derived from the group's standard icon.
     */
    private void createColorCommand(FrontableCommandGroup group, Color color, Icon standardIcon, String commonDescription) {
        ForegroundColorCommand command = new ForegroundColorCommand(this, cman, color);
        commands.add(command);
        Face face = command.getDefaultFace(true);
        Icon ico = ColorIcon.createDoubleBordered(color,
                standardIcon.getIconWidth(), standardIcon.getIconHeight(), 0);
        face.setIcon(ico);
        face.setDescription(commonDescription);
        Face menuFace = command.getFace("menu", true);
        menuFace.setExtendsId(face.getId());
        menuFace.setIcon(new ColorIcon(color, POPUP_ICON_WIDTH, POPUP_ICON_HEIGHT));
        command.getFace("popup", true).setExtendsId(menuFace.getId());
        command.getFace("dropdown", true).setIcon(ico);
        Face frontFace = command.getFace("dropdown-front", true);
        frontFace.setExtendsId(face.getId());
        frontFace.setIcon(IconFactory.createFrontColorIcon(standardIcon, color, 14, 4, 5));

        group.add(command, false);
    }

    /**
     * Replaces both colour lists at once and rebuilds the colour group.
     */
    public void setPalette(ColorPalette cp) {
        setColors(cp.getDefaultColors(), cp.getUserColors());
    }

    /**
     * Creates a command from either editor action (inserted into editor) or simple action,
     * defined in the attached host.
     *
     * @param actionName - action to interact with
     * @return command (as in command pattern) created
     */
    protected Refreshable createCommand(String actionName) {
        // export registers the command with the command manager; each of the three command classes
        // must implement Refreshable or the final cast throws.
        Command command;
        if (INSERT_FORMULA.equals(actionName)) {
            command = new FormulaInsertCommand(this, cman, INSERT_FORMULA);
        } else if (INSERT_IMAGE.equals(actionName)) {
            command = new ImageInsertCommand(this, cman, INSERT_IMAGE);
        } else { // Creating new
            command = new CommandAction(this, cman, actionName);
        }
        command.export();
        return (Refreshable) command;
    }

    /**
     * Owner is the editor's window as a Dialog, otherwise as a Frame, so a window of neither kind
     * makes the cast throw. The new dialog replaces any previous one in formulaDialog. It is
     * non-modal, which lets insertReference route references into it while visible, and the caller
     * must show it.
     */
    public FormulaPreviewDialog createFormulaDialog(final String s) {
        // Choosing correct ancestor
        Window win = SwingUtilities.getWindowAncestor(editor);
        if (win instanceof Dialog) formulaDialog = new FormulaPreviewDialog((Dialog) win);
        else formulaDialog = new FormulaPreviewDialog((Frame) win);
        javax.swing.text.Document doc = editor.getDocument();

        // Inits from the current context
        if (objectFilter != null) formulaDialog.setObjectFilter(objectFilter);
        // Falls back to NullNamesResolver when the document provides none, so the dialog always
        // receives a resolver.
        final NamesResolver namesResolver = HtmlUtils.getNamesResolver(doc);
        if (namesResolver != null) formulaDialog.setNamesResolver(namesResolver);
        else formulaDialog.setNamesResolver(new NullNamesResolver());

        formulaDialog.setText(s);
        formulaDialog.setModal(false);
        return formulaDialog;
    }

    public boolean isDialogOpened() {
        return formulaDialog != null && formulaDialog.isVisible();
    }

    /**
     * A visible formula dialog takes the reference; otherwise the editor's "insert-object-ref"
     * action inserts it with obj as its argument.
     */
    public void insertReference(String obj) {
        checkAttached();
        if (formulaDialog != null && formulaDialog.isVisible()) formulaDialog.insertReference(obj);
        else invokeAction("insert-object-ref", obj);
    }

    /**
     * Listeners are added to the document present now; the "document" property listener covers
     * later swaps, and detach removes all three.
     */
    protected void setupEditor(JTextComponent tc) {
        tc.setEditable(true);
        tc.validate();
        tc.getDocument().addUndoableEditListener(undoManager);
        tc.getDocument().addDocumentListener(docListener);
        tc.addPropertyChangeListener("document", docSwapListener);
    }

    protected void checkAttached() {
        if (editor == null) throw new IllegalStateException("Helper is not attached");
    }

    public JComponent getEditorComponent() {
        return getComponent();
    }


}
