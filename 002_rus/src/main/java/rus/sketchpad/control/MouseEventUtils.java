/*
 * Static predicates that sort AWT mouse events by reported button, by the held-button bit in the
 * extended modifiers and by the popup trigger.
 */
package rus.sketchpad.control;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public final class MouseEventUtils {
    private MouseEventUtils() {
    }

    /**
     * True for a non-popup event when either extended-modifier bit 1024 is set or getButton
     * reports 1. Events that show the button only through the modifier bit therefore also match.
     */
    public static boolean isLeftButton(MouseEvent e) {
        int mod = e.getModifiersEx();

        return !e.isPopupTrigger() && ((mod & 1024) ==
            1024 || e.getButton() == 1);
    }

    public static boolean isLeftClick(MouseEvent e) {
        int mod = e.getModifiersEx();

        return !e.isPopupTrigger() && e.getButton() == 1;
    }

    /**
     * Unlike isLeftClick, this ignores isPopupTrigger, so one event can be both a right click and
     * a popup trigger.
     */
    public static boolean isRightClick(MouseEvent e) {
        return e.getButton() == 3;
    }

    public static boolean isPopupTrigger(MouseEvent e) {
        return e.isPopupTrigger();
    }

    public static boolean isLeftButtonDown(MouseEvent e) {
        return (e.getModifiersEx() & 1024) == 1024;
    }

    public static boolean isAltPressed(InputEvent e) {
        return e.isAltDown();
    }

}
