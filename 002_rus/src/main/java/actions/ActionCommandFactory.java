package actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.pietschy.command.CommandManager;
import org.pietschy.command.HintChangeListener;
import org.pietschy.command.ToggleCommand;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;

/**
 * The command of a controller: running it asks the dispatcher to invoke the controller of its type
 * with its hint. A command with an id takes its faces and properties from the command definitions
 * and is registered under that id, so the layout and key bindings find it; an anonymous one lives
 * only in the group it is added to. Its selected state shows the active tool.
 */
public class ActionCommandFactory extends ToggleCommand
{
    private final IActionDispatcher dispatcher;
    private final ActionControllerEvent event;
    private final List hintListeners = new ArrayList(2);
    private Object deliveredHint;

    protected ActionCommandFactory(CommandManager manager, String id, IActionDispatcher dispatcher,
        String typeId, Object hint)
    {
        super(manager, id);
        this.dispatcher = dispatcher;
        this.event = new ActionControllerEvent(this, typeId, hint);
    }

    /**
     * The command that runs the controller itself: its id is the type id and it carries no hint.
     */
    public static ActionCommandFactory create(IActionDispatcher dispatcher, String typeId)
    {
        return create(dispatcher, typeId, typeId, null);
    }

    /**
     * An anonymous command for the controller, carrying the hint.
     */
    public static ActionCommandFactory create(IActionDispatcher dispatcher, String typeId, Object hint)
    {
        return new ActionCommandFactory(getCommandManager(dispatcher), null, dispatcher, typeId, hint);
    }

    /**
     * The command registered under id that runs the controller of typeId with the hint.
     */
    public static ActionCommandFactory create(IActionDispatcher dispatcher, String id, String typeId, Object hint)
    {
        ActionCommandFactory command = new ActionCommandFactory(getCommandManager(dispatcher), id, dispatcher, typeId, hint);
        command.export();
        return command;
    }

    private static CommandManager getCommandManager(IActionDispatcher dispatcher)
    {
        return dispatcher.getApplication().getViewManager().getCommandManager();
    }

    public ActionControllerEvent getEvent()
    {
        return event;
    }

    protected void handleExecute()
    {
        dispatcher.invokeActionController(event);
        // The listeners learn which hint the controller was last run with.
        Object oldHint = deliveredHint;
        deliveredHint = event.getDefaultHint();
        for (Iterator it = new ArrayList(hintListeners).iterator(); it.hasNext();)
            ((HintChangeListener) it.next()).hintChanged(this, oldHint, deliveredHint);
    }

    /**
     * Selection only shows the state; the controller decides it.
     */
    protected void handleSelection(boolean selected)
    {
    }

    public void addHintChangeListener(HintChangeListener listener)
    {
        hintListeners.add(listener);
    }
}
