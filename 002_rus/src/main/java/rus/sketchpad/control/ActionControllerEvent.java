/*
 * Carries one request to run an action controller: the controller id, the ActionCommand behind it,
 * an optional default hint and a map of keyed hints. Hints go in through putHint and come out of
 * getHints as a read-only view, and clearHints empties them so the same event can be refilled.
 */
package rus.sketchpad.control;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.pietschy.command.ActionCommand;

public class ActionControllerEvent
{
    public static final String PINNING_HINT_KEY = "pinning-hint";

    private final String controllerID;
    private Object defaultHint;
    /**
     * Keys are arbitrary objects such as PINNING_HINT_KEY, and putting an equal key again replaces
     * its value.
     */
    private final Map hints;
    private final ActionCommand actionCommand;

    public ActionControllerEvent(ActionCommand actionCommand, String controllerID)
    {
        this.actionCommand = actionCommand;
        this.controllerID = controllerID;
        this.hints = new HashMap(7);
    }

    public ActionControllerEvent(ActionCommand actionCommand, String controllerID, Object defaultHint)
    {
        this(actionCommand, controllerID);
        setDefaultHint(defaultHint);
    }

    public String getControllerID()
    {
        return controllerID;
    }

    public void putHint(Object key, Object value)
    {
        hints.put(key, value);
    }

    public void setDefaultHint(Object hint)
    {
        defaultHint = hint;
    }

    public Object getDefaultHint()
    {
        return defaultHint;
    }

    /**
     * The view is live, so later putHint or clearHints calls show through it, but callers cannot
     * change the map through it.
     */
    public Map getHints()
    {
        return Collections.unmodifiableMap(hints);
    }

    public void clearHints()
    {
        hints.clear();
    }

    public ActionCommand getActionCommand()
    {
        return actionCommand;
    }

    @Override
    public String toString()
    {
        return "[" + controllerID + ", " + actionCommand + ", " + hints + "]";
    }
}
