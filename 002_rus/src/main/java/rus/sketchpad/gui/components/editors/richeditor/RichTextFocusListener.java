/*
 * Focus listener for the rich text inline editor; it does nothing on focus loss and defers to
 * FocusAdapter on focus gain.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class RichTextFocusListener extends FocusAdapter {
    final RichTextInlineEditor owner;

    RichTextFocusListener(RichTextInlineEditor owner) {
        this.owner = owner;
    }

    public void focusLost(FocusEvent e) {
    }

    public void focusGained(FocusEvent e) {
        super.focusGained(e);
    }
}
