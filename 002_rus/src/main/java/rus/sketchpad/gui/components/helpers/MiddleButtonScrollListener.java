/*
 * Starts a middle-button scroll mode on any Swing viewport. The shared instance, created when the
 * class is initialised, registers itself with the AWT toolkit for mouse events across the
 * application. On a middle-button press inside a JViewport, it replaces the window's glass pane
 * with a visible ScrollIconGlassPane. That pane is built from the old glass pane, the viewport and
 * the press point in glass pane coordinates.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MiddleButtonScrollListener implements AWTEventListener {

    private static final Log log = LogFactory.getLog(MiddleButtonScrollListener.class);    

    private static final MiddleButtonScrollListener instance = new MiddleButtonScrollListener();

    public static MiddleButtonScrollListener getInstance() {
        return instance;
    }

    /**
     * Each construction registers one more toolkit listener, so every instance receives events
     * until stopListen is called on it.
     */
    public MiddleButtonScrollListener() {
        startListen();
    }

    // Public API

    public void startListen() {
        Toolkit.getDefaultToolkit().addAWTEventListener(
                this,
                AWTEvent.MOUSE_EVENT_MASK
        );
    }

    public void stopListen() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    }

    // AWTEventListener

    public void eventDispatched(AWTEvent aWTEvent) {
        // The cast holds because the listener is registered only with MOUSE_EVENT_MASK.
        final MouseEvent evt = (MouseEvent) aWTEvent;
        
        if (!(SwingUtilities.isMiddleMouseButton(evt)))
            return;

        if (evt.getID() != MouseEvent.MOUSE_PRESSED)
            return;

        // Presses outside any viewport, or in a component that is not yet inside a root pane, are
        // ignored.
        final JViewport viewport = (JViewport)SwingUtilities.getAncestorOfClass(JViewport.class, evt.getComponent());
        if (viewport == null)
            return;

        final JRootPane rp = SwingUtilities.getRootPane(evt.getComponent());
        if (rp == null)
            return;

        // convert source coordinates to glass pane coordinates
        final Point p = SwingUtilities.convertPoint(evt.getComponent(), evt.getPoint(), rp.getGlassPane());

        final ScrollIconGlassPane iconPane = new ScrollIconGlassPane(rp.getGlassPane(), viewport, p);
        rp.setGlassPane(iconPane);
        iconPane.setVisible(true);
    }

}
