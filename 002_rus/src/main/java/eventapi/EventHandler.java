package eventapi;

/**
 * Receives events of the types it is registered for.
 */
public interface EventHandler {

    public void handleEvent(Event event);
}
