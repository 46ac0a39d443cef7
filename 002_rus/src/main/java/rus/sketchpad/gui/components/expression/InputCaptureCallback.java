/*
 * The contract for an input capture session: it receives forwarded keys, picked or missed canvas
 * objects, and the start and end of capture focus.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.KeyEvent;

import rus.sketchpad.model.ICanvasObject;

/**
 * Интерфейс, вызываемый при захвате ввода. 
 *
 */
public interface InputCaptureCallback { 

    public void dispatchEvent(KeyEvent event);
    
    public void objectGathered(ICanvasObject object);
    
    public void objectMissed();
    
    public void focusCaptured();
    
    public void focusReleased();
}
