/*
 * Base for one step of an input state machine. It holds the step's name and optional resource ids
 * for a status title and a cursor, and it gets all of its context (canvas view, sheet,
 * application, target frame) from the IStepOwner given to setController. start shows the title and
 * cursor only in interactive mode, and end puts them back, so the two are meant to be called as a
 * pair. The mouse, key and wheel callbacks and the frame and object hooks do nothing here.
 * Subclasses override the ones they need and report back through pushArgument and sendEvent.
 */
package rus.sketchpad.control.impl.fsm;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IViewManager;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.view.InteractiveCanvasView;

public abstract class BaseStep implements Step
{
    /**
     * A shared StepEvent labelled "completed" that subclasses can pass to sendEvent.
     */
    public static final StepEvent COMPLETED = new StepEvent("completed");

    /**
     * This is null until setController runs. start, end and every accessor dereference it, so the
     * owner must be set before any of them is called.
     */
    private IStepOwner controller;
    private final String name;
    private String titleId;
    private String cursorId;

    protected BaseStep(String name, String titleId, String cursorId)
    {
        this.name = name;
        this.titleId = titleId;
        this.cursorId = cursorId;
    }

    public String getName()
    {
        return name;
    }

    public String getTitleId()
    {
        return titleId;
    }

    public void setTitleId(String titleId)
    {
        this.titleId = titleId;
    }

    public String getCursorId()
    {
        return cursorId;
    }

    public void setCursorId(String cursorId)
    {
        this.cursorId = cursorId;
    }

    public void setController(IStepOwner controller)
    {
        this.controller = controller;
    }

    public void start()
    {
        // Outside interactive mode, start changes nothing visible.
        if (isInteractiveMode())
        {
            // titleId is a resource key. It is turned into display text by
            // ResourceManager.getString here; it is not the text itself.
            if (titleId != null)
                getViewManager().showStatus(ResourceManager.getString(titleId));
            if (cursorId != null)
                getViewCanvas().setCursor(cursorId);
        }
    }

    protected boolean isInteractiveMode()
    {
        return controller.isInteractiveMode();
    }

    public void onTargetFrameChanged(IFrame targetFrame)
    {
    }

    public void acceptObject(ICanvasObject object)
    {
    }

    public void end()
    {
        // Each reset uses the same null check as start, so only what start could have set is
        // undone: the status goes back to empty text and the cursor to "DEFAULT_CURSOR".
        if (isInteractiveMode())
        {
            if (titleId != null)
                getViewManager().showStatus("");
            if (cursorId != null)
                getViewCanvas().setCursor("DEFAULT_CURSOR");
        }
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseDragged(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void mouseWheelMoved(MouseWheelEvent e)
    {
    }

    protected final InteractiveCanvasView getViewCanvas()
    {
        return controller.getViewCanvas();
    }

    protected final ISheet getSheet()
    {
        return controller.getSheet();
    }

    protected final IApplicationGlobal getApplication()
    {
        return controller.getApplication();
    }

    protected final IViewManager getViewManager()
    {
        // The view manager is reached through the application, not through the owner directly.
        return getApplication().getViewManager();
    }

    protected final IFrame getTargetFrame()
    {
        return controller.getTargetFrame();
    }

    public final IStepOwner getController()
    {
        return controller;
    }

    /**
     * The argument goes to the owner; the step keeps no copy of its own.
     */
    public final void pushArgument(Object ref)
    {
        controller.pushArgument(ref);
    }

    /**
     * The event is handed to the owner's postEvent; the owner decides how it is handled.
     */
    public final void sendEvent(StepEvent event)
    {
        controller.postEvent(event);
    }

    /**
     * The name is what StepWrapper prints inside "wrapper[...]" in its log lines.
     */
    public String toString()
    {
        return name;
    }
}
