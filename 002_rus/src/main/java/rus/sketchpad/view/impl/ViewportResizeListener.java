/*
 * Keeps the sheet's screen size equal to the viewport's size while a canvas is attached.
 * SheetCanvasView registers this listener on the viewport and also calls it directly with a null
 * event.
 */
package rus.sketchpad.view.impl;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Dimension2D;

import javax.swing.JViewport;

final class ViewportResizeListener extends ComponentAdapter {
    final SheetCanvasView view;

    ViewportResizeListener(SheetCanvasView view) {
        this.view = view;
    }

    @Override
    public void componentResized(ComponentEvent componentEvent) {
        if (view.canvas != null) {
            final JViewport viewport = view.getViewport();
            final int w = viewport.getWidth();
            final int h = viewport.getHeight();
            final Dimension2D size = view.sheet.getScreenSize();
            final double widthD = size.getWidth();
            final double heightD = size.getHeight();
            // Differences of one pixel or less are ignored; for example, a sheet 800.4 wide inside
            // an 800-pixel viewport is left alone.
            if (Math.abs(widthD - w) > 1.0d || Math.abs(heightD - h) > 1.0d) {
                view.sheet.setScreenSize(new Dimension(w, h));
            }
        }
    }
}
