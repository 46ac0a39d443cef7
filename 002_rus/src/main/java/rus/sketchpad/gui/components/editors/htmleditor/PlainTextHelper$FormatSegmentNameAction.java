package rus.sketchpad.gui.components.editors.htmleditor;

import java.awt.event.ActionEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/** Action that formats selected names like "AB12" as an italic
 *  name followed by a subscript index. */
public class PlainTextHelper$FormatSegmentNameAction extends TextAction {

    /**
     * Letters, then optional digits: "AB12" becomes <i>AB</i><sub>12</sub>, and "x" becomes
     * <i>x</i><sub></sub> with an empty subscript.
     */
    private static final Pattern INDEXES = Pattern.compile("(\\p{L}+)(\\d*)");


    public PlainTextHelper$FormatSegmentNameAction(String name) {
        super(name);
    }


    public void actionPerformed(ActionEvent e) {
        try {
            JTextComponent source = getTextComponent(e);
            AbstractDocument doc = (AbstractDocument) source.getDocument();
            String selection = source.getSelectedText();

            // With no selection nothing is replaced, but focus is still restored below.
            if (selection != null) {
                int begin = source.getSelectionStart();
                int end = source.getSelectionEnd();

                // replace selected text
                String formatted = formatSelection(selection);
                // replace takes a length, hence end - begin.
                doc.replace(begin, end - begin, formatted, null);
                
                // update caret position
                source.setCaretPosition(begin + formatted.length());
            }

            // restore focus to the text area
            if (source.isEditable() && source.isEnabled()) {
                source.requestFocusInWindow();
            }
        } catch (BadLocationException ex) {
            PlainTextHelper.log.error("If you can see this and your editor fails, blame Boris for this fault.", ex);
        }
    }

    private String formatSelection(String s) {

        StringBuffer buff = new StringBuffer();
        Matcher m = INDEXES.matcher(s);
        // Text between matches, such as spaces or punctuation, is kept by appendReplacement and
        // appendTail.
        while (m.find()) {
            String repl = "<i>" + m.group(1) + "</i><sub>" + m.group(2) + "</sub>";
            m.appendReplacement(buff, repl);
        }
        m.appendTail(buff);

        return buff.toString();
    }

    public boolean isEnabled() {
        JTextComponent tc = getFocusedComponent();
        // Enabled only while the focused component has a non-empty selection.
        return tc != null && tc.getSelectionStart() != tc.getSelectionEnd();
    }
}
