package rus.sketchpad.gui.text;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;

import app.text.block.Block;
import app.text.block.BlockElement;
import app.text.block.Metrics;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.editor.Caret2;
import rus.sketchpad.gui.text.editor.MovementCommand;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.gui.text.format.FontFormat;

/**
 * Field that shows and edits a formatted text (a TextElement, such as a formula typed in the block
 * editor) through a Caret2. The field is the rendering context of its document: it shows the
 * placeholders of empty blocks while editable and the caret's selection in each block.
 */
public class RawTextField extends JComponent implements RenderingContext {

    private TextElement document;
    private Caret2 caret;
    private boolean editable = true;
    private final ChangeListener repaintListener = new RepaintListener(this);

    public RawTextField() {
        setBorder(UIManager.getBorder("RawTextField.border"));
        setFont(UIManager.getFont("TextField.font"));
        setBackground(UIManager.getColor("TextField.background"));
        setForeground(UIManager.getColor("TextField.foreground"));
        setOpaque(true);
        setFocusable(true);
        enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.FOCUS_EVENT_MASK);
        installKeys();
    }

    public RawTextField(TextElement document) {
        this();
        setDocument(document);
    }

    public TextElement getDocument() {
        return document;
    }

    /**
     * The field gets a new caret at the start of the document; listeners of the "document"
     * property hear of the change.
     */
    public void setDocument(TextElement document) {
        TextElement old = this.document;
        if (caret != null) {
            caret.removeChangeListener(repaintListener);
            caret.setEditable(false);
        }
        this.document = document;
        caret = null;
        if (document != null) {
            caret = new Caret2(this, document);
            caret.setEditable(editable && isEnabled());
            caret.addChangeListener(repaintListener);
        }
        firePropertyChange("document", old, document);
        revalidate();
        repaint();
    }

    /**
     * Null while the field has no document.
     */
    public Caret2 getEditorCaret() {
        return caret;
    }

    /**
     * Types the name of an object, picked on the canvas, at the caret.
     */
    public void insertIdentifier(String uid) {
        if (caret != null && editable) {
            caret.insert(uid);
            revalidate();
            repaint();
        }
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        boolean old = this.editable;
        this.editable = editable;
        if (caret != null) {
            caret.setEditable(editable && isEnabled());
        }
        firePropertyChange("editable", old, editable);
        repaint();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (caret != null) {
            caret.setEditable(editable && enabled);
        }
        repaint();
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        Insets insets = getInsets();
        int width = 0;
        int height = getFontMetrics(getFont()).getHeight();
        if (document != null) {
            long scale = ScaleUtils.pixelToScaledPoints(null);
            Metrics metrics = document.getLayout(this).getMetrics();
            width = (int) (metrics.width / scale) + 2;
            height = Math.max(height, (int) ((metrics.height + metrics.depth) / scale));
        }
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        if (isOpaque()) {
            Color background = isEnabled() ? getBackground() : UIManager.getColor("RawTextField.disabledBackground");
            g2d.setColor(background != null ? background : getBackground());
            g2d.fillRect(0, 0, getWidth(), getHeight());
        }
        if (document == null) {
            return;
        }
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        document.getLayout(this).draw(g2d, getTextBounds());
        if (caret != null && hasFocus()) {
            caret.paint(g2d);
        }
    }

    private Rectangle getTextBounds() {
        Insets insets = getInsets();
        return new Rectangle(insets.left, insets.top, getWidth() - insets.left - insets.right,
                getHeight() - insets.top - insets.bottom);
    }

    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled()) {
            requestFocusInWindow();
            if (caret != null) {
                Rectangle text = getTextBounds();
                caret.moveTo(new Point(e.getX() - text.x, e.getY() - text.y));
                repaint();
            }
        }
    }

    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        repaint();
    }

    /**
     * Typed characters go to the caret; the movement keys move it, with Shift extending the
     * selection; Ctrl+Space completes the name at the caret.
     */
    private void installKeys() {
        InputMap inputs = getInputMap(WHEN_FOCUSED);
        ActionMap actions = getActionMap();
        bindMove(inputs, actions, KeyEvent.VK_LEFT, 0, MovementCommand.LEFT);
        bindMove(inputs, actions, KeyEvent.VK_RIGHT, 0, MovementCommand.RIGHT);
        bindMove(inputs, actions, KeyEvent.VK_LEFT, KeyEvent.CTRL_DOWN_MASK, MovementCommand.WORD_LEFT);
        bindMove(inputs, actions, KeyEvent.VK_RIGHT, KeyEvent.CTRL_DOWN_MASK, MovementCommand.WORD_RIGHT);
        bindMove(inputs, actions, KeyEvent.VK_HOME, 0, MovementCommand.START_OF_LINE);
        bindMove(inputs, actions, KeyEvent.VK_END, 0, MovementCommand.END_OF_LINE);
        bindMove(inputs, actions, KeyEvent.VK_UP, 0, MovementCommand.LINE_UP);
        bindMove(inputs, actions, KeyEvent.VK_DOWN, 0, MovementCommand.LINE_DOWN);
        bind(inputs, actions, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "delete-previous", new EditAction("delete-previous"));
        bind(inputs, actions, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete-next", new EditAction("delete-next"));
        bind(inputs, actions, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK), "autocomplete", new EditAction("autocomplete"));
    }

    private void bindMove(InputMap inputs, ActionMap actions, int key, int modifiers, MovementCommand command) {
        String name = "caret-" + command.name().toLowerCase();
        bind(inputs, actions, KeyStroke.getKeyStroke(key, modifiers), name, new MoveAction(name, command, false));
        bind(inputs, actions, KeyStroke.getKeyStroke(key, modifiers | KeyEvent.SHIFT_DOWN_MASK), "selection-" + name,
                new MoveAction("selection-" + name, command, true));
    }

    private static void bind(InputMap inputs, ActionMap actions, KeyStroke key, String name, TeXAction action) {
        inputs.put(key, name);
        actions.put(name, action);
    }

    protected void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
        if (e.isConsumed() || e.getID() != KeyEvent.KEY_TYPED || caret == null) {
            return;
        }
        char c = e.getKeyChar();
        if (c != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(c)
                && (e.getModifiersEx() & (KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK)) == 0) {
            caret.insert(String.valueOf(c));
            revalidate();
            e.consume();
        }
    }

    private static final class MoveAction extends TeXAction {
        private final MovementCommand command;
        private final boolean select;

        MoveAction(String name, MovementCommand command, boolean select) {
            super(name);
            this.command = command;
            this.select = select;
        }

        public void actionPerformed(ActionEvent e) {
            RawTextField field = getEditor(e);
            if (field != null && field.caret != null) {
                field.caret.move(command, select);
            }
        }
    }

    private static final class EditAction extends TeXAction {
        EditAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            RawTextField field = getEditor(e);
            if (field == null || field.caret == null) {
                return;
            }
            String name = (String) getValue(NAME);
            if ("delete-previous".equals(name)) {
                field.caret.moveLeft();
            } else if ("delete-next".equals(name)) {
                field.caret.moveRight();
            } else {
                field.caret.autocomplete();
            }
            field.revalidate();
        }
    }

    // RenderingContext

    /**
     * The field is one line: the text is never broken.
     */
    public long getMaxExtent() {
        return Long.MAX_VALUE;
    }

    /**
     * The document changed: its size and look are taken again.
     */
    public void release() {
        revalidate();
        repaint();
    }

    /**
     * Placeholders of empty blocks show while the field can be edited.
     */
    public boolean isVisible(Block block) {
        return editable && isEnabled();
    }

    /**
     * Text is shown in the field's font family and size; its style, colours and script level stay
     * those of the document. Formats of other kinds are left as they are.
     */
    public ColourFormat adjustFormat(ColourFormat format) {
        Font font = getFont();
        if (font == null || format == null || format.getClass() != FontFormat.class) {
            return format;
        }
        FontFormat adjusted = new FontFormat();
        adjusted.putAll(format);
        adjusted.setFontName(font.getName());
        adjusted.setFontSize(font.getSize());
        return adjusted;
    }

    /**
     * The selected range of the container, or null when the selection does not reach it.
     */
    public int[] getBreakPoints(BlockElement container) {
        return (caret == null) ? null : caret.getSelectionRange(container);
    }

    /**
     * Action on a RawTextField: the field the event comes from, or else the one that has the focus.
     */
    public abstract static class TeXAction extends AbstractAction {

        public TeXAction(String name) {
            super(name);
        }

        /**
         * Null when neither the event's source nor the focus owner is a RawTextField.
         */
        protected final RawTextField getEditor(ActionEvent e) {
            if (e != null && e.getSource() instanceof RawTextField) {
                return (RawTextField) e.getSource();
            }
            Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
            return (focused instanceof RawTextField) ? (RawTextField) focused : null;
        }
    }
}
