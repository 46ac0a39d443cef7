/*
 * Holds the data every event in this package shares: a non-null type string, a non-null target and
 * a timestamp in milliseconds. Subclasses add focus, modifier, key or pointer details, and
 * EventDispatcher creates plain instances for load, unload and action notices.
 */
package app.events;

import eventapi.Event;
import eventapi.EventTarget;

public class BaseEvent implements Event {
	public static final String OBJECT_LOAD = "load";
	public static final String OBJECT_UNLOAD = "unload";
	public static final String ACTION = "action";

	protected String type;
	protected EventTarget target;
	protected boolean bubbles;

	/**
	 * Taken from the wall clock when the event is constructed, in milliseconds since the epoch;
	 * setTimeStamp can replace it afterwards.
	 */
	protected long timeStamp = System.currentTimeMillis();

	public BaseEvent(String type, EventTarget target, boolean bubbles) {
		if (type == null) throw new NullPointerException("type can't be null");
		this.type = type;
		if (target == null) throw new NullPointerException("target can't be null");
		this.target = target;
		this.bubbles = bubbles;
	}

	public String getType() { return type; }

	public EventTarget getTarget() { return target; }

	public EventTarget getCurrentTarget() { return target; }

	// events are always delivered at target
	public short getEventPhase() { return 2; }

	public boolean getBubbles() { return false; }

	public boolean getCancelable() { return false; }

	public long getTimeStamp() { return timeStamp; }

	public void setTimeStamp(long gmtTime) { this.timeStamp = gmtTime; }

	@Override
	public String toString() { return "Event(type:"+type+", target:"+target+")"; }
}
