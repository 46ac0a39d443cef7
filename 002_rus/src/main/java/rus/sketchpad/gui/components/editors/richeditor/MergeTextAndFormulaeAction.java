/*
 * Turns a selection that mixes text and formula elements into one formula element. It joins the
 * formula attribute of each selected formula element with the selected text of the other elements,
 * then shows the result for confirmation. After confirmation it test-parses the result, replaces
 * the selection with a space and inserts a formula tag sized to the current font.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.mathml.editorkit.MathHTMLDocument;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.expressions.parser.ExpressionAnalyzer;
import rus.sketchpad.view.MessageDialogs;

public class MergeTextAndFormulaeAction extends HTMLEditorKit.InsertHTMLTextAction {

	private final String format = "<formula style=\"font-size:%2$dpt\" formula=\"%1$s\">";

	public MergeTextAndFormulaeAction() {
		super("merge-text-and-formulae", "<formula formula=\"\">",
				HTML.Tag.BODY, MathHTMLDocument.FORMULA_TAG
		);
	}

	public void actionPerformed(ActionEvent event) {
		final JEditorPane editor = getEditor(event);
		final StyledEditorKit kit = (StyledEditorKit) editor.getEditorKit();
        final String suggestedFormula = getSuggestedFormula(event);
		final int confirmed = MessageDialogs.confirmPlain(editor, ResourceManager.format("gui.text-editor-actions.merge-text-and-formulae", suggestedFormula));
		// A confirmation result of 1 ends the action with the document unchanged.
		if (1 == confirmed) {
			return;
		}
		final int baseFontSize0 = RichTextHelper.getHelper((RichTextPane) editor).getCurrentFontSize();
		final int baseFontSize = baseFontSize0 <= 0 ?
				StyleConstants.getFontSize(kit.getInputAttributes()) :
				baseFontSize0;
		try {
            final ExpressionAnalyzer analyzer = new ExpressionAnalyzer();
            analyzer.parse(suggestedFormula); // test parse
            html = String.format(format, suggestedFormula, baseFontSize);
		} catch (Throwable e) {
			Toolkit.getDefaultToolkit().beep();
			RichTextHelper.log.error("Error in formula:" + suggestedFormula, e);
			return;
		}
		editor.replaceSelection(" "); // replace the selection before inserting
		super.actionPerformed(event); // and then insert the formula
	}

    /**
     * Walks every offset in the selection and records each character element once, in document
     * order, because consecutive offsets in the same element are skipped. For text 0..5 then a
     * formula 5..6 then text 6..9, a selection 3..8 collects three elements.
     */
    private String getSuggestedFormula(ActionEvent event) {
        final JEditorPane editor = getEditor(event);
        StyledDocument styledDocument = getStyledDocument(editor);
        Element el, old = null;

        List<Element> list = new ArrayList<>(8);
        for (int i = editor.getSelectionStart(); i < editor.getSelectionEnd(); i++) {
            el = styledDocument.getCharacterElement(i);
            if (old != el) {
                list.add(el);
            }
            old = el;
        }

        StringBuffer merged = new StringBuffer();
        for (Element element : list) {
            RichTextHelper.log.debug(element.getName());
            if (MathHTMLDocument.FORMULA_TAG.toString().equals(element.getName())) {
                final Object attribute = element.getAttributes().getAttribute("formula");
                merged.append(attribute);
            } else {
                // Text elements are clipped to the selection; an element 10..20 with a selection
                // 15..30 contributes the text at 15..20.
                final int startOffset = Math.max(element.getStartOffset(), editor.getSelectionStart());
                final int endOffset = Math.min(element.getEndOffset(), editor.getSelectionEnd());
                try {
                    merged.append(styledDocument.getText(startOffset, endOffset-startOffset));
                } catch (BadLocationException e) {
                }
            }
        }
        return merged.toString();
    }

}
