/*
 * Opens an inline rich text editor for a label object and styles its text as it is typed. The
 * factory builds a LabelEditorCallback that acts as the editor's event callback, style and border,
 * and hands it with the label's current text to RichTextInlineEditor. Commit, hide and the dialog
 * check are forwarded to that editor. The static helpers restyle a whole HTML document character
 * by character and attach that restyling to every input action of a RichTextPane.
 */
package rus.sketchpad.gui.components;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;

import app.objectfilter.RejectAllFilter;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.editors.richeditor.EditorEventCallback;
import rus.sketchpad.gui.components.editors.richeditor.RichTextHelper;
import rus.sketchpad.gui.components.editors.richeditor.RichTextInlineEditor;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.renderers.RenderUtils;

public class InlineLabelEditor {

    /**
     * Shadow offset and colors used by the ShadowBorder that LabelEditorCallback builds for the
     * editor.
     */
    static final int SHADOW_SHIFT = 3;
    public static final Color SHADOW_COLOR = RenderUtils.withAlpha(RenderUtils.SHADOWS_BASE_COLOR, 150);
    public static final Color BORDER_COLOR = RenderUtils.withAlpha(RenderUtils.SHADOWS_BASE_COLOR, 230);

    private final RichTextInlineEditor editor;

    public static InlineLabelEditor create(ILabelObject object, InteractiveCanvasView canvasView, IApplicationGlobal global, ISheet sheet,
                                      EditorEventCallback callback) {
        return new InlineLabelEditor(object, canvasView, global, sheet, callback);
    }

    private InlineLabelEditor(ILabelObject object, InteractiveCanvasView canvasView, IApplicationGlobal global, ISheet sheet,
                              EditorEventCallback callback) {
        LabelEditorCallback editorCallback = new LabelEditorCallback(object, canvasView, new SheetNamesResolver(sheet), callback);

        // editorCallback fills three roles here, and its editorCreated hook is where restyling and
        // size tracking are installed.
        editor = RichTextInlineEditor.create(editorCallback, editorCallback, RejectAllFilter.INSTANCE, object.getLabelText(),
                false, canvasView, global, sheet, editorCallback);
    }

    public void commit() {
        editor.commitAndHide();
    }

    public void hideInlineEditor(boolean commit) {
        editor.hideInlineEditor(commit);
    }

    public boolean isDialogOpened() {
        return editor.isDialogOpened();
    }

    public static void installBeautifier(RichTextPane editor) {
        RichTextHelper richHelper = RichTextHelper.getHelper(editor);
        // The modifier schedules preprocessLabelText after each input action, so newly typed text
        // gets the same styling as existing text.
        richHelper.modifyInputAction(new BeautifierActionModifier(editor));
    }

    // Letters become italic, digits become subscript, everything else plain.
    static void preprocessLabelText(HTMLDocument doc) {
        // Text and length are read once at the start; a BadLocationException ends the pass with no
        // change reported.
        try {
            int nChars = doc.getLength();
            String text = doc.getText(0, nChars);
            // Every character is restyled on each pass, not just new ones: "x12" always ends with
            // x italic and 1 and 2 subscript.
            for(int i = 0; i < nChars; i++) {
                Element el = doc.getCharacterElement(i);
                AttributeSet as = el.getAttributes();
                char ch = text.charAt(i);
                SimpleAttributeSet attrs = new SimpleAttributeSet();
                boolean isLetter = Character.isLetter(ch);
                boolean isDigit = Character.isDigit(ch);
                if(isLetter) {
                    StyleConstants.setItalic(attrs, true);
                    StyleConstants.setSubscript(attrs, false);
                } else if(isDigit) {
                    StyleConstants.setItalic(attrs, false);
                    StyleConstants.setSubscript(attrs, true);
                } else {
                    StyleConstants.setItalic(attrs, false);
                    StyleConstants.setSubscript(attrs, false);
                }
                // The replace flag is false, so italic and subscript are merged into the
                // character's existing attributes and its font and color stay.
                doc.setCharacterAttributes(i, 1, attrs, false);
            }
        } catch (BadLocationException e) {
        }
    }
}
