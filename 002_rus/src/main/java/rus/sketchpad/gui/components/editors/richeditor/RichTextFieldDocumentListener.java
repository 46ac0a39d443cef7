/*
 * Turns each insert, remove or attribute change in the field's document into one fireSourceChanged
 * call on the field's listeners, with the field as the source.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class RichTextFieldDocumentListener implements DocumentListener {
   final RichTextField owner;

    RichTextFieldDocumentListener(RichTextField owner) {
        this.owner = owner;
    }

    public void insertUpdate(DocumentEvent e) {owner.listeners.fireSourceChanged(owner);}

    public void removeUpdate(DocumentEvent e) {owner.listeners.fireSourceChanged(owner);}

    public void changedUpdate(DocumentEvent e) {owner.listeners.fireSourceChanged(owner);}
}
