package controller;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.KeyStroke;

import org.pietschy.command.CommandManager;

/**
 * The shortcut state machine. A pressed key follows a transition of the current state; a key bound
 * as a temporary transition leads to its state while it is held and back when it is released; the
 * reset key returns to the initial state. At the first reset every state gets the transitions of
 * the copy-from states for the keys it does not bind itself.
 */
public class KeyboardDispatcher implements KeyEventDispatcher {
	private final String copyTransitionsFrom;
	private final String copyTemporaryTransitionsFrom;
	private final String initialState;
	private final KeyStroke resetKey;
	private final CommandManager commands;
	private final Map<String, KeyboardState> states = new HashMap<String, KeyboardState>();
	private boolean transitionsCopied;
	private KeyboardState current;
	private int heldKeyCode = KeyEvent.VK_UNDEFINED;
	private KeyboardState returnState;

	public KeyboardDispatcher(String copyTransitionsFrom, String copyTemporaryTransitionsFrom,
			String initialState, String resetKeypress, CommandManager commands) {
		this.copyTransitionsFrom = copyTransitionsFrom;
		this.copyTemporaryTransitionsFrom = copyTemporaryTransitionsFrom;
		this.initialState = initialState;
		this.resetKey = resetKeypress == null ? null : KeyStroke.getKeyStroke(resetKeypress);
		this.commands = commands;
	}

	public CommandManager getCommandManager() {
		return commands;
	}

	public void addState(String name, KeyboardState state) {
		states.put(name, state);
	}

	public KeyboardState getState(String name) {
		return states.get(name);
	}

	public KeyboardState getCurrentState() {
		return current;
	}

	public void reset() {
		if (!transitionsCopied) {
			transitionsCopied = true;
			KeyboardState source = copyTransitionsFrom == null ? null : getState(copyTransitionsFrom);
			KeyboardState temporarySource = copyTemporaryTransitionsFrom == null ? null : getState(copyTemporaryTransitionsFrom);
			for (KeyboardState state : states.values()) {
				if (source != null && state != source)
					state.copyTransitionsFrom(source);
				if (temporarySource != null && state != temporarySource)
					state.copyTemporaryTransitionsFrom(temporarySource);
			}
		}
		heldKeyCode = KeyEvent.VK_UNDEFINED;
		returnState = null;
		current = null;
		if (initialState != null)
			transitionTo(initialState);
	}

	public void transitionTo(String name) {
		KeyboardState state = getState(name);
		if (state == null)
			throw new IllegalStateException("No keyboard state '" + name + "'");
		enter(state, current);
	}

	private void enter(KeyboardState state, KeyboardState parent) {
		current = state;
		state.setParent(parent, this);
	}

	/**
	 * Handles a key pressed or released; returns whether the key was used, so that unused keys
	 * reach the focused component.
	 */
	public boolean dispatchKeyEvent(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			if (e.getKeyCode() == heldKeyCode)
				return true;
			KeyStroke key = KeyStroke.getKeyStrokeForEvent(e);
			if (key.equals(resetKey)) {
				reset();
				return true;
			}
			if (current == null)
				return false;
			KeyboardState target = current.getTemporaryTransition(key);
			if (target != null && target.isActive()) {
				heldKeyCode = e.getKeyCode();
				returnState = current;
				enter(target, current);
				return true;
			}
			target = current.getTransition(key);
			if (target != null && target.isActive()) {
				enter(target, current);
				return true;
			}
		} else if (e.getID() == KeyEvent.KEY_RELEASED && e.getKeyCode() == heldKeyCode) {
			heldKeyCode = KeyEvent.VK_UNDEFINED;
			KeyboardState back = returnState;
			returnState = null;
			if (back != null)
				enter(back, back.getParent());
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "KeyboardDispatcher[" + states.size() + " states, current " + current + "]";
	}
}
