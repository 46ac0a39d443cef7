/*
 * Carries a request to run one controller: its action command, the target controller ID, an
 * optional default hint and a keyed hint map filled through putHint.
 */
package rus.sketchpad.control;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.pietschy.command.ah_2;

public class ActionControllerEvent {
	private final String controllerID;
	private final ah_2 actionCommand;

	private Object defaultHint;
	/**
	 * A raw map, so keys of any type are accepted, for example PINNING_HINT_KEY.
	 */
	private final Map hints;
	
	public static final String PINNING_HINT_KEY="pinning-hint";

	public ActionControllerEvent (ah_2 actionCommand, String controllerID) {
		this.actionCommand=actionCommand;
		this.controllerID=controllerID;
		hints=new HashMap (7);
	}
	
	public ActionControllerEvent (ah_2 actionCommand, String controllerID, Object defaultHint) {
		this (actionCommand, controllerID);
		setDefaultHint (defaultHint);
	}

	public String getControllerID() {
		return controllerID;
	}
	
	public void putHint (Object hintKey, Object hint) {
		hints.put (hintKey, hint);
	}
	
	public void setDefaultHint (Object hint) {
		defaultHint=hint;
	}

	public Object getDefaultHint() {
		return defaultHint;
	}
	
	/**
	 * The wrapper is a live read-only view, so later putHint or clearHints calls show through it.
	 */
	public Map getHints() {
		return Collections.unmodifiableMap (hints);
	}
	
	public void clearHints() {
		hints.clear();
	}

	public ah_2 getActionCommand() {
		return actionCommand;
	}
	
	@Override
	public String toString() {
		// The default hint is not part of this text.
		return "["+controllerID+", "+actionCommand+", "+hints+ "]";
	}
	
}
