/*
 * Reloads a RichTextPane's text while keeping its selection and input attributes. It then
 * refreshes the helper's command states and clears the pane's repaintInProgress flag, so events
 * are handled directly again.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.Caret;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledEditorKit;

final class InputAttributesRefresher implements Runnable {
    final RichTextDocumentListener owner;

    InputAttributesRefresher(RichTextDocumentListener owner) {
        this.owner = owner;
    }

    public void run() {
        StyledEditorKit kit = (StyledEditorKit) owner.pane.getEditorKit();

        // сохраняем стили текущего фрагмента
        SimpleAttributeSet oldAttributes = new SimpleAttributeSet(kit.getInputAttributes());

        // запоминаем выделение
        Caret caret = owner.pane.getCaret();
        int p0 = caret.getDot();
        int p1 = caret.getMark();
        // заново загружаем текущий текст
        owner.pane.setText(owner.pane.getText());

        // восстанавливаем выделение
        caret.setDot(p1);
        caret.moveDot(p0);

        // восстанавливаем стили
        MutableAttributeSet inputAttributes = kit.getInputAttributes();
        // The kit keeps one mutable input set, and caret moves recompute it, so the saved values
        // are copied back into that same set.
        inputAttributes.removeAttributes(inputAttributes.getAttributeNames());
        inputAttributes.addAttributes(oldAttributes);

        RichTextHelper.getHelper(owner.pane).updateCommandsState();


        // Cleared last, so processEvent stops deferring events only after the reload is complete.
        owner.pane.repaintInProgress = false;
    }
}
