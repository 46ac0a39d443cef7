/*
 * Shows one text in two interchangeable editors held in a card layout: a styled pane and a plain
 * text area showing the markup. Only the active editor carries the shared document listener. Each
 * switch copies the text from the old editor into the new one before its card is shown, so getText
 * and setText always act on the editor in view. Palette, filter, resolver and formatter go to both
 * helpers so either card is ready when shown. Focus on either editor asks the gatherer for input
 * through an ExpressionSelectionListener callback, filtered by the current object filter.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import app.objectfilter.AcceptAllFilter;
import app.objectfilter.ObjectFilter;
import formatting.ObjectFormatter;
import rus.sketchpad.gui.BindableComponent;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.components.CanvasInputPanel;
import rus.sketchpad.gui.components.editors.htmleditor.PlainTextHelper;
import rus.sketchpad.gui.components.expression.InputCaptureCallback;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.helpers.ColorPalette;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.model.dependencies.DependencyRegistry;
import rus.sketchpad.model.dependencies.chainImplementations.DependencyChain0;
import rus.sketchpad.view.HtmlUtils;

public class RichTextEditor extends CanvasInputPanel implements FocusListener, BindableComponent {

    /**
     * The card names are used both when the cards are added and when cardLayout.show picks one, so
     * the two must match.
     */
    private static final String RAW_CARD_NAME = "raw";
    private static final String WYSIWYG_CARD_NAME = "wysiwyg";

    // Fields
    final RichTextPane wysiwygEditor;
    final RichTextHelper wysiwygHelper;
    private final JToolBar wysiwygToolbar;
    private final JScrollPane wysiwygScrollPane;
    private final JPanel cardWysiwyg;

    private final JTextArea rawEditor;
    final PlainTextHelper rawHelper;
    private final JToolBar rawToolbar;
    private final JScrollPane rawScrollPane;
    private final JPanel cardRaw;

    private final JPanel cardsPanel;
    final ChangeListenerList listeners = new ChangeListenerList();
    private final DocumentListener docListener = new RichTextEditorDocumentListener(this);
    /**
     * Holds the editor whose card is showing. It starts null, so the first setActiveEditor call in
     * the constructor has no text to copy.
     */
    JTextComponent activeEditor = null;
    private final CardLayout cardLayout;
    /**
     * Both toggle buttons share this action, so pressing either one flips to the other card.
     */
    private final AbstractAction switchAction;

    private final JToggleButton btnSwitchRaw;
    private final JToggleButton btnSwitchWysiwyg;

    /**
     * Applies to gatherer capture and to both helpers; it accepts everything until setObjectFilter
     * or setParameter replaces it.
     */
    private ObjectFilter objectFilter = AcceptAllFilter.INSTANCE;
    private final InputCaptureCallback callback;

    public RichTextEditor() {
        wysiwygEditor = new RichTextPane();
        wysiwygHelper = RichTextHelper.getHelper(wysiwygEditor);
        wysiwygToolbar = new JToolBar();
        cardWysiwyg = new JPanel();
        rawEditor = new JTextArea();
        rawHelper = PlainTextHelper.getHelper(rawEditor);
        rawToolbar = new JToolBar();
        cardRaw = new JPanel();
        cardsPanel = new JPanel();
        cardLayout = new CardLayout();
        switchAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                switchCards();
            }
        };
        btnSwitchRaw = new JToggleButton(switchAction);
        btnSwitchWysiwyg = new JToggleButton(switchAction);
        callback = new ExpressionSelectionListener(this);

        cardWysiwyg.setLayout(new BorderLayout());
        wysiwygScrollPane = new JScrollPane(wysiwygEditor);
        cardWysiwyg.add(wysiwygScrollPane, BorderLayout.CENTER);
        JToolBar wysiwygSharedToolBar = wysiwygHelper.getSharedToolBar();
        wysiwygToolbar.setFloatable(false);
        wysiwygToolbar.setRollover(true);
        wysiwygToolbar.add(wysiwygSharedToolBar);
        wysiwygToolbar.addSeparator();
        wysiwygToolbar.add(btnSwitchWysiwyg);
        btnSwitchWysiwyg.setAlignmentX(1.0f);
        cardWysiwyg.add(wysiwygToolbar, BorderLayout.NORTH);
        wysiwygHelper.attachPopup();

        cardRaw.setLayout(new BorderLayout());
        rawScrollPane = new JScrollPane(rawEditor);
        cardRaw.add(rawScrollPane, BorderLayout.CENTER);
        JToolBar rawSharedToolBar = rawHelper.getSharedToolBar();
        rawToolbar.setFloatable(false);
        rawToolbar.setRollover(true);
        rawToolbar.add(rawSharedToolBar);
        rawToolbar.addSeparator();
        rawToolbar.add(btnSwitchRaw);
        btnSwitchRaw.setAlignmentX(1.0f);
        cardRaw.add(rawToolbar, BorderLayout.NORTH);
        rawHelper.attachPopup();

        rawEditor.setTabSize(4);
        rawEditor.setFont(new Font("Monospaced", Font.PLAIN, 16));

        cardsPanel.setLayout(cardLayout);
        cardsPanel.add(cardWysiwyg, WYSIWYG_CARD_NAME);
        cardsPanel.add(cardRaw, RAW_CARD_NAME);

        // activeEditor is still null here, so no text is copied. The call attaches the document
        // listener to the styled pane and clears both toggles before the styled card is shown.
        setActiveEditor(wysiwygEditor);
        cardLayout.show(cardsPanel, WYSIWYG_CARD_NAME);

        setLayout(new BorderLayout());
        add(cardsPanel, BorderLayout.CENTER);

        wysiwygEditor.addFocusListener(this);
        rawEditor.addFocusListener(this);
        wysiwygEditor.addMouseListener(new EditorMouseListener(this));
    }

    public void setPalette(ColorPalette palette) {
        wysiwygHelper.setPalette(palette);
        rawHelper.setPalette(palette);
    }

    /**
     * Switches to whichever editor is not active. The text is carried over by setActiveEditor, and
     * the undo history of the newly shown editor is flushed after its text has been replaced.
     */
    public void switchCards() {
        if (activeEditor == rawEditor) {
            setActiveEditor(wysiwygEditor);
            cardLayout.show(cardsPanel, WYSIWYG_CARD_NAME);
            wysiwygHelper.flushUndo();
        } else {
            setActiveEditor(rawEditor);
            cardLayout.show(cardsPanel, RAW_CARD_NAME);
            rawHelper.flushUndo();
        }
    }

    /**
     * The text is read and the listener removed from the old editor before anything is loaded. The
     * listener is added to the new editor only after setText, so the copy itself does not notify
     * it. getDocument is called after setText, so the listener lands on the document the editor
     * holds after loading. For example, going from styled to raw, the pane's HTML becomes the text
     * area's content, the listener moves to the text area's document, and both toggles become
     * selected.
     */
    private void setActiveEditor(JTextComponent activeEditor) {
        String text = null;
        if (this.activeEditor != null) {
            text = this.activeEditor.getText();
            this.activeEditor.getDocument().removeDocumentListener(docListener);
        }
        this.activeEditor = activeEditor;
        if (text != null) {
            this.activeEditor.setText(text);
        }
        this.activeEditor.getDocument().addDocumentListener(docListener);
        // Both toggles stay selected exactly while raw editing is active, so the button on either
        // card shows the same state.
        if (this.activeEditor == rawEditor) {
            btnSwitchRaw.setSelected(true);
            btnSwitchWysiwyg.setSelected(true);
        } else {
            btnSwitchRaw.setSelected(false);
            btnSwitchWysiwyg.setSelected(false);
        }
    }

    /**
     * Switches only when another editor is active, so calling this again in raw mode does nothing;
     * setWysiwygEditing below works the same way.
     */
    public void setRawEditing() {
        if (activeEditor != rawEditor) {
            switchCards();
        }
    }

    public void setWysiwygEditing() {
        if (activeEditor != wysiwygEditor) {
            switchCards();
        }
    }

    public void flushUndo() {
        wysiwygHelper.flushUndo();
        rawHelper.flushUndo();
    }

    /**
     * Only the styled pane gets the base font and colour. The raw area keeps the 16-point
     * monospaced font set in the constructor.
     */
    public void setBaseFont(Font baseFont) {
        wysiwygHelper.setBaseFont(baseFont);
    }

    public void setBaseForeground(Color baseForeground) {
        wysiwygHelper.setBaseForeground(baseForeground);
    }

    /**
     * The text goes only to the active editor. In raw mode the styled pane receives it on the next
     * switch. The serializing property is still set on the styled pane's document either way.
     */
    public void setText(String html) {
        activeEditor.setText(html);
        wysiwygEditor.getDocument().putProperty("USE_ADVANCED_SERIALIZING", Boolean.TRUE);
    }

    public String getText() {
        return activeEditor.getText();
    }

    public RichTextPane getWysiwygPane() {
        return wysiwygEditor;
    }

    public JTextArea getRawPane() {
        return rawEditor;
    }

    public void addChangeListener(ChangeListener l) {
        listeners.addListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.removeListener(l);
    }

    @Override
    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        wysiwygHelper.setEnabled(flag);
        rawHelper.setEnabled(flag);
    }

    public void setEditable(boolean flag) {
        wysiwygHelper.setEditable(flag);
        rawHelper.setEditable(flag);
    }

    public void setMinimumSizeEx(Dimension d) {
        wysiwygScrollPane.setMinimumSize(d);
        rawScrollPane.setMinimumSize(d);
    }

    public void setMaximumSizeEx(Dimension d) {
        wysiwygScrollPane.setMaximumSize(d);
        rawScrollPane.setMaximumSize(d);
    }

    public void setPreferredSizeEx(Dimension d) {
        wysiwygScrollPane.setPreferredSize(d);
        rawScrollPane.setPreferredSize(d);
    }

    public void setNamesResolver(NamesResolver namesResolver) {
        HtmlUtils.setNamesResolver(wysiwygEditor, namesResolver);
        HtmlUtils.setNamesResolver(rawEditor, namesResolver);
    }

    public void setObjectFormatter(ObjectFormatter objectFormatter) {
        HtmlUtils.setObjectFormatter(wysiwygEditor, objectFormatter);
        HtmlUtils.setObjectFormatter(rawEditor, objectFormatter);
    }

    /**
     * Only the active editor's helper is asked, so a dialog opened from the hidden card is not
     * reported.
     */
    public boolean isDialogOpened() {
        if (activeEditor == rawEditor) {
            return rawHelper.isDialogOpened();
        } else {
            return wysiwygHelper.isDialogOpened();
        }
    }

    /**
     * Recognises four names and casts the value to the matching type, so a wrong type throws
     * ClassCastException. Any other name returns false and changes nothing.
     */
    public boolean setParameter(String name, Object value) {
        if ("palette".equals(name)) {
            setPalette((ColorPalette) value);
            return true;
        } else if ("objectFilter".equals(name)) {
            setObjectFilter((ObjectFilter) value);
            return true;
        } else if ("namesResolver".equals(name)) {
            setNamesResolver((NamesResolver) value);
            return true;
        } else if ("objectFormatter".equals(name)) {
            setObjectFormatter((ObjectFormatter) value);
            return true;
        }
        return false;
    }

    /**
     * The capture check stops a second capture when focus returns while this callback already
     * holds the gatherer.
     */
    public void focusGained(FocusEvent e) {
        if (!isGathererCaptured(callback)) {
            captureGathererInput(callback, objectFilter);
        }
    }

    public void focusLost(FocusEvent e) {
        if (isGathererCaptured(callback)) {
        }
    }

    public ObjectFilter getObjectFilter() {
        return objectFilter;
    }

    /**
     * The helpers get the new filter. A capture that is already active is released and taken again
     * so the gatherer uses the new filter.
     */
    public void setObjectFilter(ObjectFilter objectFilter) {
        this.objectFilter = objectFilter;
        wysiwygHelper.setObjectFilter(objectFilter);
        rawHelper.setObjectFilter(objectFilter);
        if (isGathererCaptured(callback)) {
            releaseGathererCapture(callback);
            captureGathererInput(callback, objectFilter);
        }
    }

    public void detach() {
        rawHelper.detach();
        wysiwygHelper.detach();
    }

    /**
     * Stand-alone demo: the dependency registry, look and feel and resources are set up before the
     * editor is built and shown in a 500 by 500 frame.
     */
    public static void main(String[] args) throws Exception {
        // <editor-fold defaultstate="collapsed" desc=" Application Setup ">
        DependencyRegistry.setup(DependencyChain0.class);
        SwingFormUtils.setSystemLookAndFeel();
        ResourceManager.init("resources/message_resources", "resources/icon_resources");
        // </editor-fold>

        RichTextEditor editor = new RichTextEditor();
        JFrame frame = new JFrame();

        frame.getContentPane().add(editor, BorderLayout.CENTER);
        frame.pack();
        frame.setSize(500, 500);
        frame.setVisible(true);
    }
}
