package eventapi;

import app.events.EventDispatcher;

/**
 * An object that scripts can listen to; its events go through its dispatcher.
 */
public interface EventSource {

    public EventDispatcher getEventTarget();
}
