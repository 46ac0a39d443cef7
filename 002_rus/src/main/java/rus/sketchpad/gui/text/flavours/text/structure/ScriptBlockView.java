package rus.sketchpad.gui.text.flavours.text.structure;

import app.text.block.Offset;
import app.text.block.TextLayout2;
import app.tex.SelectionEditor;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;

/**
 * View of a ScriptBlock: its text laid out by TextLayout2, with carets between its characters.
 */
class ScriptBlockView extends TextLayout2 {
    final ScriptBlock owner;

    ScriptBlockView(ScriptBlock owner, RenderingContext context) {
        super(owner, context);
        this.owner = owner;
    }

    public CaretModel getCursorAt(Offset point) {
        return new SelectionEditor(textContext, owner, indexAt(point));
    }

    public CaretModel getCursorAtStart() {
        return owner.getCursorAtStart();
    }
}
