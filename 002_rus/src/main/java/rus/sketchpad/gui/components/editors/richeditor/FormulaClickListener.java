/*
 * On a click in the rich text editor, this listener opens a formula preview for the character
 * element at the caret when that element carries a formula attribute. The element and document are
 * handed to FormulaDialogCloseTask to write the result back.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

import rus.sketchpad.gui.components.editors.FormulaPreviewDialog;

final class FormulaClickListener extends MouseAdapter {
   final RichTextHelper owner; 

    FormulaClickListener(RichTextHelper owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        // Clicks are ignored while the helper's formula dialog is visible.
        if (owner.formulaDialog != null && owner.formulaDialog.isVisible()) return;

        StyledDocument doc = (StyledDocument) owner.editor.getDocument();
        // The element is found from the caret position, not from the mouse point of the event.
        Element el = doc.getCharacterElement(owner.editor.getCaretPosition());
        AttributeSet a = el.getAttributes();
        String formula = (String) a.getAttribute("formula");
        if (formula != null) {
            FormulaPreviewDialog dialog = owner.createFormulaDialog(formula);
            dialog.setAfterCloseTask(new FormulaDialogCloseTask(this, dialog, el, doc));
            dialog.setVisible(true);
        }
    }
}
