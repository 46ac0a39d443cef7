/*
 * Recomputes the expression inline editor's position each time the location listener reports a
 * change.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import inlineeditor.EditorLocationListener;

final class ExpressionEditorLocationListener implements EditorLocationListener {
    final ExpressionInlineEditor owner;

    ExpressionEditorLocationListener(ExpressionInlineEditor owner) {
        this.owner = owner;
    }

    public void locationChanged() {
        owner.updateEditorPosition();
    }
}
