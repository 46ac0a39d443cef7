/*
 * Fans one InputCaptureCallback out to a list of registered callbacks, so a single capture source
 * can notify several listeners. Each callback method passes the same call to every registered
 * callback in the order they were added. add, remove, clear, contains and isEmpty manage that
 * list.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;

public class CallbackMulticaster implements InputCaptureCallback {

	/**
	 * Raw list of InputCaptureCallback. Duplicates are allowed: a callback added twice is called
	 * twice, and remove drops only its first occurrence.
	 */
	private final List callbacks = new ArrayList();
	
	public void clear() {
		callbacks.clear();
	}
	
	public void add(InputCaptureCallback callback) {
		callbacks.add(callback);
	}
	
	public void remove(InputCaptureCallback callback) {
		this.callbacks.remove(callback);
	}
	
	public boolean contains(InputCaptureCallback callback) {
		return this.callbacks.contains(callback);
	}
	
	public void dispatchEvent(KeyEvent event) {
		// An exception from one callback stops the loop, so later callbacks miss the event. Adding
		// or removing callbacks from inside a callback makes the ArrayList iterator throw
		// ConcurrentModificationException.
		Iterator it = this.callbacks.iterator();
		
		while (it.hasNext()) {
			InputCaptureCallback cb = (InputCaptureCallback) it.next();
			cb.dispatchEvent(event);
		}
	}

	@Override
	public void objectGathered(ICanvasObject object) {
		Iterator it = this.callbacks.iterator();
		
		while (it.hasNext()) {
			InputCaptureCallback cb = (InputCaptureCallback) it.next();
			cb.objectGathered(object);
		}
	}

	@Override
	public void objectMissed() {
		Iterator it = this.callbacks.iterator();
		
		while (it.hasNext()) {
			InputCaptureCallback cb = (InputCaptureCallback) it.next();
			cb.objectMissed();
		}
	}

	@Override
	public void focusCaptured() {
		Iterator it = this.callbacks.iterator();
		
		while (it.hasNext()) {
			InputCaptureCallback cb = (InputCaptureCallback) it.next();
			cb.focusCaptured();
		}
	}

	@Override
	public void focusReleased() {
		Iterator it = this.callbacks.iterator();
		
		while (it.hasNext()) {
			InputCaptureCallback cb = (InputCaptureCallback) it.next();
			cb.focusReleased();
		}
	}
	
	/**
	 * True when no callback is registered, so forwarding any call would do nothing.
	 */
	public boolean isEmpty() {
		return this.callbacks.isEmpty(); 
	}
	
}
