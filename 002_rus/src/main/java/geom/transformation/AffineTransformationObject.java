/*
 * Sketchpad component that shows a transformation label in a read-only editor and carries an
 * AffineTransform together with bold, italic, underline and alignment settings. A new component
 * starts with the identity transform and plain style. A stored one is rebuilt from the same child
 * names that save writes. Setters store the value and call invalidate with REPARSE. Getters call
 * validate first, so a reader sees the state after any pending update. getRawText turns the text
 * and style into the HTML that is rendered.
 */
package geom.transformation;

import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.gui.components.helpers.NullCaret;
import rus.sketchpad.model.FormatType;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject.UpdateType;
import rus.sketchpad.model.impl.decorative.components.TextComponentObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/transformations/AffineTransformationObject.xml")
public class AffineTransformationObject extends TextComponentObject implements TransformationComponent {
    /**
     * setTransform replaces this with whatever reference it is given, and getTransform returns
     * this same object, so changes made through either reference act on the component directly.
     */
    private AffineTransform transform = new AffineTransform();
    /**
     * Label text, which may hold HTML; getRawText renders only its body, while toString returns it
     * unchanged.
     */
    private String text = " transform ";
    private final JEditorPaneEx editor = new JEditorPaneEx();

    private boolean bold, italic, underline;
    private int alignment;

    public AffineTransformationObject(TransformationFactory factory, String uid, Vector2D location,
            ComponentStyle style, ViewItem viewItem) {
        super(factory, TransformationFactory.TRANSFORM_TYPE_ID, TransformationFactory.TRANSFORM_NAME, uid, location,
                style, viewItem);

        editor.setEditable(false);
        editor.setCaret(new NullCaret());

        bold = false;
        italic = false;
        underline = false;
        alignment = 0;

        transform.setToIdentity();
    }

    /**
     * Loads a saved component. The superclass reads the shared fields first. The matrix entries
     * are then read without fallbacks, and the style entries use the plain defaults set below as
     * fallbacks.
     */
    public AffineTransformationObject(TransformationFactory factory, StorageReader reader)
            throws StorageException {
        super(factory, TransformationFactory.TRANSFORM_TYPE_ID, TransformationFactory.TRANSFORM_NAME,
                reader);

        editor.setEditable(false);
        editor.setCaret(new NullCaret());

        // These values must be set before the style reads, because each read passes the current
        // field as its fallback.
        bold = false;
        italic = false;
        underline = false;
        alignment = 0;

        double m00 = reader.getChild("m00").getDouble();
        double m01 = reader.getChild("m01").getDouble();
        double m02 = reader.getChild("m02").getDouble();
        double m10 = reader.getChild("m10").getDouble();
        double m11 = reader.getChild("m11").getDouble();
        double m12 = reader.getChild("m12").getDouble();

        // AffineTransform.setTransform takes the entries column by column, hence m10 before m01.
        // For example, a translation by (5, 7) is stored as m00 = m11 = 1, m02 = 5 and m12 = 7,
        // and it is rebuilt the same way.
        transform.setTransform(m00, m10, m01, m11, m02, m12);

        alignment = reader.getChild("style").getChild("alignment").getInt(alignment);
        bold = reader.getChild("style").getChild("bold").getBooleanOr(bold);
        italic = reader.getChild("style").getChild("italic").getBooleanOr(italic);
        underline = reader.getChild("style").getChild("underline").getBooleanOr(underline);
    }

    @Override
    protected JComponent createComponent() {
        return editor;
    }

    @Override
    protected String getRawText() {
        // Tags nest in the order they are applied, with the alignment span outermost: a body of
        // abc with bold, underline and alignment 2 gives a center span around <u><b>abc</b></u>.
        String raw = HtmlUtils.extractBody(text);
        if (bold) raw = "<b>" + raw + "</b>";
        if (italic) raw = "<i>" + raw + "</i>";
        if (underline) raw = "<u>" + raw + "</u>";

        // 1 = right, 2 = center, 3 = justify; any other value keeps the default alignment
        switch (alignment) {
            case 0:
                break;
            case 1:
                raw = "<span style='text-align: right'>" + raw + "</span>";
                break;
            case 2:
                raw = "<span style='text-align: center'>" + raw + "</span>";
                break;
            case 3:
                raw = "<span style='text-align: justify'>" + raw + "</span>";
                break;
        }

        return raw;
    }

    public void setText(String text) {
        // Null is rejected, and an equal text returns without invalidating, so no reparse is
        // triggered.
        if (text == null) throw new NullPointerException("Text can't be null!");
        if (!text.equals(this.text)) {
            this.text = text;
            invalidate(UpdateType.REPARSE);
        }
    }

    @Override
    protected void replaceUidReference(String oldUid, String newUid) {
        // Rewrites the old uid as the new one in the text and goes through setText, so the null
        // check and the equal-text shortcut both apply.
        setText(HtmlUtils.replaceWord(getText(), oldUid, newUid));
    }

    public AffineTransform getTransform() {
        // Validates first so any pending update is applied before the transform is returned;
        // getTransformImpl below returns the same object without that step.
        validate();
        return this.transform;
    }

    public AffineTransform getTransformImpl() {
        return this.transform;
    }

    public void setTransform(AffineTransform transform) {
        // Stores the caller's reference itself and requests a reparse without comparing it to the
        // old transform, so passing the same object again still invalidates.
        this.transform = transform;
        invalidate(UpdateType.REPARSE);
    }

    public boolean isBold() {
        validate();
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        invalidate(UpdateType.REPARSE);
    }

    public boolean isItalic() {
        validate();
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        invalidate(UpdateType.REPARSE);
    }

    public boolean isUnderline() {
        validate();
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
        invalidate(UpdateType.REPARSE);
    }

    public int getAlignment() {
        validate();
        return alignment;
    }

    public void setAlignment(int alignment) {
        // There is no range check: a value outside 0 to 3 is stored and saved as is, and
        // getRawText then adds no alignment span.
        this.alignment = alignment;
        invalidate(UpdateType.REPARSE);
    }

    public void transformUpdated() {
        // Uses the no-argument invalidate, not the REPARSE form that the setters use.
        invalidate();
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        // The superclass writes the shared fields first; the child names written here must match
        // the ones the loading constructor reads.
        super.save(writer);

        // getMatrix fills {m00, m10, m01, m11, m02, m12}
        double matrix[] = new double[6];
        transform.getMatrix(matrix);
        writer.createChild("m00").putDouble(matrix[0]);
        writer.createChild("m01").putDouble(matrix[2]);
        writer.createChild("m02").putDouble(matrix[4]);
        writer.createChild("m10").putDouble(matrix[1]);
        writer.createChild("m11").putDouble(matrix[3]);
        writer.createChild("m12").putDouble(matrix[5]);

        writer.createChild("style").createChild("alignment").putInt(alignment);
        writer.createChild("style").createChild("bold").putBoolean(bold);
        writer.createChild("style").createChild("italic").putBoolean(italic);
        writer.createChild("style").createChild("underline").putBoolean(underline);
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public String toString(FormatType type) {
        // Only STRICT_PLAIN uses the superclass form; every other format type gets the stored
        // text.
        if (type == FormatType.STRICT_PLAIN) return super.toString();
        return toString();
    }
}
