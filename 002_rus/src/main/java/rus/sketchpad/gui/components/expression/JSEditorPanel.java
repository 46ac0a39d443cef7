/*
 * Script editor panel whose widgets come from a Swixml form bound to this instance. Its styled
 * text area is syntax-highlighted by a JSScanner, which calls back resolve() to mark names from
 * the scripting context. Choosing an entry from the template popup inserts an ExpressionTemplate
 * at the caret and pushes it on templatesStack. A floating argEditor field then edits one argument
 * at a time: Tab or Enter moves forward, shift Tab moves back, and Escape ends the template. When
 * the top template runs out of arguments it is popped, and the one below resumes. Script changes
 * are compared with lastScript and announced as "scriptSource" and "script" property changes,
 * while the combo box lists the context's non-label objects.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.apache.commons.collections.ArrayStack;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.JDOMException;
import org.swixml.SwingEngine;

import highlight.JSScanner;
import highlight.SymbolResolver;
import highlight.SyntaxHighlighter;
import highlight.TokenListener;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.BindableComponent;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.components.CanvasInputPanel;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.components.expression.templates.ExpressionTemplate;
import rus.sketchpad.gui.components.expression.templates.MeasureTemplate;
import rus.sketchpad.gui.components.expression.templates.TemplateGroup;
import rus.sketchpad.gui.components.expression.templates.TemplateItem;
import rus.sketchpad.gui.components.expression.templates.TemplateLoader;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.NameContext;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.SourceType;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.view.MessageDialogs;

@BundleKey(key = "/rus/sketchpad/gui/components/expression/JSEditorPanel.xml")
public class JSEditorPanel extends CanvasInputPanel implements SymbolResolver,
    BindableComponent
{
    /**
     * Package-visible so that TemplateKeyListener can log through it.
     */
    static final Log log = LogFactory.getLog(JSEditorPanel.class);
    /**
     * Template tree loaded once per class and shared by every panel; each panel builds its own
     * popup menu from it in initGUI.
     */
    private static final TemplateGroup TEMPLATES;

    /**
     * Any load failure is logged and rethrown unchecked from the static initializer, so the class
     * fails to initialize and no panel can exist without its templates.
     */
    static
    {
        try
        {
            TEMPLATES = TemplateLoader.build("resources/script_templates");
        }
        catch (JDOMException ex)
        {
            log.error("Error in parse script_templates.xml", ex);
            throw new RuntimeException("Error in parse script_templates.xml", ex);
        }
        catch (IOException ex)
        {
            log.error("Error in parse script_templates.xml", ex);
            throw new RuntimeException("Error in parse script_templates.xml", ex);
        }
        catch (Throwable ex)
        {
            log.error("Error in parse script_templates.xml", ex);
            throw new RuntimeException("Error in parse script_templates.xml", ex);
        }
    }

    /**
     * The focused background is set each time configureArgumentEditor shows the field, and the
     * focused border is set once when the field is created.
     */
    static final Color ARG_EDITOR_BACKGROUND_FOCUSED = new Color(255, 200, 255);
    static final Color ARG_EDITOR_BACKGROUND_UNFOCUSED = new Color(200, 200, 200);
    static final Border ARG_EDITOR_BORDER_FOCUSED = BorderFactory.createLineBorder(Color.RED);
    static final Border ARG_EDITOR_BORDER_UNFOCUSED = BorderFactory.createLineBorder(new Color(100, 100, 100));

    /**
     * Hidden text field placed inside textArea to edit the current template argument;
     * package-visible so the key and focus listeners can reach it.
     */
    JTextField argEditor;
    private JToggleButton btnCaptureFocus;
    JTextPane textArea;
    JButton btnFunctionList;
    JComboBox cmbObjects;
    private JTextComponent labelInfo;
    private boolean showInfo = true;
    private JLabel lblWarning;

    private JPanel panelInfo;
    private JScrollPane scrollPane;
    JPopupMenu popup;
    /**
     * Binds form elements to this panel; initGUI looks up each widget through it by its form id.
     */
    private SwingEngine engine = new SwingEngine(this);
    /**
     * Tokenizer that receives this panel as its SymbolResolver, so resolve() decides which
     * identifiers count as known names.
     */
    private final JSScanner scanner = new JSScanner(this);
    private ScriptingContext context;
    private SyntaxHighlighter highlighter;
    /**
     * Open templates with the innermost on top: a template inserted while another is open is
     * pushed above it, and the one below resumes once it finishes. The 5 is only the initial
     * capacity.
     */
    final ArrayStack templatesStack = new ArrayStack(5);

    private int tabSize = 4;
    private boolean compact = false;
    private boolean showWarning = true;

    /**
     * Uses the running application as the context.
     */
    public JSEditorPanel()
    {
        this(SketchpadApplication.getApplication());
    }

    /**
     * Loads the form document for this class and builds the widgets. Only then can the combo box
     * be filled and the tab stops applied, since both need widgets that initGUI looks up. Load
     * failures are rethrown unchecked.
     */
    public JSEditorPanel(IApplicationGlobal applicationContext)
    {
        try
        {
            org.jdom.Document doc = SwingFormUtils.loadFormDocument(getClass());
            initGUI(doc);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        } // end try-catch
        fillObjectsList();
        setTabSize(4);
    }

    /**
     * Same construction sequence, but the form comes from the given URL instead of the one tied to
     * the class.
     */
    public JSEditorPanel(URL xmlBindingResource)
    {
        try
        {
            org.jdom.Document doc = SwingFormUtils.loadDocument(xmlBindingResource);
            initGUI(doc);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        } // end try-catch
        fillObjectsList();
        setTabSize(4);
    }

    /**
     * Styled tab stops are measured in pixels from the font's character width, so they are
     * recomputed after a font change.
     */
    public void setEditorFont(Font font)
    {
        textArea.setFont(font);
        updateTabSize();
    }

    public void setEditable(boolean isEditable)
    {
        // allways editable
    }

    /**
     * The size hints go to the scroll pane around the text, not to the panel itself.
     */
    public void setMinimumSizeEx(Dimension minimumSize)
    {
        scrollPane.setMinimumSize(minimumSize);
    }

    public void setMaximumSizeEx(Dimension maximumSize)
    {
        scrollPane.setMaximumSize(maximumSize);
    }

    public void setPreferredSizeEx(Dimension preferredSize)
    {
        scrollPane.setPreferredSize(preferredSize);
    }

    public boolean isShowInfo()
    {
        return showInfo;
    }

    public ScriptingContext getScriptingContext()
    {
        return context;
    }

    /**
     * Refilling keeps the object list in step with the names of the new context.
     */
    public void setScriptingContext(ScriptingContext value)
    {
        this.context = value;
        fillObjectsList();
    }

    /**
     * Generic binding hook: only "scriptingContext" is handled, and the value must be a
     * ScriptingContext or the cast throws. Any other name returns false.
     */
    public boolean setParameter(String name, Object value)
    {
        if ("scriptingContext".equals(name))
        {
            setScriptingContext((ScriptingContext) value);
            return true;
        } // end if
        return false;
    }

    public void setShowInfo(boolean showInfo)
    {
        this.showInfo = showInfo;
        panelInfo.setVisible(showInfo);
    }

    public void setTabSize(int tabSize)
    {
        this.tabSize = tabSize;
        updateTabSize();
    }

    /**
     * A PlainDocument takes the tab size in characters as a property, while a StyledDocument needs
     * explicit pixel stops. Example: with tabSize 4 and a 'w' 7 pixels wide, the ten stops fall at
     * 28, 56, up to 280. Nothing happens until textArea exists.
     */
    private void updateTabSize()
    {
        if (textArea != null)
        {
            Document doc = textArea.getDocument();

            if (doc instanceof PlainDocument)
            {
                doc.putProperty(PlainDocument.tabSizeAttribute, tabSize);
            }
            else if (doc instanceof StyledDocument)
            {
                StyledDocument sdoc = (StyledDocument) doc;
                int widhtOne = textArea.getFontMetrics(
                    textArea.getFont()).charWidth('w');
                int defaultWidth = tabSize * widhtOne;

                TabStop stops[] = new TabStop[10];

                for (int i = 0; i < stops.length; i++)
                {
                    stops[i] = new TabStop((i + 1) * defaultWidth);
                } // end for

                TabSet tabs = new TabSet(stops);
                SimpleAttributeSet attrSet = new SimpleAttributeSet();
                StyleConstants.setTabSet(attrSet, tabs);
                // With replace set to true, the tab set replaces the paragraph attributes over the
                // whole current length of the document.
                sdoc.setParagraphAttributes(0, textArea.getDocument()
                    .getLength(), attrSet, true);
            } // end if-else
        }
    }

    public int getTabSize()
    {
        return tabSize;
    }

    /**
     * Forwards the state to the child widgets, which a plain JPanel setEnabled would leave
     * unchanged.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        btnFunctionList.setEnabled(enabled);
        cmbObjects.setEnabled(enabled);
        argEditor.setEnabled(enabled);
        textArea.setEnabled(enabled);
    }

    /**
     * Compact mode hides the info panel and also stops clearArgumentInfo and showArgumentInfo from
     * touching the panel or the tooltips.
     */
    public void setCompact(boolean compact)
    {
        panelInfo.setVisible(!compact);
        this.compact = compact;
    }

    public boolean isCompact()
    {
        return compact;
    }

    public boolean isShowWarning()
    {
        return showWarning;
    }

    public void setShowWarning(boolean showWarning)
    {
        this.showWarning = showWarning;
        lblWarning.setVisible(showWarning);
    }

    /**
     * The item listener is detached while the list is rebuilt, so the removals, additions and
     * reset to index 0 fire no selection handling. The "---" placeholder always sits at index 0.
     * With no context only the placeholder is listed and the enabled state is left as it was; an
     * empty name context disables the combo.
     */
    public void fillObjectsList()
    {
        cmbObjects.removeItemListener(objectsItemListener);
        cmbObjects.removeAllItems();
        cmbObjects.addItem("---");

        if (context != null)
        {
            NameContext nc = context.getNameContext();

            if (nc.getNames().isEmpty())
            {
                cmbObjects.setEnabled(false);
            }
            else
            {
                cmbObjects.setEnabled(true);

                for (String name : (Collection<String>) nc.getNames())
                {
                    // Every value in the name context must be an ICanvasObject or this cast
                    // throws; label objects are skipped.
                    ICanvasObject object = (ICanvasObject) nc.getValue(name);
                    // Hide labels
                    if (!(object instanceof ILabelObject))
                    {
                        cmbObjects.addItem(object);
                    } // end if
                } // end for
            } // end if-else
        } // end if

        cmbObjects.setSelectedIndex(0);
        cmbObjects.addItemListener(objectsItemListener);
    }

    public String getScript()
    {
        return textArea.getText();
    }

    /**
     * Compares with the last announced script, not the current text, so repeating the last fired
     * script does nothing. After the text is replaced, the document is marked again with the
     * safe-updates flag, and then listeners are notified.
     */
    public void setScript(String value)
    {
        if (!lastScript.equals(value))
        {
            textArea.setText(value);
            textArea.getDocument().putProperty(RichTextPane.ONLY_SAFE_UPDATES,
                Boolean.TRUE);
            fireScriptChanged();
        } // end if
    }

    protected Document getDocument()
    {
        return textArea.getDocument();
    }

    /**
     * The order matters. textArea gets a fresh DefaultStyledDocument before the highlighter is
     * attached and before updateTabSize runs, which needs a StyledDocument to set pixel stops. Any
     * exception goes to the error dialog instead of being thrown, and the panel is validated
     * either way.
     */
    protected void initGUI(org.jdom.Document document)
    {
        try
        {
            engine.insert(document, this);
            textArea = (JTextPane) engine.find("textArea");
            textArea.setDocument(new DefaultStyledDocument());
            textArea.getDocument().putProperty(RichTextPane.ONLY_SAFE_UPDATES,
                Boolean.TRUE);
            highlighter = new SyntaxHighlighter(scanner, textArea);
            textArea.addKeyListener(keyListener);
            Font font = textArea.getFont();
            // Keeps the form's font size but switches to a monospaced face, so the width of 'w'
            // used for tab stops matches every character.
            textArea.setFont(new Font("Monospaced", Font.PLAIN, font.getSize()));
            btnFunctionList = (JButton) engine.find("btnFunctionList");
            cmbObjects = (JComboBox) engine.find("cmbObject");
            labelInfo = (JTextComponent) engine.find("labelInfo");
            lblWarning = (JLabel) engine.find("lblWarning");
            panelInfo = (JPanel) engine.find("infoPanel");
            scrollPane = (JScrollPane) engine.find("scrollPane");

            // The argument field becomes a child of textArea so it can sit over the text.
            argEditor = createArgumentEditor(textArea);
            textArea.add(argEditor);

            popup = new JPopupMenu();
            // Each panel gets its own menu components built from the shared TEMPLATES tree.
            buildMenu(TEMPLATES, popup);

            btnFunctionList.addActionListener(new FunctionListButtonListener(this));
            textArea.addMouseListener(new PopupTriggerListener(this));
            textArea.addFocusListener(focusListener);
            textArea.addFocusListener(new GathererFocusListener(this));
            btnCaptureFocus = (JToggleButton) engine.find("btnCaptureFocus");
            updateTabSize();
        }
        catch (Exception ex)
        {
            MessageDialogs.showSendErrorDialog(ex);
        } // end try-catch
        validate();
    }

    /**
     * Tab and Enter advance, shift Tab goes back and Escape ends the template. These bindings stay
     * on the field permanently, unlike the textArea ones that stackChanged toggles. The field
     * starts hidden. The shared focus handler is attached both to the field and to the panel
     * itself.
     */
    private JTextField createArgumentEditor(JTextComponent tarea)
    {
        JTextField argEditor = new JTextField();
        argEditor.setVisible(false);
        argEditor.setBorder(ARG_EDITOR_BORDER_FOCUSED);

        registerTextAction(nextArgumentAction, "next-argument", KeyStroke.getKeyStroke("TAB"),
            argEditor);
        registerTextAction(nextArgumentAction, "next-argument", KeyStroke.getKeyStroke("ENTER"),
            argEditor);
        registerTextAction(prevArgumentAction, "prev-argument", KeyStroke.getKeyStroke("shift TAB"),
            argEditor);
        registerTextAction(finishTemplate, "finish-template", KeyStroke.getKeyStroke("ESCAPE"),
            argEditor);

        // Assigns the field that configureArgumentEditor later hands each template to.
        argumentEditorResizer = new ArgumentFieldListener(this, argEditor, tarea);
        argEditor.getDocument().addDocumentListener(argumentEditorResizer);

        argEditor.addFocusListener(focusListener);
        argEditor.addFocusListener(new ArgEditorFocusListener(this));
        addFocusListener(focusListener);

        return argEditor;
    }

    /**
     * Shows the field with the argument's current text fully selected, so typing replaces it.
     * Example: an argument "x" gives selection 0 to 1. If the field's parent is no longer
     * textArea, it is added back. Any failure is rethrown unchecked.
     */
    private void configureArgumentEditor(ExpressionTemplate template, String arg)
    {
        try
        {
            argumentEditorResizer.setTemplate(template);
            argEditor.setVisible(true);

            if (argEditor.getParent() != textArea)
            {
                textArea.add(argEditor);
            }

            argEditor.setOpaque(true);
            argEditor.setFont(textArea.getFont());
            argEditor.setBackground(ARG_EDITOR_BACKGROUND_FOCUSED);
            argEditor.setText(arg);
            argEditor.setSelectionStart(0);
            argEditor.setSelectionEnd(arg.length());
            argEditor.requestFocus();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Recursive walk: each TemplateGroup becomes a nested JMenu, and each MeasureTemplate becomes
     * an item that inserts at the caret when chosen. Other item kinds add nothing. Every menu
     * level gets its group's description as a tooltip.
     */
    private void buildMenu(TemplateGroup group, JComponent menu)
    {
        menu.setToolTipText(group.getDescription());

        for (TemplateItem item : (List<TemplateItem>) group.getItems())
        {
            if (item instanceof TemplateGroup)
            {
                TemplateGroup subGroup = (TemplateGroup) item;
                JMenu subMenu = new JMenu(subGroup.getName());
                buildMenu(subGroup, subMenu);
                menu.add(subMenu);
            }
            else if (item instanceof MeasureTemplate)
            {
                final MeasureTemplate measure = (MeasureTemplate) item;
                Action action = new AbstractAction()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        Document doc = textArea.getDocument();
                        insertTemplate(doc, measure);
                    }
                };
                action.putValue(Action.NAME, measure.getName());
                action.putValue(Action.SHORT_DESCRIPTION, measure.getDescription());
                action.putValue(Action.ACTION_COMMAND_KEY, measure.getName());
                menu.add(new JMenuItem(action));
            } // end if-else
        } // end for
    }

    /**
     * Inserts the template text at the caret and pushes the resulting ExpressionTemplate. It then
     * turns on the Tab, shift Tab and Escape bindings on textArea and opens the field on the
     * template's current argument. If insert throws, nothing is pushed and the error dialog is
     * shown.
     */
    public void insertTemplate(Document doc, MeasureTemplate measure)
    {
        try
        {
            ExpressionTemplate et = measure.insert(doc, textArea.getCaretPosition());
            templatesStack.push(et);
            stackChanged();
            updateCurrentArgument();
            textArea.requestFocus();
        }
        catch (Exception ex)
        {
            MessageDialogs.showSendErrorDialog(ex);
        }
    }

    /**
     * Initialize argument insertion into template
     */
    final void updateCurrentArgument()
    {
        if (templatesStack.empty())
        {
            return;
        } // end if
        ExpressionTemplate template = (ExpressionTemplate) templatesStack.peek();

        // An invalid index means the top template is finished. It is popped, the caret moves to
        // its end, the info is cleared and the field hidden. The recursive call then reopens the
        // enclosing template, if any, at its current argument.
        if (!template.isValidArgumentIndex())
        {
            templatesStack.pop();
            stackChanged();

            int offset = template.getPositionEnd().getOffset();
            Document doc = textArea.getDocument();

            // The end position is one past the last character. Example: length 10 gives end offset
            // 11, so an offset of 11 puts the caret at 10 and an offset of 10 stays at 10.
            if (offset < doc.getEndPosition().getOffset())
            {
                textArea.setCaretPosition(offset);
            }
            else
            {
                textArea.setCaretPosition(doc.getLength());
            } // end if-else
            clearArgumentInfo();
            argEditor.setVisible(false);
            textArea.requestFocusInWindow();
            updateCurrentArgument();

            return;
        }

        try
        {
            // The caret is put at the start of the current argument, the field is loaded with that
            // argument's inserted text, and the info panel lists every argument with the current
            // one underlined.
            Position position = template.getPositionStart(
                template.getArgumentIndex());
            textArea.setCaretPosition(position.getOffset());
            configureArgumentEditor(template,
                template.getInsertedArgument(textArea.getDocument()));
            showArgumentInfo(template);
        }
        catch (BadLocationException e)
        {
            // A stored position that no longer fits the document surfaces here as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * The textArea bindings exist only while a template is open. When the stack empties, the three
     * actions are disabled rather than unbound, and because argEditor shares the same Action
     * objects, they go dark there too until the next registration enables them again. Enter is
     * never bound on textArea.
     */
    private void stackChanged()
    {
        if (templatesStack.empty())
        {
            unregisterTextAction(KeyStroke.getKeyStroke("TAB"), textArea);
            unregisterTextAction(KeyStroke.getKeyStroke("shift TAB"), textArea);
            unregisterTextAction(KeyStroke.getKeyStroke("ESCAPE"), textArea);
        }
        else
        {
            registerTextAction(nextArgumentAction, "next-argument", KeyStroke.getKeyStroke("TAB"),
                textArea);
            registerTextAction(prevArgumentAction, "prev-argument", KeyStroke.getKeyStroke("shift TAB"),
                textArea);
            registerTextAction(finishTemplate, "finish-template", KeyStroke.getKeyStroke("ESCAPE"),
                textArea);
        } // end if-else
    }

    /**
     * With an open template, the text goes into its current argument and can optionally advance.
     * Otherwise it replaces the selection at the caret. Focus returns to textArea either way, and
     * failures are rethrown unchecked.
     */
    public void insertArgument(String text, boolean moveNextIfInserted)
    {
        try
        {
            if (!templatesStack.isEmpty())
            {
                ExpressionTemplate expr = (ExpressionTemplate) templatesStack.peek();
                expr.insertArgument(textArea.getDocument(), text);

                if (moveNextIfInserted)
                {
                    moveNextArgument();
                } // end if

            }
            else
            {
                int position = textArea.getCaretPosition();
                textArea.replaceSelection(text);
            }
            textArea.requestFocus();
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    final ArgumentInsertCallback callback = new ArgumentInsertCallback(this);
    /**
     * One handler instance shared by textArea, argEditor and the panel itself.
     */
    protected final EditorFocusHandler focusListener = new EditorFocusHandler(this);
    protected ArgumentFieldListener argumentEditorResizer;
    /**
     * Last script announced by fireScriptChanged; it starts empty, so setting an empty script at
     * first fires nothing.
     */
    private String lastScript = "";

    private final TemplateKeyListener keyListener = new TemplateKeyListener(this);

    /**
     * Move insertion caret to the previous template's argument
     */
    public void movePreviousArgument()
    {
        // At index 0 the index stays put, and updateCurrentArgument just reopens the first
        // argument.
        if (!templatesStack.empty())
        {
            ExpressionTemplate template = (ExpressionTemplate) templatesStack.peek();

            if (template.getArgumentIndex() > 0)
            {
                template.setArgumentIndex(template.getArgumentIndex() - 1);
            } // end if
            updateCurrentArgument();
        } // end if
    }

    /**
     * Move insertion caret to the next template's argument
     */
    public void moveNextArgument()
    {
        // An argument with no inserted text first gets an explicit empty insertion, without
        // advancing. The index then moves past the current argument, and once it passes the last
        // one, updateCurrentArgument finishes the template. Failures are rethrown unchecked.
        try
        {
            if (!templatesStack.empty())
            {
                // Move next argument if stack is not empty
                ExpressionTemplate template = (ExpressionTemplate) templatesStack.peek();

                if (template.getInsertedArgument(
                    getDocument()).length() == 0)
                {
                    insertArgument("", false);
                }

                if (template.isValidArgumentIndex())
                {
                    template.setArgumentIndex(template.getArgumentIndex() + 1);
                } // end if
                updateCurrentArgument();
            } // end if
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        } // end try-catch
    }

    /**
     * Skipped in compact mode, where the info panel and tooltips are left as they are.
     */
    private void clearArgumentInfo()
    {
        if (!compact)
        {
            labelInfo.setText("");
            textArea.setToolTipText("");
            setToolTipText("");
            panelInfo.setVisible(false);
        }
    }

    /**
     * The info panel is made visible only if showInfo allows it, while the text and tooltips are
     * always updated outside compact mode.
     */
    private void showArgumentInfo(ExpressionTemplate expr)
    {
        if (!compact)
        {
            String txt = formatDescription(expr.getTemplate(),
                expr);
            labelInfo.setText(txt);
            textArea.setToolTipText(txt);
            setToolTipText(txt);
            panelInfo.setVisible(showInfo);
        }
    }

    /**
     * The first advance also hides the warning label.
     */
    private final Action nextArgumentAction = new AbstractAction()
    {

        public void actionPerformed(ActionEvent e)
        {
            if (lblWarning.isVisible())
            {
                lblWarning.setVisible(false);
            }
            moveNextArgument();
        }
    };

    private final Action prevArgumentAction = new AbstractAction()
    {
        public void actionPerformed(ActionEvent ae)
        {
            movePreviousArgument();
        }
    };

    /**
     * Setting the index to the argument count puts it past the last argument, so
     * updateCurrentArgument pops the template and moves the caret to its end. Only the top
     * template is finished.
     */
    private final Action finishTemplate = new AbstractAction()
    {
        public void actionPerformed(ActionEvent ae)
        {
            if (!templatesStack.empty())
            {
                ExpressionTemplate te = ((ExpressionTemplate) templatesStack.peek());
                te.setArgumentIndex(te.getArgumentsCount());
                updateCurrentArgument();
            } // end if
        }
    };

    private final ItemListener objectsItemListener = new ObjectSelectionListener(this);

    /**
     * Builds HTML showing the pattern in bold, then the description, then a list of "id:
     * description" for each argument, with the current one underlined. Example: arguments a and b
     * at index 1 give a plain item for a and an underlined item for b. The list is omitted when
     * there are no arguments.
     */
    private String formatDescription(MeasureTemplate measure, ExpressionTemplate expr)
    {
        StringBuffer txt = new StringBuffer(100);
        txt.append("<html><b>").append(measure.getPattern()).append("</b><p>");
        txt.append(measure.getDescription());

        if (expr.getArgumentsCount() > 0)
        {
            txt.append("<ul>");

            for (int i = 0; i < expr.getArgumentsCount(); i++)
            {
                txt.append("<li>");

                if (i == expr.getArgumentIndex())
                {
                    txt.append("<u>");
                } // end if
                txt.append("<b>").append(expr.getArgumentId(i)).append("</b>:&nbsp;");
                txt.append(expr.getArgumentDescription(i));

                if (i == expr.getArgumentIndex())
                {
                    txt.append("</u>");
                } // end if
                txt.append("</li>");
            } // end foreach
            txt.append("</ul>");
        } // end if

        txt.append("</html>");

        return txt.toString();
    }

    /**
     * Stand-alone launcher: sets the system look and feel, loads message and icon resources, and
     * opens a non-modal editor dialog with no owner.
     */
    public static void main(String[] args) throws Exception
    {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        ResourceManager.init("resources/message_resources",
            "resources/icon_resources");
        JSEditorDialog dialog = new JSEditorDialog((Frame) null, false);
        dialog.setVisible(true);
    }

    /**
     * Binds under WHEN_FOCUSED, so the key works only while this widget has focus. Every
     * registration also re-enables the action.
     */
    private void registerTextAction(Action action, String name, KeyStroke stroke, JComponent widget)
    {
        InputMap inputMap = widget.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actionMap = widget.getActionMap();
        inputMap.put(stroke, name);

        if (actionMap != null)
        {
            actionMap.put(name, action);
        }

        action.setEnabled(true);
    }

    private void unregisterTextAction(KeyStroke stroke, JComponent widget)
    {
        // look up in the same input map that registerTextAction uses
        InputMap inputMap = widget.getInputMap(JComponent.WHEN_FOCUSED);
        // The binding itself stays in place; only the mapped action is disabled.
        Action action = widget.getActionMap().get(inputMap.get(stroke));

        if (action != null)
        {
            action.setEnabled(false);
        }
    }

    /* (non-Javadoc)
     * @see highlight.SymbolResolver#resolve(java.lang.String)
     */
    public int resolve(String str)
    {
        // A name is known if it is a script variable or a name in the name context. Anything else
        // returns -1, as does every name while no context is set.
        if (context != null)
        {
            if (context.getVariables().containsKey(str))
            {
                return TokenListener.KNOWN_NAME;
            } // end if

            if (context.getNameContext().hasName(str))
            {
                return TokenListener.KNOWN_NAME;
            } // end if
        } // end if
        return -1;
    }

    /**
     * Two events are fired, one with ScriptSource values and one with plain strings, and then the
     * new text is recorded. Nothing fires when the text equals lastScript.
     */
    protected void fireScriptChanged()
    {
        String newScript = getScript();

        if (!newScript.equals(lastScript))
        {
            firePropertyChange("scriptSource", ScriptSource.javascriptOf(lastScript),
                ScriptSource.javascriptOf(newScript));
            firePropertyChange("script", lastScript, newScript);
            lastScript = newScript;
        }
    }

    public ScriptSource getScriptSource()
    {
        return ScriptSource.javascriptOf(getScript());
    }

    /**
     * The source is converted to JavaScript first, so a CantTransformSource leaves the current
     * text unchanged.
     */
    public void setScriptSource(ScriptSource value) throws CantTransformSource
    {
        setScript(value.transformTo(SourceType.JS));
    }
}
