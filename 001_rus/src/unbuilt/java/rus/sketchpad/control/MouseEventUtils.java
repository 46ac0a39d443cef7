/*
 * Static, stateless predicates that classify a MouseEvent by button, held modifiers and popup
 * trigger; the private constructor blocks instances.
 */
package rus.sketchpad.control;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public final class MouseEventUtils {
    
    private MouseEventUtils() {
    }
    
    public static boolean isPrimaryClick (MouseEvent event) {
        int modifiers = event.getModifiersEx();
        // Button 1 counts if it is held in the extended modifiers or reported as the changed
        // button, so a drag, whose getButton is NOBUTTON, still passes; a popup trigger never
        // does.
        return !event.isPopupTrigger() && ((modifiers & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK || event.getButton() == MouseEvent.BUTTON1);
    }
    
    public static boolean isPlainLeftClick (MouseEvent event) {
        event.getModifiersEx();
        // Requires getButton to be BUTTON1, so drag events return false here.
        return !event.isPopupTrigger() && event.getButton() == MouseEvent.BUTTON1;
    }

    public static boolean isRightButton (MouseEvent event) {
        return event.getButton() == MouseEvent.BUTTON3;
    }
    
    public static boolean isPopupTrigger (MouseEvent event) {
        return event.isPopupTrigger();
    }
    
    public static boolean isButton1Down (MouseEvent event) {
        return (event.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK;
    }
    
    public static boolean isAltPressed (InputEvent event) {
        return event.isAltDown();
    }
}
