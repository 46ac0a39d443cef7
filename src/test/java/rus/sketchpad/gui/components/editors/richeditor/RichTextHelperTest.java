package rus.sketchpad.gui.components.editors.richeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit;

/**
 * The font family the rich text toolbar shows for a selection.
 */
class RichTextHelperTest {

    @Test
    void aSelectionReportsTheFamilyOfEveryRunInItAndOfNoOther() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            RichTextPane pane = new RichTextPane();
            pane.setEditorKit(new MathMLEditorKit());
            pane.setText("<html><body>aa<font face=\"Serif\">b</font>cccc</body></html>");
            RichTextHelper helper = RichTextHelper.getHelper(pane);
            Document doc = pane.getDocument();
            int start;
            try {
                start = doc.getText(0, doc.getLength()).indexOf("aab");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // "aa" then the one-character run "b" in another family: mixed
            pane.select(start, start + 3);
            assertNull(helper.getCurrentFontFamily());
            // only "aa", which the "b" run merely follows
            pane.select(start, start + 2);
            assertEquals(pane.getFont().getFamily(), helper.getCurrentFontFamily());
        });
    }
}
