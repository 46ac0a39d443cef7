package eventapi;

/**
 * An event delivered to the listeners of its type at its target.
 */
public interface Event {

    public String getType();

    public EventTarget getTarget();

    public EventTarget getCurrentTarget();

    public short getEventPhase();

    public boolean getBubbles();

    public boolean getCancelable();

    public long getTimeStamp();
}
