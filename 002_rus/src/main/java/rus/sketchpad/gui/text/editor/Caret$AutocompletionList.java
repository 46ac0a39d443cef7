/*
 * Holds the completion candidates for a Caret2. selectSingle picks an item only when the list has
 * exactly one entry, so with zero or several items getSelectedObject stays null and nothing is
 * applied.
 */
package rus.sketchpad.gui.text.editor;

import java.util.List;

import javax.swing.JPanel;

import rus.sketchpad.gui.text.RawTextField;

class Caret$AutocompletionList extends JPanel {

    final List items;
    final RawTextField editor;
    Object selectedObject;

    final Caret2 caret;

    public Caret$AutocompletionList(Caret2 caret, List items, RawTextField editor) {
        this.caret = caret;
        this.items = items;
        this.editor = editor;
    }

    public void selectSingle() {
        if( 1 == items.size() ) {
            selectedObject = items.get(0);
        }
    }

    public Object getSelectedObject() {
        return selectedObject;
    }
    
}
