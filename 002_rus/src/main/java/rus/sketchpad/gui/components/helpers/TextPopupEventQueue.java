/*
 * Adds a context menu to editable text components across the application by replacing the system
 * event queue. Creating the shared instance pushes it onto the toolkit's queue, so every AWT event
 * passes through dispatchEvent. That method lets normal dispatch run first and then inspects mouse
 * and key events. On a popup-trigger mouse event over a JTextComponent, the deepest component
 * under the pointer, with no menu already open, it shows a menu from SimpleEditorPopupMenuFactory
 * at the pointer, in that component's coordinates.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import rus.sketchpad.gui.components.editors.simpleeditor.SimpleEditorPopupMenuFactory;

public class TextPopupEventQueue extends EventQueue {

    /**
     * Client property key that processKeyboardEvent looks up on the key event's text component.
     */
    public static String DONT_INTERCEPT_COPY_PASTE_SHORTCUTS = "DON'T INTERCEPT COPY&PASTE SHORTCUTS";

    private static final TextPopupEventQueue instance = new TextPopupEventQueue();

    public static TextPopupEventQueue getInstance() {
        return instance;
    }

    public TextPopupEventQueue() {
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(this);
    }

    protected void showMenu(final Point point, final JTextComponent tcomp) {
        // Read-only text components get no menu.
        if (!tcomp.isEditable())
            return;
        final JPopupMenu menu = new SimpleEditorPopupMenuFactory(tcomp). getPopupMenu();
        menu.show(tcomp, point.x, point.y);
    }

    protected void processMouseEvent(MouseEvent e) {
        if (!e.isPopupTrigger()) return;

        final Component comp =
                SwingUtilities.getDeepestComponentAt(e.getComponent(), e.getX(), e.getY());
        if (!(comp instanceof JTextComponent)) return;

        // A non-empty selected path means a menu is already in use, so no second popup is opened
        // over it.
        if (MenuSelectionManager.defaultManager().getSelectedPath().length > 0) return;

        final Point point = SwingUtilities.
                convertPoint(e.getComponent(), e.getPoint(), comp);

        showMenu(point, (JTextComponent) comp);
    }

    protected void processKeyboardEvent(final KeyEvent e) {
        if (e.getID() != KeyEvent.KEY_PRESSED)
            return;

        Component comp = e.getComponent();
        if (!(comp instanceof JTextComponent)) return;
        final JTextComponent tcomp = (JTextComponent) comp;
        final Object dontIntercept = tcomp.getClientProperty(DONT_INTERCEPT_COPY_PASTE_SHORTCUTS);
        if (tcomp.isEditable() && (null == dontIntercept))
            return;
    }

    protected void dispatchEvent(AWTEvent event) {
        super.dispatchEvent(event);
        if (event instanceof MouseEvent)
            processMouseEvent((MouseEvent) event);
        if (event instanceof KeyEvent)
            processKeyboardEvent((KeyEvent) event);
    }

}
