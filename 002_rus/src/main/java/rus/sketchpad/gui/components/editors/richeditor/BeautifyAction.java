/*
 * Restyles the selected text in place: it clears italic, underline, bold and subscript over the
 * selection, then makes each run of letters italic and each run of digits a subscript. In a
 * RichTextPane with a formula selected, it runs the "merge-text-and-formulae" action instead and
 * touches nothing. isEnabled requires a non-empty selection, and in a RichTextPane also a known
 * font family and a positive font size. Two helpers also swap the font family over a range,
 * keeping or rescaling the size from the first character's attributes.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.mathml.editorkit.StyleAttributes;

public class BeautifyAction extends StyledEditorKit.StyledTextAction {
    private static final Pattern NUMBERS = Pattern.compile("\\d+");
    /**
     * \p{L} matches letters of any script, so in "αx2" the run "αx" counts as letters and "2" as
     * digits.
     */
    private static final Pattern LETTERS = Pattern.compile("\\p{L}+");
    /**
     * Size 1 is enough because only the font's name is written into attributes, and the ScaleUtils
     * call receives the font itself.
     */
    private static final Font REPLACE_FONT_WITH = FontsUtils.defaultAntiqua(Font.PLAIN, 1.f);

    public BeautifyAction() {
        super("beautify");
    }

    public void actionPerformed(ActionEvent event) {
        final JEditorPane editor = getEditor(event);
        if (editor instanceof RichTextPane) {
            final RichTextHelper helper = RichTextHelper.getHelper((RichTextPane) editor);
            if (helper.isFormulaSelected()) {
                helper.invokeAction("merge-text-and-formulae");
                return;
            }
        }
        final StyledDocument styledDocument = getStyledDocument(editor);

        // Matcher offsets in this string are relative to the selection, so each is shifted by
        // selectionStart before it is applied to the document.
        String string = editor.getSelectedText();
        formatSelection(editor.getSelectionStart(), string, styledDocument);
    }

    private void formatSelection(int selectionStart, String string, StyledDocument styledDocument) {
        // Clearing comes first because setCharacterAttributes with replace=false merges, so old
        // italic or subscript outside the new runs would otherwise stay.
        clearStyles(selectionStart, string.length(), styledDocument);
        makeSubscripts(selectionStart, string, styledDocument);
    }

    /**
     * Takes the attributes of the character at offset only and applies the result to the whole
     * range. The new size comes from ScaleUtils for the original family and size; it is written
     * both as the Swing font size and as a "Npt" string under StyleAttributes.FONT_SIZE.
     */
    private void changeFont(int offset, int length, StyledDocument styledDocument) {
        final Element element = styledDocument.getCharacterElement(offset);
        final AttributeSet attributesOrig = element.getAttributes();

        final int replaceWithSize = ScaleUtils.matchFontSize(
                StyleConstants.getFontFamily(attributesOrig),
                StyleConstants.getFontSize(attributesOrig), REPLACE_FONT_WITH);

        final SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attributes, REPLACE_FONT_WITH.getName());
        StyleConstants.setFontSize(attributes, replaceWithSize);
        attributes.addAttribute(StyleAttributes.FONT_SIZE, replaceWithSize + "pt");

        styledDocument.setCharacterAttributes(offset, length, attributes, false);
    }

    /**
     * Same as changeFont but keeps the original point size unchanged and writes no
     * StyleAttributes.FONT_SIZE entry.
     */
    private void poorMansChangeFont(int offset, int length, StyledDocument styledDocument) {
        final Element element = styledDocument.getCharacterElement(offset);
        final AttributeSet attributesOrig = element.getAttributes();

        final int size0 = StyleConstants.getFontSize(attributesOrig);
        final SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attributes, REPLACE_FONT_WITH.getName());
        StyleConstants.setFontSize(attributes, size0);

        styledDocument.setCharacterAttributes(offset, length, attributes, false);
    }

    private void clearStyles(int selectionStart, int length, StyledDocument styledDocument) {
        final SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setItalic(attributes, false);
        StyleConstants.setUnderline(attributes, false);
        StyleConstants.setBold(attributes, false);
        StyleConstants.setSubscript(attributes, false);
        styledDocument.setCharacterAttributes(selectionStart, length, attributes, false);
    }

    /**
     * Selected text "x12y" at selectionStart 40 gives italic on 40 and 43 (length 1 each) and
     * subscript on 41..42 (length 2).
     */
    private void makeSubscripts(int selectionStart, String string, StyledDocument styledDocument) {
        final SimpleAttributeSet attributes = new SimpleAttributeSet();

        StyleConstants.setSubscript(attributes, false);
        StyleConstants.setItalic(attributes, true);
        final Matcher lMatcher = LETTERS.matcher(string);
        while (lMatcher.find()) {
            styledDocument.setCharacterAttributes(
                    selectionStart + lMatcher.start(), lMatcher.end() - lMatcher.start(), attributes, false
            );
        }

        // The same attribute set is reused, so italic must be switched off here or the digit runs
        // would turn italic too.
        StyleConstants.setItalic(attributes, false);
        StyleConstants.setSubscript(attributes, true);
        final Matcher matcher = NUMBERS.matcher(string);
        while (matcher.find()) {
            styledDocument.setCharacterAttributes(
                    selectionStart + matcher.start(), matcher.end() - matcher.start(), attributes, false
            );
        }
    }

    public boolean isEnabled() {
        final JTextComponent focusedComponent = getFocusedComponent();
        // Outside a RichTextPane only a focused component with a non-empty selection is needed.
        if (!(focusedComponent instanceof RichTextPane)) {
            return null != focusedComponent && focusedComponent.getSelectionStart() != focusedComponent.getSelectionEnd();
        }

        final RichTextPane richTextPane = (RichTextPane) focusedComponent;
        final RichTextHelper helper = RichTextHelper.getHelper(richTextPane);
        final String family = helper.getCurrentFontFamily();
        final int fontSize = helper.getCurrentFontSize();

        return focusedComponent.getSelectionStart() != focusedComponent.getSelectionEnd() &&
                null != family && 0 < fontSize;
    }
}
