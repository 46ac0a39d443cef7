/*
 * Keeps per-type lists of handlers for one event source, optionally limited to a fixed set of type
 * names, and calls them synchronously in registration order. Live handlers sit in listenersByType;
 * those added as persistent are also noted in recordedListeners, which save writes out and load
 * reads back, re-registering each one. The dispatch methods either forward an event the caller
 * built or build one from AWT input or a focus, change, load, unload or action notice, with this
 * dispatcher as target. Each dispatch walks a copy of the list, so handlers may add or remove
 * listeners while it runs.
 */
package app.events;

import gnu.trove.THashMap;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.events.EventException;

import eventapi.Event;
import eventapi.EventHandler;
import eventapi.EventSource;
import eventapi.EventTarget;
import eventapi.StorableEventTarget;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.storage.StorageReader;

/**
 * Реализация EventTarget, которая хранит слушателей для этого объекта и умеет их оповещать.
 */
public final class EventDispatcher implements StorableEventTarget {
	private final static EventHandler[] EMPTY_LISTENERS = new EventHandler[0];
	private final static String[] EMPTY_TYPES = new String[0];

	// type -> List<EventHandler>
	private Map listenersByType = null;

	/**
	 * Only getRealTarget returns this; events built here name the dispatcher itself, not
	 * realTarget, as their target.
	 */
	private final EventSource realTarget;

	// type -> List<EventHandler>, only listeners that are saved with this target
	private Map recordedListeners = null;

	/**
	 * null means every type is accepted; otherwise checkEventType rejects any other type with
	 * IllegalArgumentException.
	 */
	private final Set allowedTypes; // contains only strings (the one returned by Event.getType())

	public EventDispatcher(EventSource realTarget) {
		this.realTarget = realTarget;
		this.allowedTypes = null;
	}

	/**
	 * @param allowedTypes the only event types this target accepts
	 */
	public EventDispatcher(EventSource realTarget, String[] allowedTypes) {
		this.realTarget = realTarget;
		// The names are copied into a new set, so later changes to the array do not reach this
		// dispatcher, and duplicate names collapse.
		this.allowedTypes = new HashSet(Arrays.asList(allowedTypes));
	}

	public EventSource getRealTarget() {
		return realTarget;
	}

	/**
	 * Registers the listener for live dispatch, then records it for saving when isPersistent is
	 * true. Each map holds a listener at most once per type, judged by equals. A true useCapture
	 * throws before anything is recorded.
	 */
	public void addListenerPersistent(String type, EventHandler listener, boolean useCapture, boolean isPersistent) {
		addEventListener(type, listener, useCapture);

		if (isPersistent) {
			if (recordedListeners == null) recordedListeners = newHashMap();
			List ll = (List)recordedListeners.get(type);
			if (ll == null) {
				ll = new ArrayList(7);
				recordedListeners.put(type, ll);
			}
			if (!ll.contains(listener)) ll.add(listener);
		}
	}

	/**
	 * Checks capture and the allowed types first. The map and the type's list are created on
	 * demand, and the listener is appended unless an equal one is already there, so adding it
	 * twice still gives one call per dispatch.
	 */
	public void addEventListener(String type, EventHandler listener, boolean useCapture) {
		if (useCapture) {
			throw new UnsupportedOperationException("Capturing not implemented yet");
		}
		checkEventType(type);

		if (listenersByType == null) listenersByType = newHashMap();
		List ll = (List)listenersByType.get(type);
		if (ll == null) {
			ll = new ArrayList(7);
			listenersByType.put(type, ll);
		}
		if (!ll.contains(listener)) ll.add(listener);
	}

	private static THashMap newHashMap() {
		return new THashMap(10);
	}

	/**
	 * Also drops the listener from the persistent records, so it is no longer saved. When the
	 * type's live list becomes empty the type is removed from the map, which keeps
	 * getListenersTypes to types that still have a listener.
	 */
	public void removeEventListener(String type, EventHandler listener, boolean useCapture) {
		if (useCapture) {
			throw new UnsupportedOperationException("Capturing not implemented yet");
		}
		checkEventType(type);

		if (listenersByType == null) return;
		List ll = (List)listenersByType.get(type);
		if (ll != null) {
			ll.remove(listener);
			removeRecordedListener(type, listener);
			if (ll.isEmpty()) listenersByType.remove(type);
		}
	}

	private boolean removeRecordedListener(String type, EventHandler listener) {
		if (recordedListeners == null) return false;
		List ll = (List)recordedListeners.get(type);
		if (ll == null) return false;
		else return ll.remove(listener);
	}

	/**
	 * Returns a new array on each call, so callers may change it freely; with no listeners it
	 * returns the shared zero-length array.
	 */
	public EventHandler[] getListeners(String type) {
		if (listenersByType == null) return EMPTY_LISTENERS;
		List ll = (List)listenersByType.get(type);
		if (ll != null) {
			return (EventHandler[])ll.toArray(new EventHandler[ll.size()]);
		} else {
			return EMPTY_LISTENERS;
		}
	}

	public EventHandler[] getListeners(String type, boolean useCapture) {
		if (useCapture) {
			throw new UnsupportedOperationException("Capturing not implemented yet");
		}
		return getListeners(type);
	}

	public void clearListeners(String type) {
		checkEventType(type);
		if (listenersByType != null) listenersByType.remove(type);
		if (recordedListeners != null) recordedListeners.remove(type);
	}

	public void clearListeners(String type, boolean useCapture) {
		if (useCapture) {
			throw new UnsupportedOperationException("Capturing not implemented yet");
		}
		clearListeners(type);
	}

	public void clear() {
		listenersByType = null;
		recordedListeners = null;
	}

	/**
	 * Lists only types that currently have listeners, in the map's iteration order.
	 */
	public String[] getListenersTypes() {
		if (listenersByType == null) return EMPTY_TYPES;
		Set al = listenersByType.keySet();
		return (String[])al.toArray(EMPTY_TYPES);
	}

	/**
	 * Returns false when nothing is registered for the type, and true once every handler has run.
	 * Because the null check comes first, a type outside allowedTypes throws only when some
	 * listener exists. An exception from a handler ends the loop and reaches the caller.
	 */
	public boolean dispatchEvent(Event event) throws EventException {
		if (listenersByType == null) return false;
		String type = event.getType();
		assert type != null : "IEvent.type can't be null";
		checkEventType(type);
		List ll = (List)listenersByType.get(type);
		if (ll == null) return false;
		// Handlers run in registration order, on a snapshot of the stored list.
		for (EventHandler eh : (List<EventHandler>)new ArrayList(ll)) {
			eh.handleEvent(event);
		}
		return true;
	}

	/**
	 * builds a pointer event from the given mouse event and delivers it to the listeners of that type
	 */
	public boolean dispatchMouseEvent(String eventType, MouseEvent me, Vector2D logPoint) {
		// Unlike dispatchEvent, this skips checkEventType. When there are no listeners, no
		// PointerEvent is built. The dispatcher is passed as both the target and the related
		// target.
		if (listenersByType == null) return false;
		List ll = getActiveListeners(eventType);
		if (ll == null) return false;
		PointerEvent pe = PointerEvent.fromMouseEvent(eventType, this, this/*relTarget*/, logPoint, me);
		for (EventHandler eh : (List<EventHandler>)ll) {
			eh.handleEvent(pe);
		}
		return true;
	}

	public boolean dispatchKeyEvent(String eventType, KeyEvent ke)	{
		if (listenersByType == null) return false;
		List ll = getActiveListeners(eventType);
		if (ll == null) return false;
		KeyboardEvent pe = KeyboardEvent.fromKeyEvent(eventType, this, ke);
		for (EventHandler eh : (List<EventHandler>)ll) {
			eh.handleEvent(pe);
		}
		return true;
	}

	public boolean dispatchFocusEvent(String eventType, EventTarget relatedTarget) {
		if (listenersByType == null) return false;
		List ll = getActiveListeners(eventType);
		if (ll == null) return false;
		FocusEvent2 fe2 = new FocusEvent2(eventType, this, relatedTarget, false);
		for (EventHandler eh : (List<EventHandler>)ll) {
			eh.handleEvent(fe2);
		}
		return true;
	}

	public boolean dispatchChangeEvent(Object obj) {
		if (listenersByType == null) return false;
		List ll = getActiveListeners(ChangeEvent2.OBJECT_MUTATE);
		if (ll == null) return false;
		ChangeEvent2 ce2 = new ChangeEvent2(ChangeEvent2.OBJECT_MUTATE, this, false);
		for (EventHandler eh : (List<EventHandler>)ll) {
			eh.handleEvent(ce2);
		}
		return true;
	}

	/**
	 * Load, unload and action dispatch all follow one pattern: a plain BaseEvent of a fixed type,
	 * targeted at this dispatcher, is sent to a copy of the list.
	 */
	public boolean dispatchLoadEvent(Object obj) {
		if (listenersByType == null) return false;
		List ll = getActiveListeners(BaseEvent.OBJECT_LOAD);
		if (ll == null) return false;
		BaseEvent be2 = new BaseEvent(BaseEvent.OBJECT_LOAD, this, false);
		for (EventHandler eh : (List<EventHandler>)ll) {
			eh.handleEvent(be2);
		}
		return true;
	}

	public boolean dispatchUnloadEvent(Object obj) {
		if (listenersByType == null) return false;
		List ll = getActiveListeners(BaseEvent.OBJECT_UNLOAD);
		if (ll == null) return false;
		BaseEvent be2 = new BaseEvent(BaseEvent.OBJECT_UNLOAD, this, false);
		for (EventHandler eh : (List<EventHandler>)ll) {
			eh.handleEvent(be2);
		}
		return true;
	}

	public boolean dispatchActionEvent() {
		if (listenersByType == null) return false;
		List ll = getActiveListeners(BaseEvent.ACTION);
		if (ll == null) return false;
		BaseEvent be2 = new BaseEvent(BaseEvent.ACTION, this, false);
		for (EventHandler eh : (List<EventHandler>)ll) {
			eh.handleEvent(be2);
		}
		return true;
	}

	/**
	 * Returns a fresh copy so that handlers may change the stored list during dispatch. null
	 * stands for both a missing list and an empty one, which lets callers skip building the event.
	 */
	private List getActiveListeners(String eventType) {
		List ll;
		if (listenersByType == null) return null;
		ll = (List)listenersByType.get(eventType);
		if (ll == null || ll.isEmpty()) {
			return null;
		}
		return new ArrayList(ll);
	}

	/**
	 * Starts from clear(), so any listener not in storage is gone afterwards, including
	 * non-persistent ones. Each stored entry is re-added through addListenerPersistent, which
	 * rebuilds both maps and checks every type against allowedTypes. The stored value must map
	 * type strings to lists of EventHandler, or the casts throw ClassCastException.
	 */
	public void load(StorageReader in) throws StorageException {
		clear();
		Map recListeners = (Map)in.getObjectOr(Collections.EMPTY_MAP);
		if (recListeners != null) {
			for (Iterator i = recListeners.entrySet().iterator(); i.hasNext();) {
				Map.Entry evLsntrs = (Map.Entry) i.next();
				String type = (String) evLsntrs.getKey();
				for (Iterator it = ((List) evLsntrs.getValue()).iterator(); it.hasNext();) {
					EventHandler handler = (EventHandler) it.next();
					addListenerPersistent(type, handler, false, true);
				}
			}
		}
	}

	/**
	 * Writes the persistent map itself, which is null if no persistent listener has been added
	 * since the last clear.
	 */
	public void save(StorageWriter out) throws StorageException {
		out.put(recordedListeners);
	}

	/**
	 * For example, with allowedTypes {click, mouseUp}, the type keyDown throws with a message that
	 * lists both names in the set's iteration order.
	 */
	private void checkEventType(String type) {
		if (allowedTypes != null && !allowedTypes.contains(type)) {
			throw new IllegalArgumentException("Event type '"+type+"' is unsupported by this target. Only "+describeAllowedTypes()+" supported");
		}
	}

	private String describeAllowedTypes() {
		if (allowedTypes == null) return "<any>";
		StringBuffer res = new StringBuffer(100);
		res.append("[");
		for (Iterator i = allowedTypes.iterator(); i.hasNext();) {
			String s = (String) i.next();
			res.append(s);
			if (i.hasNext()) {
				res.append(", ");
			}
		}
		res.append("]");
		return res.toString();
	}
}
