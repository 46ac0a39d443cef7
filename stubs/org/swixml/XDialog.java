// Stand-in for swixml, the XML forms engine (org.swixml), written from this project's callers.
package org.swixml;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/** The dialog of a dialog tag: owned by the engine's application frame, hidden by Escape. */
public class XDialog extends JDialog {
    public XDialog() {
        super(SwingEngine.getAppFrame());
    }

    @Override
    protected JRootPane createRootPane() {
        JRootPane pane = super.createRootPane();
        pane.registerKeyboardAction(new DialogHideListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        return pane;
    }
}
