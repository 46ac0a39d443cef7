/*
 * Records scrolling back into the sheet: on each viewport change, the visible rectangle's top-left
 * pixel is converted to logical coordinates and stored as the sheet's view corner, which setCanvas
 * later scrolls back to.
 */
package rus.sketchpad.view.impl;

import java.awt.geom.Rectangle2D;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.model.Vector2D;

final class ViewportScrollListener implements ChangeListener {
    final SheetCanvasView view;

    ViewportScrollListener(SheetCanvasView view) {
        this.view = view;
    }


    public void stateChanged(ChangeEvent e) {
        if (view.getViewport() != null) {
            final Vector2D point;
            Rectangle2D viewRect = view.getVisibleRectangle();
            point = view.space.toLogical((int) viewRect.getX(), (int) viewRect.getY());
            view.sheet.setViewTopLeftCorner(point);
        }
    }
}
