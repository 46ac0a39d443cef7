/*
 * Inserts a formula element at the caret from the formula text carried in the event's action
 * command. If a formula is already selected, it runs the merge action instead. Otherwise the text
 * is test-parsed, escaped and formatted into a formula tag with the current font size and the
 * default grotesque family. The selection is then replaced by a space, and the inherited insert
 * places the tag.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.mathml.editorkit.MathHTMLDocument;
import rus.sketchpad.helpers.expressions.parser.ExpressionAnalyzer;
import rus.sketchpad.view.MessageDialogs;

public class InsertFormulaAction extends HTMLEditorKit.InsertHTMLTextAction {

	/**
	 * %1$s is the escaped formula, %2$d the size in points, %3$s the family; size 12 and formula
	 * a"b give font-size:12pt and formula="a&quot;b".
	 */
	private final String format = "<formula style=\"font-size:%2$dpt; font-family:'%3$s'\" formula=\"%1$s\">";

	private final ExpressionAnalyzer analyzer = new ExpressionAnalyzer();

	public InsertFormulaAction() {
		super("insert-formula", "<formula formula=\"\">",
				HTML.Tag.BODY, MathHTMLDocument.FORMULA_TAG);
	}

	public void actionPerformed(ActionEvent event) {
		final JEditorPane editor = getEditor(event);
        final StyledEditorKit kit = (StyledEditorKit) editor.getEditorKit();
		final RichTextHelper helper = RichTextHelper.getHelper((RichTextPane) editor);
		if (helper.isFormulaSelected()) {
			helper.invokeAction("merge-text-and-formulae");
		} else {
            final int baseFontSize0 = helper.getCurrentFontSize();
            // A non-positive size from the helper falls back to the size in the kit's input
            // attributes.
            final int baseFontSize = baseFontSize0 <= 0 ?
                    StyleConstants.getFontSize(kit.getInputAttributes()) :
                    baseFontSize0;
			final String formulaString = event.getActionCommand();
            try {
				analyzer.parse(formulaString); // test parse
                // & is escaped before the quote so the & of a newly made &quot; is not escaped
                // again; a&"b becomes a&amp;&quot;b.
                html = String.format(format, formulaString.replace("&", "&amp;").replace("\"", "&quot;"), baseFontSize, FontsUtils.defaultGrotesqueName());
			} catch (Throwable e) {
				MessageDialogs.showErrorOnRootFrame(RichTextHelper.BUNDLE.getString("insert-formula.invalid-formula"));
				RichTextHelper.log.error("Can't parse formula:" + formulaString, e);
				return;
			}
			editor.replaceSelection(" "); // replace the selection before inserting
			// The superclass inserts the html field set just above.
			super.actionPerformed(event); // and then insert the formula
		}
	}

    @Override
	public boolean isEnabled() {
		return true;
	}
}
