/*
 * Runs when a formula preview dialog closes. Only if OK was pressed does it write the dialog's
 * text as the formula attribute over the element captured when the dialog opened.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

import rus.sketchpad.gui.components.editors.FormulaPreviewDialog;
import rus.sketchpad.gui.dialogs.AbstractCallbackDialog;
import rus.sketchpad.gui.dialogs.DialogClosedCallback;

final class FormulaDialogCloseTask implements DialogClosedCallback {
    final FormulaPreviewDialog formulaDialog;
    final Element element;
    final StyledDocument document;
    final FormulaClickListener owner;

    FormulaDialogCloseTask(FormulaClickListener owner, FormulaPreviewDialog formulaDialog, Element element, StyledDocument document) {
        this.owner = owner;
        this.formulaDialog = formulaDialog;
        this.element = element;
        this.document = document;
    }

    public void closed(AbstractCallbackDialog dialog) {
        if (formulaDialog.isOkPressed()) {
            String text = formulaDialog.getText();
            int start = element.getStartOffset();
            // The attribute covers the whole element; an element spanning offsets 10 to 11 gives
            // start 10 and length 1.
            int length = element.getEndOffset() - start;
            SimpleAttributeSet attributes = new SimpleAttributeSet();
            attributes.addAttribute("formula", text);
            // replace is false, so only the formula attribute is set and the element's other
            // attributes stay.
            document.setCharacterAttributes(start, length, attributes, false);
        }
    }
}
