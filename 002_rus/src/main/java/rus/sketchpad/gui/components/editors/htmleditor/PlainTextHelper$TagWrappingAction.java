package rus.sketchpad.gui.components.editors.htmleditor;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.TextAction;

public class PlainTextHelper$TagWrappingAction extends TextAction {

    protected final String tag;
    protected final String attributes;

    public PlainTextHelper$TagWrappingAction(String name, String tag) {
        super(name);

        this.tag = tag;
        this.attributes = null;
    }

    public PlainTextHelper$TagWrappingAction(String name, String tag, String attributes) {
        super(name);

        this.tag = tag;
        this.attributes = attributes;
    }


    public void actionPerformed(ActionEvent e) {
        wrap(e, tag, attributes);
    }

    protected void wrap(ActionEvent e, String tag, String attributes) {
        try {
            JTextComponent source = getTextComponent(e);
            Document doc = source.getDocument();
            String selection = source.getSelectedText();

            if (selection == null) {
                // nothing selected, insert an empty tag pair
                int pos = source.getCaretPosition();
                // Adding the opening tag length to the insertion offset puts the caret between
                // the tags. Example: "b" at 10 inserts "<b></b>" and the caret goes to 13.

                if (attributes == null) {
                    doc.insertString(pos, "<" + tag + "></" + tag + ">", null);
                } else {
                    doc.insertString(pos, "<" + tag + " " + attributes + "></" + tag + ">", null);
                }

                // place caret in the middle of tags
                int off = pos + tag.length() + (attributes == null ? 2 : attributes.length() + 3);
                source.setCaretPosition(off);
            } else {
                // wrap the selected part
                int begin = source.getSelectionStart();
                int end = source.getSelectionEnd();
                // The position tracks the selection end, so the opening tag inserted before it
                // needs no manual offset correction.
                Position part = doc.createPosition(end);

                if (attributes == null) {
                    doc.insertString(begin, "<" + tag + ">", null);
                } else {
                    doc.insertString(begin, "<" + tag + " " + attributes + ">", null);
                }
                // Inserted at the tracked end, after the opening tag has shifted the selected
                // text.
                doc.insertString(part.getOffset(), "</" + tag + ">", null);

                // update caret position
                source.setCaretPosition(part.getOffset());
            }

            // restore focus to the text area
            if (source.isEditable() && source.isEnabled()) {
                source.requestFocusInWindow();
            }
        } catch (BadLocationException ex) {
            PlainTextHelper.log.error("If you can see this and your editor fails, blame Boris for this fault.", ex);
        }
    }
}
