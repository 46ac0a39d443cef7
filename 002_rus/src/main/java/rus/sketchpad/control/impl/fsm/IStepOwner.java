/*
 * Contract a step depends on for its context: the transaction it edits, the canvas view, the
 * sheet, the application and the target frame. It also gives the step an event channel (postEvent)
 * and argument handling (pushArgument, containsArgument). BaseStep forwards sendEvent and
 * pushArgument here, and the object filters use containsArgument to reject objects that are
 * already taken.
 */
package rus.sketchpad.control.impl.fsm;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import command.Transaction;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.storage.ObjectSerializer;

public interface IStepOwner
{
    Transaction getTransaction();

    void postEvent(StepEvent event);

    void pushArgument(Object arg);

    IApplicationGlobal getApplication();

    InteractiveCanvasView getViewCanvas();

    ISheet getSheet();

    void addObject(ICanvasObject object);

    void addObject(ICanvasObject object, IFrame owner);

    void fixTargetFrame();

    IFrame getTargetFrame();

    boolean isInteractiveMode();

    ObjectSerializer getGlobalFactory();

    ObjectSerializer getFactory(String expression);

    long getLastTimePressed();

    void processQueuedEvents();

    void lockEvents();

    void unlockEvents();

    boolean containsArgument(Object object);
}
