package rus.sketchpad.gui.components.expression.templates;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Fills in the templates inserted into an expression field. The innermost template being filled
 * in is on top of the stack; its current argument is edited in a small editor laid over the
 * argument. TAB or Enter go to the next argument, Shift+TAB to the previous one, Escape finishes
 * the template; after its last argument a template is done and the caret goes after it.
 */
public final class TemplateController {
    static final Color ARG_EDITOR_BACKGROUND_FOCUSED = new Color(255, 255, 210);
    static final Color ARG_EDITOR_BACKGROUND_UNFOCUSED = new Color(235, 235, 235);
    static final Border ARG_EDITOR_BORDER_FOCUSED = BorderFactory.createLineBorder(Color.BLUE);
    static final Border ARG_EDITOR_BORDER_UNFOCUSED = BorderFactory.createLineBorder(Color.GRAY);

    final Stack templatesStack = new Stack();
    final JTextComponent argEditor;
    private final JTextComponent textField;
    private final JComponent owner;
    private final TemplateArgumentField argumentField;

    final Action finishTemplate = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            if (!templatesStack.empty()) {
                ExpressionTemplate template = (ExpressionTemplate) templatesStack.peek();
                template.setArgumentIndex(template.getArgumentsCount());
                updateCurrentArgument();
            }
        }
    };

    private final Action nextArgument = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            moveArgument(1);
        }
    };

    private final Action previousArgument = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            moveArgument(-1);
        }
    };

    /**
     * @param owner     the panel holding the expression field
     * @param textField the expression field
     * @param argEditor the editor of the current argument
     */
    public TemplateController(JComponent owner, JTextComponent textField, JTextComponent argEditor) {
        this.owner = owner;
        this.textField = textField;
        this.argEditor = argEditor;
        argEditor.setVisible(false);
        argEditor.setBorder(ARG_EDITOR_BORDER_FOCUSED);
        bind("next-argument", nextArgument, "TAB");
        bind("next-argument", nextArgument, "ENTER");
        bind("previous-argument", previousArgument, "shift TAB");
        bind("finish-template", finishTemplate, "ESCAPE");
        argEditor.addFocusListener(new ArgumentFocusListener(this));
        argumentField = new TemplateArgumentField(this, argEditor, textField);
        argEditor.getDocument().addDocumentListener(argumentField);
        textField.addMouseListener(new ArgumentClickSelector(this, textField));
    }

    private void bind(String name, Action action, String key) {
        argEditor.getActionMap().put(name, action);
        argEditor.getInputMap().put(KeyStroke.getKeyStroke(key), name);
    }

    /** True when no template is being filled in. */
    public boolean empty() {
        return templatesStack.empty();
    }

    /** Inserts the template at the caret and starts filling in its first argument. */
    public void insertTemplate(MeasureTemplate template) throws BadLocationException {
        ExpressionTemplate inserted = template.insert(textField.getDocument(), textField.getCaretPosition());
        templatesStack.push(inserted);
        updateCurrentArgument();
    }

    /** Typed text goes into the current argument. */
    public void dispatchString(String text) {
        argEditor.replaceSelection(text);
        grabFocus();
    }

    public void grabFocus() {
        argEditor.requestFocus();
    }

    /**
     * The text becomes the current argument (or replaces the selection when no template is being
     * filled in); then, if asked, the next argument is current.
     */
    public void insertArgument(String text, boolean moveNext) {
        if (empty()) {
            textField.replaceSelection(text);
            return;
        }
        writeArgument(text);
        if (moveNext) {
            moveArgument(1);
        } else {
            updateCurrentArgument();
        }
    }

    /** Makes the argument with this index the current one. */
    public void setActiveArgument(int index) {
        if (!empty()) {
            ((ExpressionTemplate) templatesStack.peek()).setArgumentIndex(index);
            updateCurrentArgument();
        }
    }

    void writeArgument(String text) {
        ExpressionTemplate template = (ExpressionTemplate) templatesStack.peek();
        try {
            if (!text.equals(template.getInsertedArgument(textField.getDocument()))) {
                template.insertArgument(textField.getDocument(), text);
            }
        } catch (BadLocationException e) {
            throw new RuntimeException(e);
        }
    }

    private void moveArgument(int shift) {
        if (!empty()) {
            ExpressionTemplate template = (ExpressionTemplate) templatesStack.peek();
            int index = template.getArgumentIndex() + shift;
            if (index >= 0) {
                template.setArgumentIndex(index);
            }
            updateCurrentArgument();
        }
    }

    /**
     * Shows the editor over the current argument; a done template is closed, and the enclosing one
     * goes on.
     */
    private void updateCurrentArgument() {
        if (empty()) {
            argEditor.setVisible(false);
            argumentField.template = null;
            textField.requestFocusInWindow();
            return;
        }
        ExpressionTemplate template = (ExpressionTemplate) templatesStack.peek();
        Document doc = textField.getDocument();
        if (!template.isValidArgumentIndex()) {
            templatesStack.pop();
            textField.setCaretPosition(Math.min(template.getPositionEnd().getOffset(), doc.getLength()));
            updateCurrentArgument();
            return;
        }
        try {
            String value = template.getInsertedArgument(doc);
            argumentField.template = null;
            argEditor.setText(value);
            argEditor.selectAll();
            argumentField.template = template;
            textField.setCaretPosition(template.getPositionStart(template.getArgumentIndex()).getOffset());
            if (argEditor.getParent() != textField) {
                textField.add(argEditor);
            }
            argEditor.setFont(textField.getFont());
            argEditor.setBackground(ARG_EDITOR_BACKGROUND_FOCUSED);
            argEditor.setVisible(true);
            argumentField.relocate();
            argEditor.requestFocus();
            owner.repaint();
        } catch (BadLocationException e) {
            throw new RuntimeException(e);
        }
    }
}
