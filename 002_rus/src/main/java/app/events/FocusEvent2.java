/*
 * Focus event that also carries the other target involved in the focus change; that target is
 * stored unchecked, so it may be null.
 */
package app.events;

import eventapi.EventTarget;

public class FocusEvent2 extends BaseEvent {
	public static final String FOCUS = "focus";
	public static final String BLUR = "blur";

	protected EventTarget relatedTarget;

	public FocusEvent2(String type, EventTarget t, EventTarget relatedTarget, boolean bubbles) {
		super(type, t, bubbles);
		this.relatedTarget = relatedTarget;
	}

	public EventTarget getRelatedTarget() { return relatedTarget; }
}
