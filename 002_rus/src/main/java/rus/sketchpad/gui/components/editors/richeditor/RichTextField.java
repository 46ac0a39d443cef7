/*
 * A one-line styled text field with a "..." button that opens an EditInDialogListener, and a popup
 * attached through its RichTextHelper. The field is itself the gatherer's callback: each canvas
 * object gathered while it holds the capture is inserted as a reference by uid. Palette, font,
 * colour and resolver are kept in fields and also passed to the helper. Document and focus events
 * go to separate listener objects that receive this field.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

import app.objectfilter.AcceptAllFilter;
import app.objectfilter.ObjectFilter;
import rus.sketchpad.gui.BindableComponent;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.components.CanvasInputPanel;
import rus.sketchpad.gui.components.expression.InputCaptureCallback;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.helpers.ColorPalette;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.helpers.expressions.editorkit.NullNamesResolver;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.view.HtmlUtils;

public class RichTextField extends CanvasInputPanel implements InputCaptureCallback, BindableComponent {

    final RichTextPane editor;
    private final JButton btnMore;
    private final RichTextHelper helper;
    final ChangeListenerList listeners;
    /**
     * Starts null, but the constructor installs a NullNamesResolver, so after construction it
     * holds a resolver until something else is set.
     */
    NamesResolver resolver;
    ColorPalette palette;
    Font baseFont;
    Color baseForeground;
    final DocumentListener docListener = new RichTextFieldDocumentListener(this);
    ObjectFilter objectFilter = AcceptAllFilter.INSTANCE;

    public RichTextField() {
        editor = new RichTextPane();
        btnMore = new JButton("...");
        helper = RichTextHelper.getHelper(editor);
        listeners = new ChangeListenerList(3);
        setLayout(new java.awt.BorderLayout(1, 0));

        editor.setBorder(UIManager.getBorder("RawTextField.border"));
        editor.getDocument().addDocumentListener(docListener);
        add(editor, java.awt.BorderLayout.CENTER);
        add(btnMore, java.awt.BorderLayout.EAST);
        btnMore.setMargin(new java.awt.Insets(0, 4, 0, 2));
        btnMore.addActionListener(new EditInDialogListener(this));
        editor.addFocusListener(new FieldFocusListener(this));
        editor.setMinimumSize(new java.awt.Dimension(100, 10));
        setNamesResolver(new NullNamesResolver());
        helper.attachPopup();
    }

    /**
     * Width comes from the layout, but height is fixed to four thirds of one font line plus 4,
     * plus the panel's and the editor's insets. For example, with a font height of 16, integer
     * maths gives 16*4/3 = 21, plus 4 is 25, and a 1-pixel editor border on top and bottom makes
     * 27.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.height = getFontMetrics(getFont()).getHeight() * 4 / 3 + 4;
        Insets insets = getInsets();
        d.height += insets.top + insets.bottom;
        insets = editor.getInsets();
        d.height += insets.top + insets.bottom;
        return d;
    }

    /**
     * The resolver is reinstalled on the pane only when a different instance is given, compared by
     * identity. invalidate runs either way.
     */
    public void setNamesResolver(NamesResolver namesResolver) {
        if (namesResolver != resolver) {
            resolver = namesResolver;
            HtmlUtils.setNamesResolver(editor, resolver);
        }
        invalidate();
    }

    public NamesResolver getNamesResolver() {
        return resolver;
    }

    public void setPalette(ColorPalette palette) {
        this.palette = palette;
        helper.setPalette(this.palette);
    }

    @Override
    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        helper.setEnabled(flag);
        btnMore.setEnabled(flag);
    }

    public void setBaseFont(Font baseFont) {
        this.baseFont = baseFont;
        helper.setBaseFont(this.baseFont);
    }

    public void setBaseForeground(Color baseForeground) {
        this.baseForeground = baseForeground;
        helper.setBaseForeground(this.baseForeground);
    }

    public void addChangeListener(ChangeListener l) {
        listeners.addListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.removeListener(l);
    }

    public String getText() {
        return editor.getText();
    }

    public void setText(String html) {
        editor.setText(html);
        editor.getDocument().putProperty("USE_ADVANCED_SERIALIZING", Boolean.TRUE);
    }

    /**
     * Forwards a key event straight to the pane, so a caller can type into the field without
     * giving it focus.
     */
    public void dispatchEvent(KeyEvent ev) {
        editor.dispatchEvent(ev);
    }

    /**
     * A label object is swapped for its parent, so the reference inserted through the helper names
     * the labelled object and not the label.
     */
    public void objectGathered(ICanvasObject co) {
        ICanvasObject link;
        if (co instanceof ILabelObject) {
            link = ((ILabelObject) co).getParent();
        } else {
            link = co;
        }
        helper.insertReference(link.getUid());
    }

    public void objectMissed() {
    }

    public void focusCaptured() {
    }

    public void focusReleased() {
    }

    public RichTextPane getOneLiner() {
        return editor;
    }

    public static void main(String[] args) throws Exception {
        // <editor-fold defaultstate="collapsed" desc=" Application Setup ">
        SwingFormUtils.setSystemLookAndFeel();
        ResourceManager.init("resources/message_resources", "resources/icon_resources");
        // </editor-fold>

        RichTextField field = new RichTextField();
        JFrame frame = new JFrame();

        frame.getContentPane().add(field, BorderLayout.NORTH);
        frame.pack();
        frame.setSize(500, 500);
        frame.setVisible(true);
    }

    public ObjectFilter getObjectFilter() {
        return objectFilter;
    }

    /**
     * If this field holds the gatherer, the capture is released and taken again so the new filter
     * applies at once.
     */
    public void setObjectFilter(ObjectFilter objectFilter) {
        this.objectFilter = objectFilter;
        helper.setObjectFilter(objectFilter);
        if (isGathererCaptured(this)) {
            releaseGathererCapture(this);
            captureGathererInput(this, objectFilter);
        }
    }

    /**
     * Handles palette, objectFilter and namesResolver only. Any other name, objectFormatter
     * included, returns false.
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
        }
        return false;
    }
}
