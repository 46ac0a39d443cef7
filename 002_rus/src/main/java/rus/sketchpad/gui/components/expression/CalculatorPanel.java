/*
 * Builds a Swing panel for editing a calculator expression, laid out from a SwixML form, with a
 * JavaScript editor on a second card of the same CardLayout. Typed characters in the expression
 * pane go through one default key action that filters them against an allowed set, pads spaces
 * next to identifiers, or hands them to the template controller while a template is being filled
 * in. Combo boxes offer function templates, loaded once when the class initializes, and canvas
 * objects taken from the scripting context's name context and passed through an object filter.
 * setExpression and setJavaScript detach the document listener while they change text, switch the
 * visible card and then notify change listeners. Undo edits normally go straight into the
 * UndoManager, but lockUndo and unlockUndo gather a template insertion into a single entry.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.JDOMException;
import org.swixml.SwingEngine;

import app.objectfilter.AcceptAllFilter;
import app.objectfilter.ObjectFilter;
import rus.sketchpad.gui.BindableComponent;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.LocaleManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.components.CanvasInputPanel;
import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.editors.CharacterIcon;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.components.expression.templates.MeasureTemplate;
import rus.sketchpad.gui.components.expression.templates.TemplateController;
import rus.sketchpad.gui.components.expression.templates.TemplateGroup;
import rus.sketchpad.gui.components.expression.templates.TemplateLoader;
import rus.sketchpad.gui.components.helpers.PopupGrid;
import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.editorkit.AEDocument;
import rus.sketchpad.helpers.expressions.editorkit.AEEditorPane;
import rus.sketchpad.helpers.expressions.editorkit.ExpressionDocument;
import rus.sketchpad.helpers.expressions.editorkit.ExpressionStyler;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.helpers.expressions.evaluation.JavaScriptGenerator;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;
import rus.sketchpad.helpers.scripting.NameContext;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.SourceType;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.MessageDialogs;

/**
 * jsSet decides which editor holds the panel's source, and getSource, updateActiveTab and
 * selectAll all branch on it.
 */
@BundleKey(key = "/rus/sketchpad/gui/components/expression/CalculatorPanel.xml")
public class CalculatorPanel extends CanvasInputPanel implements
	BindableComponent {
    static final Log log = LogFactory.getLog(CalculatorPanel.class);
    /**
     * The constructor reads item 1 of this tree as the math group and item 0 as the measure group,
     * so the templates resource must hold at least two groups in that order.
     */
    private static final TemplateGroup TEMPLATES;

    static final ResourceBundle BUNDLE = LocaleManager
	    .getBundle("rus/sketchpad/gui/components/expression/calculator");

    /* Имена действий отмены/повторения */
    private static final String UNDO_NAME = "undo";

    private static final String REDO_NAME = "redo";

    /**
     * Letters are absent from the default set, so identifiers normally arrive through the combos
     * or templates; setVariableName and addAllowedCharacter widen the set.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789,.;()+-*/%^ ";

    /**
     * Math items are tinted blue and measure items green, both in the combos and in their cell
     * renderers.
     */
    private static final Color MATH_BACKGROUND = new Color(190, 190, 255);
    private static final Color MEASURE_BACKGROUND = new Color(190, 255, 190);

    /**
     * Style names registered with the syntax highlighter in setupHighlighter and then attached to
     * function names and constants.
     */
    private static final String MATH_FUNCTIONS = "MATH_FUNCTIONS";
    private static final String MEASURE_FUNCTIONS = "MEASURE_FUNCTIONS";
    private static final String CONSTANTS = "CONSTANTS";

    static {
	// Any failure, Errors included, is logged and rethrown unchecked, so class initialization
	// fails and the class cannot be used at all.
	try {
	    TEMPLATES = TemplateLoader
		    .build("rus/sketchpad/gui/components/expression/expression-templates");
	}catch (JDOMException e) {
	    log
		    .error("Error in parse expression-templates.xml", e); //$NON-NLS-1$
	    throw new RuntimeException(
		    "Error in parse expression-templates.xml", e); //$NON-NLS-1$
	}catch (IOException e) {
	    log
		    .error("Error in parse expression-templates.xml", e); //$NON-NLS-1$
	    throw new RuntimeException(
		    "Error in parse expression-templates.xml", e); //$NON-NLS-1$
	}catch (Throwable e) {
	    log
		    .error("Error in parse expression-templates.xml", e); //$NON-NLS-1$
	    throw new RuntimeException(
		    "Error in parse expression-templates.xml", e); //$NON-NLS-1$
	}
    }

    /**
     * These public fields are filled by engine.insert from the form; the null checks below show
     * that jsEditor, the mode buttons and the object combos may be absent.
     */
    public JPanel panelMain;
    public AEEditorPane txtExpression;
    public JComboBox cmbMeasureFunctions;
    public JComboBox cmbMathFunctions;
    public JComboBox cmbMeasurableObjects;
    public JComboBox cmbMathObjects;
    public JToggleButton btnBasicMode;
    public JToggleButton btnAdvancedMode;
    public JSEditorPanel jsEditor;

    boolean jsSet = false;

    /**
     * Reset to false by setJavaScript; while both this and jsSet are true, switching back to basic
     * mode first asks the user to confirm.
     */
    boolean jsChanged = false;

    private ScriptingContext scriptingContext;

    /**
     * Expression text saved by setJavaScript and restored by switchModeAction when the user
     * returns to basic mode.
     */
    String lastExpression = "";

    private boolean computableMode = true;

    /**
     * When true, typed characters must appear in allowedCharacters; when false, any non-control
     * character is accepted and the pane allows free editing.
     */
    boolean validatingMode = true;
    String allowedCharacters = ALLOWED_CHARACTERS;

    final TemplateController templates;

    /**
     * Built lazily on the first use of pressedInsertSymbol and then reused.
     */
    PopupGrid symbolsPalette = null;
    /**
     * fillObjectsLists leaves out every object this filter rejects; the default accepts all
     * objects.
     */
    ObjectFilter objectFilter = AcceptAllFilter.INSTANCE;

    private NamesResolver namesResolver;

    /**
     * Kept as fields so that setNamesResolver can update their resolver after construction.
     */
    private final AnnotatedCellRenderer measurableCellRenderer = new AnnotatedCellRenderer(
	    MEASURE_BACKGROUND);
    private final AnnotatedCellRenderer mathCellRenderer = new AnnotatedCellRenderer(
	    MATH_BACKGROUND);

    protected final SwingEngine engine = new SwingEngine(this);

    private final DocumentListener docListener = new ScriptDocumentListener(
	    this);

    /** Управление откатом ввода. */
    final UndoManager undoManager = new UndoManager();

    /**
     * Holds the edits made between lockUndo and unlockUndo; unlockUndo adds it to undoManager as
     * one entry and then resets it to null.
     */
    CompoundEdit undoBuffer;
    private final UndoableEditListener undoListener = new UndoListener(this);

    /** Действие нажатия на клавиши печатающие символ. */
    private final Action defaultKeyTypedAction = new AbstractAction() {
	// Installed as the default action of the keymaps of txtExpression and of the template helper
	// editor, so it receives every typed key that has no explicit binding, with the character as
	// the action command.
	public void actionPerformed(ActionEvent e) {
	    if (e.getSource() == txtExpression) { // filter document operations
		String s = e.getActionCommand();
		char c = s.charAt(0);
		if (validatingMode) {
		    if (allowedCharacters.indexOf(c) >= 0) {
			// While no template is active, the text goes straight into the document; otherwise the
			// unpadded command is passed to the template controller.
			if (templates.empty()) {
			    AEDocument doc = txtExpression.getAEDocument();
			    int s0 = txtExpression.getSelectionStart();
			    int s1 = txtExpression.getSelectionEnd();
			    // s1 - 1 is the last character inside the selection, or the character just before
			    // the caret when nothing is selected.
			    ExpressionToken tokenAtS0 = doc.getToken(s0);
			    ExpressionToken tokenAtS1 = doc.getToken(s1 - 1);
			    // добавляем пробел если необходимо
			    if (tokenAtS0 != null
				    && tokenAtS0.getStartPos() == s0) {
				ExpressionToken op = tokenAtS0.getPrev();
				if (op != null &&
					AEDocument.isIdentifier(op)) {
				    if (s.length() == 0
					    || !Character.isWhitespace(s
						    .charAt(0))) {
					s = " " + s;
				    }
				}
			    }
			    if (tokenAtS1 != null
				    && tokenAtS1.getEndPos() == s1) {
				ExpressionToken op = tokenAtS1.getNext();
				if (op != null &&
					AEDocument.isIdentifier(op)) {
				    if (s.length() == 0
					    || !Character.isWhitespace(s
						    .charAt(s.length() - 1))) {
					s = s + " ";
				    }
				}
			    }
			    // Uses the static helper so the document is refreshed and the caret is placed back
			    // in range after the insertion.
			    replaceSelection(txtExpression, s);
			}else {
			    templates.dispatchString(e.getActionCommand());
			}
		    }
		}else {
		    // Free mode accepts anything except ISO control characters, such as the backspace or
		    // escape characters that also arrive as typed keys.
		    if (!Character.isISOControl(c)) {
			replaceSelection(txtExpression, s);
		    }
		}
	    }else {
		// carefully insert into fields
		JTextComponent el = (JTextComponent) e.getSource();
		String s = e.getActionCommand();
		char c = e.getActionCommand().charAt(0);
		if ((validatingMode && allowedCharacters.indexOf(c) >= 0)
			|| (!validatingMode && !Character.isISOControl(c))) {
		    el.replaceSelection(s);
		}
	    }
	}
    };

    /**
     * Passed to the gatherer capture methods, and recaptured by setObjectFilter when the filter
     * changes.
     */
    final TemplateGathererCallback callback = new TemplateGathererCallback(
	    this);

    /**
     * Inserts the action command, which for a button is its text unless a command was set.
     */
    public final Action insertStringAction = new AbstractAction() {
	public void actionPerformed(ActionEvent e) {
	    replaceSelection(txtExpression, e.getActionCommand());
	}
    };

    public final Action insertFunction = new AbstractAction() {
	// The insertion runs between lockUndo and unlockUndo so that one undo removes the whole
	// template; errors are only logged, and the finally block resets the combo and always restores
	// normal undo recording.
	public void actionPerformed(ActionEvent e) {
	    Object selected = ((JComboBox) e.getSource()).getSelectedItem();
	    if (selected instanceof MeasureTemplate) {
		MeasureTemplate t = (MeasureTemplate) selected;
		try {
		    lockUndo();
		    templates.insertTemplate(t);
		}catch (BadLocationException ex) {
		    log.error("BadLocation", ex); //$NON-NLS-1$
		}catch (Throwable ex) {
		    log.error("Throwable", ex); //$NON-NLS-1$
		}finally {
		    ((JComboBox) e.getSource()).setSelectedIndex(0);
		    unlockUndo();
		}
	    }
	}
    };

    /**
     * A minimal Action that is always enabled, stores no values and ignores property listeners;
     * only actionPerformed does any work.
     */
    public final Action insertObject = new Action() {
	public void setEnabled(boolean b) {
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
	}

	public void putValue(String key, Object value) {
	}

	public boolean isEnabled() {
	    return true;
	}

	public Object getValue(String key) {
	    return null;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {

	}

	public void actionPerformed(ActionEvent e) {
	    // Index 0 is the header string added by fillObjectsLists, so the reset below produces a
	    // selection that fails the instanceof test and inserts nothing.
	    Object selected = ((JComboBox) e.getSource()).getSelectedItem();
	    if (selected instanceof ICanvasObject) {
		insertObject(((ICanvasObject) selected).getUid());
		((JComboBox) e.getSource()).setSelectedIndex(0);
		if (!templates.empty()) {
		    templates.grabFocus();
		}
	    }
	}
    };

    /**
     * Keypad actions insert fixed text through replaceSelection, so they are not subject to the
     * typed-character filter.
     */
    public final Action pressed0 = new InsertContentAction("0");
    public final Action pressed1 = new InsertContentAction("1");
    public final Action pressed2 = new InsertContentAction("2");
    public final Action pressed3 = new InsertContentAction("3");
    public final Action pressed4 = new InsertContentAction("4");
    public final Action pressed5 = new InsertContentAction("5");
    public final Action pressed6 = new InsertContentAction("6");
    public final Action pressed7 = new InsertContentAction("7");
    public final Action pressed8 = new InsertContentAction("8");
    public final Action pressed9 = new InsertContentAction("9");
    public final Action pressedDelimiter = new InsertContentAction(",");
    public final Action pressedArgsDelimiter = new InsertContentAction(";");
    public final Action pressedLBR = new InsertContentAction("("); //$NON-NLS-1$
    public final Action pressedRBR = new InsertContentAction(")"); //$NON-NLS-1$
    public final Action pressedPlus = new InsertContentAction("+"); //$NON-NLS-1$
    public final Action pressedMinus = new InsertContentAction("-"); //$NON-NLS-1$
    public final Action pressedMul = new InsertContentAction("*"); //$NON-NLS-1$
    public final Action pressedDiv = new InsertContentAction("/"); //$NON-NLS-1$
    public final Action pressedPow = new InsertContentAction("^"); //$NON-NLS-1$

    /**
     * The pi character is registered as a CONSTANTS identifier in setupHighlighter.
     */
    public final Action pressedPi = new InsertContentAction("\u03c0"); //$NON-NLS-1$
    public final Action pressedE = new InsertContentAction("e"); //$NON-NLS-1$

    public final Action pressedInsertSymbol = new AbstractAction() {
	// Icon sizes come from the first sender's size minus 7 pixels; because the palette is cached,
	// later senders reuse those same icons.
	public void actionPerformed(ActionEvent e) {
	    final Component sender = (Component) e.getSource();
	    if (symbolsPalette == null) {
		symbolsPalette = new PopupGrid(null, 8);
		Font f = FontsUtils.defaultAntiqua(0, 16.0F);
		String s = BUNDLE.getString("symbols");
		for (int i = 0; i < s.length(); i++) {
		    char c = s.charAt(i);
		    if (!Character.isWhitespace(c)) {
			CharacterIcon ci = new CharacterIcon(c, f,
				sender.getWidth() - 7, sender.getHeight() - 7);
			// Each symbol is inserted with a space on either side, keeping it apart from
			// neighbouring tokens.
			Action action = new InsertContentAction("", " " + c + " ");
			action.putValue(Action.SMALL_ICON, ci);
			symbolsPalette.add(action);
		    }
		}
	    }
	    symbolsPalette.show(sender, 0, sender.getHeight());
	}
    };

    public final Action switchModeAction = new AbstractAction() {
	public void actionPerformed(ActionEvent e) {
	    try {
		// js is true when the basic-mode button is selected; answering anything but yes to the
		// overwrite question reselects the advanced button and leaves the state unchanged.
		boolean js = btnBasicMode.isSelected();
		if (js
			&& jsSet
			&& jsChanged
			&& MessageDialogs.confirmQuestion(
				txtExpression,
				BUNDLE.getString("overwrite-script")) != JOptionPane.YES_OPTION //$NON-NLS-1$
		) {
		    btnAdvancedMode.setSelected(true);
		    return;
		}
		if (!js) {
		    // Leaving basic mode generates JavaScript from the parse tree when one exists;
		    // otherwise the text already in the JavaScript editor is set again, which still saves
		    // lastExpression and marks the source as JavaScript.
		    if (isExpressionParsed()) {
			String jsText = JavaScriptGenerator.toJavaScript(getRootNode());
			setJavaScript(jsText);
		    }else {
			setJavaScript(jsEditor.getScript());
		    }
		}else {
		    setExpression(lastExpression);
		}
		updateActiveTab();
	    }catch (Exception ex) {
		throw new RuntimeException(ex);
	    }
	}
    };

    /** Действие отката ввода. */
    private final AbstractAction undoAction = new AbstractAction() {
	public void actionPerformed(ActionEvent ev) {
	    undoManager.undo();
	}
    };

    /** Действие восстановления ввода. */
    private final AbstractAction redoAction = new AbstractAction() {
	public void actionPerformed(ActionEvent ev) {
	    undoManager.redo();
	}
    };

    private final ChangeListenerList listeners = new ChangeListenerList();

    class InsertContentAction extends AbstractAction {
	private final String content;

	public InsertContentAction(String content) {
	    this.content = content;
	}

	/**
	 * This form also sets the action name, which palette entries use as an empty label next to
	 * their icon.
	 */
	public InsertContentAction(String name, final String content) {
	    this.content = content;
	    putValue(Action.NAME, name);
	}

	public void actionPerformed(ActionEvent e) {
	    replaceSelection(txtExpression, content);
	}
    }

    public CalculatorPanel() {
	// Finds the panel's form through SwingFormUtils; the String variant resolves a path relative
	// to this class.
	this(SwingFormUtils.getFormURL(CalculatorPanel.class));
    }

    public CalculatorPanel(String path) {
	this(CalculatorPanel.class.getResource(path));
    }

    public CalculatorPanel(URL url) {
	this(url, null);
    }

    public CalculatorPanel(URL url, AEEditorPane editor) {
	try {
	    // Must come first, since it builds the components and fills the public fields that every
	    // later step uses.
	    engine.insert(url, this);
	    TemplateGroup mathGroup = (TemplateGroup) TEMPLATES.getItems()
		    .get(1);
	    TemplateGroup measureGroup = (TemplateGroup) TEMPLATES.getItems()
		    .get(0);
	    setupHighlighter(mathGroup, measureGroup);

	    // A caller-supplied editor replaces the form's pane for the listener, keymap and template
	    // wiring that follows.
	    if (editor != null) {
		txtExpression = editor;
	    }
	    txtExpression.getDocument().addUndoableEditListener(undoManager);
	    txtExpression.getDocument().addDocumentListener(docListener);
	    if (jsEditor != null) {
		jsEditor.getDocument().addDocumentListener(docListener);
	    }
	    // захватываем ввод с клавиатуры
	    Keymap keymap = JTextComponent.addKeymap(null, txtExpression
		    .getKeymap());
	    keymap.setDefaultAction(defaultKeyTypedAction);
	    txtExpression.setKeymap(keymap);
	    // переопределяем действия
	    ActionMap amap = txtExpression.getActionMap();
	    amap.put(UNDO_NAME, undoAction);
	    amap.put(REDO_NAME, redoAction);
	    // Enter fires this panel's ActionListeners instead of inserting a line break.
	    amap.put(DefaultEditorKit.insertBreakAction, new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
		    fireActionPerformed(e);
		}
	    });
	    InputMap imap = txtExpression.getInputMap();
	    imap.put(KeyStroke.getKeyStroke("control Z"), UNDO_NAME); //$NON-NLS-1$
	    imap.put(KeyStroke.getKeyStroke("control Y"), REDO_NAME); //$NON-NLS-1$

	    setupFunctionsLists(mathGroup, measureGroup);
	    setupObjectsLists();
	    txtExpression.addFocusListener(new CalculatorFocusListener(this));
	    // The helper editor gets the same filtering default action and is handed to the
	    // TemplateController, which therefore must be built after the keymaps.
	    RichTextPane callbackDummyEditor = new RichTextPane();
	    keymap = JTextComponent
		    .addKeymap(null, callbackDummyEditor.getKeymap());
	    keymap.setDefaultAction(defaultKeyTypedAction);
	    callbackDummyEditor.setKeymap(keymap);

	    templates = new TemplateController(this, txtExpression,
		    callbackDummyEditor);
	    // Runs after templates is assigned; it also disables the symbol palette and hides nothing,
	    // since computable mode stays on.
	    setValidatingMode(true);
	    setComputableMode(true);

	    addFocusListener(new ExpressionFocusAdapter(this));
	}catch (Exception e) {
	    throw new RuntimeException("Can't render swixml", e); //$NON-NLS-1$
	}
    }

    public void setObjectFilter(ObjectFilter objectFilter) {
	this.objectFilter = objectFilter;
	// A capture that is already active is restarted so it uses the new filter.
	if (isGathererCaptured(callback)) {
	    releaseGathererCapture(callback);
	    captureGathererInput(
		    callback,
		    this.objectFilter);
	}
    }

    public ObjectFilter getObjectFilter() {
	return objectFilter;
    }

    public void addEditorKeyListener(KeyListener l) {
	txtExpression.addKeyListener(l);
    }

    public void removeEditorKeyListener(KeyListener l) {
	txtExpression.removeKeyListener(l);
    }

    /**
     * Forwards JavaScript document edits to this panel's change listeners.
     */
    final void jsDocumentChanged() {
	listeners.fireSourceChanged(this);
    }

    public Throwable getLastError() {
	return txtExpression.getAEDocument().getLastError();
    }

    private void setupFunctionsLists(TemplateGroup mathGroup,
	    TemplateGroup measureGroup) {
	cmbMathFunctions.setBackground(MATH_BACKGROUND);
	cmbMathFunctions.setRenderer(new AnnotatedCellRenderer(MATH_BACKGROUND));
	new MathFunctionsCollector(this).visit(mathGroup);
	// Setting the row count to the item count shows the whole list without a scrollbar.
	cmbMathFunctions.setMaximumRowCount(cmbMathFunctions.getItemCount());

	cmbMeasureFunctions.setBackground(MEASURE_BACKGROUND);
	cmbMeasureFunctions.setRenderer(new AnnotatedCellRenderer(
		MEASURE_BACKGROUND));
	new MeasureFunctionsCollector(this).visit(measureGroup);
	cmbMeasureFunctions.setMaximumRowCount(cmbMeasureFunctions
		.getItemCount());
    }

    private void setupObjectsLists() {
	// When a resolver is already set, the object renderers use it to display names.
	if (namesResolver != null) {
	    HtmlUtils.setNamesResolver(measurableCellRenderer, namesResolver);
	    HtmlUtils.setNamesResolver(mathCellRenderer, namesResolver);
	}
	if (cmbMeasurableObjects != null) {
	    cmbMeasurableObjects.setBackground(MEASURE_BACKGROUND);
	    // A prototype value gives the combo a fixed width, whatever the widths of the objects it
	    // holds.
	    cmbMeasurableObjects.setPrototypeDisplayValue("prototype value");
	    cmbMeasurableObjects.setRenderer(measurableCellRenderer);
	}
	if (cmbMathObjects != null) {
	    cmbMathObjects.setBackground(MATH_BACKGROUND);
	    cmbMathObjects.setPrototypeDisplayValue("prototype value");
	    cmbMathObjects.setRenderer(mathCellRenderer);
	}
	fillObjectsLists();
    }

    private void fillObjectsLists() {
	// Does nothing unless both object combos exist; each list is rebuilt starting with a header
	// string from the bundle.
	if (cmbMeasurableObjects != null && cmbMathObjects != null) {
	    cmbMeasurableObjects.removeAllItems();
	    cmbMeasurableObjects.removeAllItems();
	    cmbMeasurableObjects.addItem(BUNDLE.getString("measurable-object"));
	    cmbMathObjects.removeAllItems();
	    cmbMathObjects.removeAllItems();
	    cmbMathObjects.addItem(BUNDLE.getString("value-object"));
	    if (scriptingContext != null) { // the context is set
		NameContext nameContext = scriptingContext.getNameContext();
		for (String name : (Collection<String>) nameContext.getNames()) {
		    // Every value in the name context is cast to ICanvasObject.
		    ICanvasObject object = (ICanvasObject) nameContext.getValue(name);
		    if (objectFilter != null && !objectFilter.evaluate(object)) {
			continue;
		    }
		    // Only text objects glued to an expression go into the math list, while every object
		    // that is not a label goes into the measurable list.
		    if (object instanceof TextObject) {
			if (object.getGlue() instanceof ExpressionGlue) {
			    cmbMathObjects.addItem(object);
			}
		    }
		    if (!(object instanceof ILabelObject)) {
			cmbMeasurableObjects.addItem(object);
		    }
		}
		cmbMeasurableObjects.setEnabled(true);
		cmbMeasurableObjects.setMaximumRowCount(cmbMeasurableObjects
			.getItemCount());
		cmbMathObjects.setEnabled(true);
		cmbMathObjects.setMaximumRowCount(cmbMathObjects.getItemCount());
		engine.find("$add-object-label").setEnabled(true);
	    }else {
		cmbMathObjects.setEnabled(false);
		cmbMeasurableObjects.setEnabled(false);
		engine.find("$add-object-label").setEnabled(false);
	    }
	}
    }

    public void setScriptingContext(ScriptingContext context) {
	this.scriptingContext = context;
	if (jsEditor != null) {
	    jsEditor.setScriptingContext(scriptingContext);
	}
	fillObjectsLists();
    }

    public ScriptingContext getScriptingContext() {
	return scriptingContext;
    }

    public ScriptSource getSource() {
	// In expression mode the pane's text is wrapped as an expression source.
	return jsSet ? jsEditor.getScriptSource() : ScriptSource
		.expressionOf(txtExpression.getText());
    }

    public void setNamesResolver(NamesResolver resolver) {
	ExpressionDocument doc = (ExpressionDocument) txtExpression
		.getDocument();
	this.namesResolver = resolver;
	doc.setNamesResolver(namesResolver);
	HtmlUtils.setNamesResolver(measurableCellRenderer, namesResolver);
	HtmlUtils.setNamesResolver(mathCellRenderer, namesResolver);
	// Setting the text again makes the document render with the new resolver; the undo manager is
	// detached so the reset is not an undoable edit, and the finally block reattaches it even if
	// setText fails.
	doc.removeUndoableEditListener(undoManager);
	try {
	    txtExpression.setText(txtExpression.getText());
	}finally {
	    doc.addUndoableEditListener(undoManager);
	}
    }

    /**
     * Returns true only for the three known names; a value of the wrong type throws
     * ClassCastException on the cast.
     */
    public boolean setParameter(String name, Object value) {
	if ("objectFilter".equals(name)) {
	    setObjectFilter((ObjectFilter) value);
	    return true;
	}
	if ("namesResolver".equals(name)) {
	    setNamesResolver((NamesResolver) value);
	    return true;
	}
	if ("scriptingContext".equals(name)) {
	    setScriptingContext((ScriptingContext) value);
	    return true;
	}
	return false;
    }

    private void setupHighlighter(TemplateGroup mathGroup,
	    TemplateGroup measureGroup) {
	ExpressionStyler sh = txtExpression.getAEDocument()
		.getSyntaxHighlighter();
	sh.createStyle(MATH_FUNCTIONS, Color.BLUE, 0);
	sh.createStyle(MEASURE_FUNCTIONS, Color.GREEN.darker(), 0);
	sh.createStyle(CONSTANTS, Color.BLUE, 2);

	// The visitors register the template function names under the measure and math styles.
	new MeasureFunctionHighlighter(this, sh).visit(measureGroup);
	new MathFunctionHighlighter(this, sh).visit(mathGroup);

	// Three identifiers for pi and e are styled as constants.
	sh.putIdentifierType("\u03c0", CONSTANTS);
	sh.putIdentifierType("\u2147", CONSTANTS);
	sh.putIdentifierType("e", CONSTANTS);
    }

    static void replaceSelection(final AEEditorPane textArea,
	    final String content) {
	textArea.replaceSelection(content);
	try {
	int caret = textArea.getSelectionStart();
	AEDocument aeDocument = textArea
		.getAEDocument();
	// Refreshing the document can change its length, so the saved caret is clamped into 0..length;
	// for example, a caret of 10 in an 8-character document becomes 8.
	aeDocument.refresh();
	textArea
		.setCaretPosition(Math
			.max(
				Math
					.min(
						caret,
						aeDocument
							.getLength()),
				0));
	textArea.requestFocus();
	}catch (Throwable e) {
	    throw new RuntimeException(e);
	}
    }

    public void selectAll() {
	if (!isJsSet())
	    txtExpression.selectAll();
    }

    public void insertObject(String content) {
	AEDocument doc = txtExpression.getAEDocument();
	if (templates.empty()) {
	    // With no template active, two spaces replace the selection and the content goes between
	    // them; for a selection starting at 4, the spaces fill 4 and 5 and the content is inserted
	    // at 5.
	    int s = txtExpression.getSelectionStart();
	    replaceSelection(txtExpression, "  ");
	    try {
		doc.insertAndMark(s + 1, content);
	    }catch (BadLocationException ex) {
		log.error(ex);
	    }
	    doc.markIdentifiers();
	    txtExpression.requestFocus();
	}else {
	    // While a template is active, the content becomes the next template argument.
	    templates.insertArgument(content, true);
	    doc.markIdentifiers();
	}
    }

    final void updateActiveTab() {
	// The form must name its cards panelJS and panelExpression; in JavaScript mode the expression
	// pane is read-only and syntax highlighting is turned off.
	CardLayout layout = (CardLayout) panelMain
		.getLayout();
	if (isJsSet()) {
	    layout.show(panelMain, "panelJS"); //$NON-NLS-1$
	    if (btnAdvancedMode != null) {
		btnAdvancedMode.setSelected(true);
	    }
	    txtExpression.setEditable(false);
	    if (jsEditor != null) {
		jsEditor.requestFocusInWindow();
	    }
	}else {
	    layout.show(panelMain, "panelExpression"); //$NON-NLS-1$
	    if (btnBasicMode != null) {
		btnBasicMode.setSelected(true);
	    }
	    txtExpression.setEditable(true);
	    txtExpression.requestFocusInWindow();
	}
	((AEDocument) txtExpression.getDocument()).getSyntaxHighlighter()
		.setEnabled(!isJsSet());
    }

    /** Told when Enter is pressed in the expression. */
    public void addActionListener(ActionListener listener) {
	// Uses JComponent's own listener list, which fireActionPerformed reads back.
	listenerList.add(ActionListener.class, listener);
    }

    void fireActionPerformed(ActionEvent e) {
	ActionListener[] actionListeners = listenerList.getListeners(ActionListener.class);
	for (int i = 0; i < actionListeners.length; i++) {
	    // Each listener receives a new event whose source is this panel and whose command is taken
	    // from the original event.
	    actionListeners[i].actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
	}
    }

    public void addChangeListener(ChangeListener listener) {
	listeners.addListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
	listeners.removeListener(listener);
    }

    public String getExpression() {
	return txtExpression.getText();
    }

    final ExpressionNode getRootNode() {
	return txtExpression.getAEDocument()
		.getRootNode();
    }

    public boolean isExpressionParsed() {
	// A null root node is taken to mean that the current text did not parse.
	return getRootNode() != null;
    }

    public boolean isJsSet() {
	return jsSet;
    }

    public void setExpression(String expression) {
	// The document listener is detached during setText, so the change produces one
	// fireSourceChanged below and no listener events.
	txtExpression.getDocument().removeDocumentListener(docListener);
	txtExpression.setText(expression);
	txtExpression.getDocument().addDocumentListener(docListener);
	jsSet = false;
	updateActiveTab();
	listeners.fireSourceChanged(this);
    }

    public void setJavaScript(String script) {
	txtExpression.setEditable(false);
	// The expression is saved so that switching back can restore it; jsEditor must be present
	// here.
	lastExpression = getExpression();
	jsSet = true;
	jsChanged = false;
	jsEditor.getDocument().removeDocumentListener(docListener);
	jsEditor.setScript(script);
	jsEditor.getDocument().addDocumentListener(docListener);
	updateActiveTab();
	listeners.fireSourceChanged(this);
    }

    public void setSource(ScriptSource source) {
	// Any type other than EXPRESSION is treated as JavaScript.
	if (source.getType() == SourceType.EXPRESSION) {
	    setExpression(source.getSource());
	}else {
	    setJavaScript(source.getSource());
	}
    }

    public boolean isComputableMode() {
	return computableMode;
    }

    public void setComputableMode(boolean computableMode) {
	this.computableMode = computableMode;
	// In JavaScript mode the panel returns to expression mode with the pane's text, which is
	// read-only and so unchanged while JavaScript is shown.
	if (isJsSet()) {
	    setExpression(txtExpression.getText());
	}
	if (btnBasicMode != null) {
	    // With computable mode off, the mode buttons are hidden and measure functions are
	    // disabled.
	    btnBasicMode.setVisible(this.computableMode);
	}
	if (btnAdvancedMode != null) {
	    btnAdvancedMode.setVisible(this.computableMode);
	}
	cmbMeasureFunctions.setEnabled(this.computableMode);
    }

    public boolean isValidatingMode() {
	return validatingMode;
    }

    public void setValidatingMode(boolean validatingMode) {
	this.validatingMode = validatingMode;
	// The symbol palette is enabled only in free editing.
	txtExpression.setFreeEditing(!validatingMode);
	pressedInsertSymbol.setEnabled(!validatingMode);
    }

    public String getAllowedCharacters() {
	return allowedCharacters;
    }

    public void setAllowedCharacters(String allowedCharacters) {
	this.allowedCharacters = allowedCharacters;
    }

    public void addAllowedCharacter(char character) {
	// A character that is already allowed is not added again.
	if (allowedCharacters.indexOf(character) < 0) {
	    allowedCharacters += character;
	}
    }

    /**
     * In the fallback, insertStringAction inserts the action command, which for a button without
     * one is its text, so the button inserts the given name. The name can also be typed.
     */
    public void setVariableName(String name) {
	// Each character of the name becomes allowed, so typing the name passes the validating filter.
	for (char c : name.toCharArray()) addAllowedCharacter(c);
	JButton btn = (JButton) engine.find("btnInsertVariable");
	if (btn != null) {
	    btn.setText(name);
	}else {
	    btn = (JButton) engine.find("btnInsertSymbol");
	    btn.setAction(insertStringAction);
	    btn.setText(name);
	}
    }

    public void flushUndo() {
	// Clears the undo history, so no edit made before this call can be undone.
	undoManager.discardAllEdits();
    }

    public void lockUndo() {
	// Must be paired with unlockUndo, as insertFunction does in its finally block, or edits keep
	// bypassing undoManager.
	Document doc = txtExpression.getDocument();
	doc.removeUndoableEditListener(undoManager);
	doc.addUndoableEditListener(undoListener);
    }

    public void unlockUndo() {
	Document doc = txtExpression.getDocument();
	// The buffer listener is removed before the compound edit is handed over, so no further edits
	// reach the buffer.
	doc.removeUndoableEditListener(undoListener);
	undoManager.addEdit(undoBuffer);
	undoBuffer = null;
	doc.addUndoableEditListener(undoManager);
    }

    public static void main(final String[] args) throws Exception {
	// Resources and look and feel are set up before the demo is started on the event dispatch
	// thread.
	rus.sketchpad.global.ResourceManager
		.init("resources/message_resources", //$NON-NLS-1$
			"resources/icon_resources");
	rus.sketchpad.gui.SwingFormUtils.setSystemLookAndFeel();
	javax.swing.SwingUtilities.invokeLater(new EditorDemo());
    }

    /**
     * One panel is reused for every cell; each call resets all labels and colours, so nothing
     * carries over from the previous cell.
     */
    static class AnnotatedCellRenderer extends JPanel implements
	    ListCellRenderer {
	private final JLabel lblName = new JLabel();
	private final JPanel panelStrut = new JPanel();
	private final JLabel lblComment = new JLabel();
	private final Color background;
	private final Color selectedBackground;
	private final Color foreground;
	private final Color selectedForeground;

	public AnnotatedCellRenderer(Color originalBackground) {
	    super(new BorderLayout(0, 0));
	    this.background = originalBackground;
	    this.selectedBackground = originalBackground.darker();
	    // Foregrounds are the bitwise complement of the backgrounds; Color(int) ignores the
	    // flipped alpha bits, so (190,190,255) gives the text colour (65,65,0).
	    this.foreground = new Color(~this.background.getRGB());
	    this.selectedForeground = new Color(~this.selectedBackground.getRGB());
	    setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
	    panelStrut.setOpaque(false);
	    add(panelStrut, BorderLayout.WEST);
	    add(lblName, BorderLayout.CENTER);
	    add(lblComment, BorderLayout.EAST);
	    lblName.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
	    lblComment.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
	    lblComment.setHorizontalAlignment(SwingConstants.RIGHT);
	    lblComment.setForeground(Color.BLUE);
	}

	public Component getListCellRendererComponent(JList list, Object value,
		int index, boolean isSelected, boolean cellHasFocus) {
	    // Templates show name and description, indented by a 5-pixel strut.
	    if (value instanceof MeasureTemplate) {
		MeasureTemplate t = (MeasureTemplate) value;
		lblName.setText(t.getName());
		lblComment.setText(t.getDescription());
		panelStrut.setPreferredSize(new Dimension(5, 1));
		setBackground(isSelected ? selectedBackground : background);
		setForeground(isSelected ? selectedForeground : foreground);
	    }else if (value instanceof ICanvasObject) {
		String text = HtmlUtils.LISTS_FORMATTER.toString(value);
		// HTML fragments that are not whole documents are wrapped with a zero-margin body style.
		if (!HtmlUtils.looksLikeHtml(text)
			|| HtmlUtils.isHtmlDocument(text)) {
		    lblName.setText(text);
		}else {
		    lblName
			    .setText(HtmlUtils
				    .wrapWithStyle(
					    "body{ margin-top:0;margin-bottom:0;margin-left:0;margin-right:0 }",
					    text));
		}

		lblComment.setText("");
		panelStrut.setPreferredSize(new Dimension(0, 1));
		setBackground(isSelected ? selectedBackground : background);
		setForeground(isSelected ? selectedForeground : foreground);
	    }else {
		// Any other value, such as the header strings, is drawn as plain black text on white, and
		// selection does not change its colours.
		lblName.setText(String.valueOf(value));
		lblComment.setText("");
		panelStrut.setPreferredSize(new Dimension(0, 1));
		setBackground(Color.WHITE);
		setForeground(Color.BLACK);
	    }
	    return this;
	}

    }
}
