/*
 * Declares an editable text input component whose content can be read back as a trimmed plain
 * string from its editor pane's document.
 */
package rus.sketchpad.model.impl.decorative.components;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/TextInputField.xml")
public class TextInputFieldObject extends TextGlue {

    public TextInputFieldObject(TextComponentType type, String text, Vector2D position, ComponentStyle style, ViewItem viewItem) {
        super(type, "text-input-field", "TextInputField", text, position, style, viewItem);
    }

    public TextInputFieldObject(TextComponentType type, StorageReader reader) throws StorageException {
        super(type, "text-input-field", "TextInputField", reader);
    }

    public String getPlainText() {
        // Relies on createComponent returning a JEditorPane; any other component type makes this
        // cast throw.
        JEditorPane editorPane = (JEditorPane) createComponent();

        Document d = editorPane.getDocument();
        int length = d.getLength();
        try {
            // Reads the whole document, from offset 0 to its length, and trims surrounding
            // whitespace.
            return d.getText(0, length).trim();
        } catch (BadLocationException ex) {
            // A range error is not propagated; a fixed message string is returned in place of the
            // text.
            return "Your Java is broken!";
        }
    }


}
