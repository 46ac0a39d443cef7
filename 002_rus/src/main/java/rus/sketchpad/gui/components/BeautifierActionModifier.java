/*
 * Hooks a rich text pane's input action so that, after each input, the pane's whole HTML document
 * is restyled later on the Swing event thread.
 */
package rus.sketchpad.gui.components;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;

import rus.sketchpad.gui.components.editors.ActionModifier;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;

class BeautifierActionModifier implements ActionModifier {
    final HTMLDocument doc;

    BeautifierActionModifier(RichTextPane editor) {
        doc = (HTMLDocument)editor.getDocument();
    }

    public ActionEvent modifiedActionPerformed(ActionEvent evt) {
        // invokeLater makes the restyling run after the input action has changed the document, and
        // the event itself is returned unchanged.
        SwingUtilities.invokeLater(new PreprocessLabelTextTask(this));
        return evt;
    }
}
