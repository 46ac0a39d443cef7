/*
 * Keyboard state whose setParent does not keep a parent; it makes the dispatcher transition to a
 * fixed target state, which must be non-null.
 */
package controller;

public class TransitionState extends KeyboardState {
	private final String targetState;

	public TransitionState(String name, String targetState) {
		super(name);
		this.targetState = targetState;
		if(targetState == null)
			throw new IllegalStateException("Malformed transition-to-state-command");
	}

	@Override
	public void setParent(KeyboardState parent, KeyboardDispatcher processor) {
		processor.transitionTo(targetState);
	}

	@Override
	public String toString() {
		return "transition["+targetState+"]";
	}
}
