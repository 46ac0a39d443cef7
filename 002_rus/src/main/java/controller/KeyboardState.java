package controller;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.KeyStroke;

/**
 * A state of the shortcut state machine: the keys that lead from it to other states, and the
 * keys held down to visit a state until they are released.
 */
public class KeyboardState {
	private final String name;
	private final Map<KeyStroke, KeyboardState> transitions = new LinkedHashMap<KeyStroke, KeyboardState>();
	private final Map<KeyStroke, KeyboardState> temporaryTransitions = new LinkedHashMap<KeyStroke, KeyboardState>();
	private KeyboardState parent;

	public KeyboardState(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void bind(KeyStroke key, KeyboardState target) {
		transitions.put(key, target);
	}

	public void bindTemporary(KeyStroke key, KeyboardState target) {
		temporaryTransitions.put(key, target);
	}

	KeyboardState getTransition(KeyStroke key) {
		return transitions.get(key);
	}

	KeyboardState getTemporaryTransition(KeyStroke key) {
		return temporaryTransitions.get(key);
	}

	/** Adds the source's transitions for keys this state does not bind itself. */
	void copyTransitionsFrom(KeyboardState source) {
		for (Map.Entry<KeyStroke, KeyboardState> entry : source.transitions.entrySet()) {
			if (!transitions.containsKey(entry.getKey()))
				transitions.put(entry.getKey(), entry.getValue());
		}
	}

	void copyTemporaryTransitionsFrom(KeyboardState source) {
		for (Map.Entry<KeyStroke, KeyboardState> entry : source.temporaryTransitions.entrySet()) {
			if (!temporaryTransitions.containsKey(entry.getKey()))
				temporaryTransitions.put(entry.getKey(), entry.getValue());
		}
	}

	/** Whether a transition may enter this state now. */
	public boolean isActive() {
		return true;
	}

	/**
	 * Called when the processor enters this state, coming from parent (null at a reset).
	 */
	public void setParent(KeyboardState parent, KeyboardDispatcher processor) {
		this.parent = parent;
	}

	public KeyboardState getParent() {
		return parent;
	}

	@Override
	public String toString() {
		return "state[" + name + "]";
	}
}
