package eventapi;

import org.w3c.dom.events.EventException;

/**
 * Where listeners of named event types register and events are delivered.
 */
public interface EventTarget {

    public void addEventListener(String type, EventHandler listener, boolean useCapture);

    public void removeEventListener(String type, EventHandler listener, boolean useCapture);

    public boolean dispatchEvent(Event event) throws EventException;
}
