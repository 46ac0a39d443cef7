package rus.sketchpad.model.impl.decorative.components;

import javax.swing.JComponent;

import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * A component object that shows a text (HTML or plain) in an editor pane.
 */
public abstract class TextGlue extends TextComponentObject {

    protected final JEditorPaneEx editorPane = new JEditorPaneEx();

    /**
     * The text as set; subclasses may show something derived from it.
     */
    protected String text = "";

    protected TextGlue(ICanvasObjectFactory factory, String typeId, String name, String uid, Vector2D position,
                       ComponentStyle style, ViewItem view) {
        super(factory, typeId, name, uid, position, style, view);
    }

    /**
     * A missing text loads as "".
     */
    protected TextGlue(ICanvasObjectFactory factory, String typeId, String name, StorageReader reader)
            throws StorageException {
        super(factory, typeId, name, reader);
        text = reader.getChild("text").getString("");
    }

    /**
     * An unchanged text causes no reparse.
     */
    public void setText(String text) {
        if (!ObjectUtils.nullSafeEquals(text, this.text)) {
            this.text = text;
            invalidate(UpdateType.REPARSE);
        }
    }

    protected String getRawText() {
        return text;
    }

    protected JComponent createComponent() {
        return editorPane;
    }

    /**
     * Rewrites the referenced uid in the text, which in turn reparses.
     */
    protected void replaceUidReference(String prevUid, String newUid) {
        setText(HtmlUtils.replaceWord(text, prevUid, newUid));
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("text").putString(text);
    }
}
