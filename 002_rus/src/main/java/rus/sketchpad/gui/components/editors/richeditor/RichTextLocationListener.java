/*
 * Recomputes the rich text inline editor's position each time the location listener reports a
 * change.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import inlineeditor.EditorLocationListener;

final class RichTextLocationListener implements EditorLocationListener {
    final RichTextInlineEditor owner;

    RichTextLocationListener(RichTextInlineEditor owner) {
        this.owner = owner;
    }

    public void locationChanged() {
        owner.updateEditorPosition();
    }
}
