package rus.sketchpad.control;

import rus.sketchpad.global.IApplicationGlobal;

/**
 * A controller the dispatcher knows by its type id. attach binds it to a dispatcher and registers
 * its commands; performAction runs it when one of its commands is invoked.
 */
public interface Controller
{
    String getTypeID();

    void attach(IApplicationGlobal application, IActionDispatcher dispatcher);

    void setDispatcher(IApplicationGlobal application, IActionDispatcher dispatcher);

    void detach();

    void performAction(ActionControllerEvent event);
}
