/*
 * Describes a controller type by ID that binds to and unbinds from the application and dispatcher,
 * and receives ActionControllerEvents.
 */
package rus.sketchpad.control;

import rus.sketchpad.global.IApplicationGlobal;

public interface ControllerDescriptor {
	String getTypeID();
    void bind (IApplicationGlobal global, IActionDispatcher dispatcher);
    void unbind (IApplicationGlobal global, IActionDispatcher dispatcher);
    void detach();
    
    void onEvent (ActionControllerEvent event);
}
