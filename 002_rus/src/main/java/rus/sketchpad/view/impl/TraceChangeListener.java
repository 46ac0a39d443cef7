/*
 * Requests a repaint of the view whenever the sheet's tracer reports a change.
 */
package rus.sketchpad.view.impl;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TraceChangeListener implements ChangeListener {
    final SheetCanvasView view;

    TraceChangeListener(SheetCanvasView view) {
        this.view = view;
    }


    public void stateChanged(ChangeEvent e) {
        view.refreshView();
    }
}
