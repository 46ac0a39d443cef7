/*
 * Event that EventDispatcher.dispatchChangeEvent sends under the type OBJECT_MUTATE; it adds
 * nothing to BaseEvent beyond that type name.
 */
package app.events;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import eventapi.EventTarget;

public class ChangeEvent2 extends BaseEvent {
	private static final Log log = LogFactory.getLog(ChangeEvent2.class);
	public static final String OBJECT_MUTATE = "change";
	public ChangeEvent2(String type, EventTarget t, boolean bubbles) {
		super(type, t, bubbles);
	}
}
