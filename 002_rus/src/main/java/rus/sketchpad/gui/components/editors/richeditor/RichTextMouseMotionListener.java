/*
 * On each mouse move over the rich text inline editor, this listener copies the canvas's current
 * cursor onto the editor, so the pointer matches the canvas.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import rus.sketchpad.view.InteractiveCanvasView;

final class RichTextMouseMotionListener extends MouseMotionAdapter {

    final InteractiveCanvasView canvas;
    final RichTextInlineEditor owner;

    RichTextMouseMotionListener(RichTextInlineEditor owner, InteractiveCanvasView canvas) {
        this.owner = owner;
        this.canvas = canvas;
    }

    public void mouseMoved(MouseEvent e) {
        owner.setCursor(canvas.getCursor());
    }
}
